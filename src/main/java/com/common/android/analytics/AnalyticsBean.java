/*
 * A plain data holder of 33 String fields, each exposed through one getter and one setter, grouped
 * as device and app details, session and event details, and five ext slots. Nothing is computed or
 * validated, and no field is read by any other member, so the class keeps no invariants between
 * fields.
 */
package com.common.android.analytics;

/**
 * One analytics record: the device, app and event fields AnalyticsUtils.copyAnalyticsBean copies.
 */
public class AnalyticsBean {
    /**
     * Every field starts as null because only the default constructor exists, and each stays null
     * until its setter is called. Values that could be numeric, such as dpi or install_time, are
     * held as text with no parsing.
     */
    private String platform;
    private String analyticVersion;
    private String appVersion;
    private String buddleId;
    private String UDID;
    private String gaId;
    private String androidId;
    private String country;
    private String deviceType;
    private String deviceModel;
    private String deviceOS;
    private String firmwareVersion;
    private String wifi;
    private String carrier;
    private String install_time;
    private String language;
    private String timeZone;
    private String dpi;
    private String screen;
    private String rootedDevice;
    private String isProtrait;
    /**
     * The session and event fields are independent strings; the class does not tie eventId to
     * sessionId or check that any of them is set.
     */
    private String sessionId;
    private String eventId;
    private String timesTamp;
    private String eventCategory;
    private String eventAction;
    private String eventLabel;
    private String eventValue;
    /**
     * The five ext fields have no fixed meaning inside this class; whatever a caller stores is
     * returned unchanged.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;

    /**
     * Each getter returns the stored reference as is and each setter overwrites it, null included.
     * Strings are immutable, so sharing the reference cannot change this record.
     */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAnalyticVersion() {
        return analyticVersion;
    }

    public void setAnalyticVersion(String analyticVersion) {
        this.analyticVersion = analyticVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getBuddleId() {
        return buddleId;
    }

    public void setBuddleId(String buddleId) {
        this.buddleId = buddleId;
    }

    /**
     * The accessors keep the field's exact capitals, so the bean property derived from getUDID and
     * setUDID follows that spelling rather than a lower-case one.
     */
    public String getUDID() {
        return UDID;
    }

    public void setUDID(String UDID) {
        this.UDID = UDID;
    }

    public String getGaId() {
        return gaId;
    }

    public void setGaId(String gaId) {
        this.gaId = gaId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    /**
     * The underscore in this field name is carried into its accessor names as well.
     */
    public String getInstall_time() {
        return install_time;
    }

    public void setInstall_time(String install_time) {
        this.install_time = install_time;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getDpi() {
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getRootedDevice() {
        return rootedDevice;
    }

    public void setRootedDevice(String rootedDevice) {
        this.rootedDevice = rootedDevice;
    }

    public String getIsProtrait() {
        return isProtrait;
    }

    public void setIsProtrait(String isProtrait) {
        this.isProtrait = isProtrait;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * The timestamp is stored as a caller-supplied string; no clock is read here and no format is
     * enforced.
     */
    public String getTimesTamp() {
        return timesTamp;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public String getEventAction() {
        return eventAction;
    }

    public void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }
}
