/*
 * Collects device and app attributes as strings for analytics events, builds the report address,
 * and delivers event lines to a server. cacheAnalytics appends event text to a file in the app
 * cache directory. sendAndClearAnalytics later reads that file back and passes it to
 * sendDataByGet, which sends one HTTPS GET per line and returns the lines that failed; the file is
 * deleted only when none failed. Each delivered request goes to logAccessData, which, when
 * enabled, buffers it in static state and appends the buffer to a dated file on external storage
 * on every tenth entry. getAnalyticsUrl and the cache and access-log methods are synchronized on
 * the class because they share these static fields.
 */
package com.common.android.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.common.android.ads.tools.TLog;
import com.common.android.analyticscenter.utils.AndriodUUIDHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class AnalyticsUtils {
    /**
     * Tag passed to TLog for the debug messages in the sending, logging and caching methods.
     */
    private static final String TAG = "AnalyticsUtils";
    /**
     * Manifest meta-data key whose string value getServiceURL returns as the server domain.
     */
    public static final String STR_DOMAIN = "ServerBaseUrl";
    /**
     * Path that getAnalyticsUrl appends to the domain; it ends with '?', so text appended after it
     * forms the query string.
     */
    private static String analyticsUrl = "/cds/1x1.png?";
    /**
     * When non-null, getAnalyticsUrl returns this value in place of the manifest-based address.
     */
    private static String testUrl = null;
    /**
     * Name of the event cache file inside the context cache directory, shared by cacheAnalytics
     * and sendAndClearAnalytics.
     */
    private static String cacheFileName = "MkAnalyticsCache.txt";
    /**
     * Suffix of the daily access-log file; logAccessData puts the date and a dash in front of it.
     */
    private static String accessLogFileName = "MkCdsAccessLog.txt";
    private static boolean accessLogAvailable;
    /**
     * Access-log entries not yet written to disk; created lazily and replaced with an empty buffer
     * after each flush.
     */
    private static StringBuffer accessLog;
    /**
     * Number of entries buffered since the last flush; logAccessData writes the buffer when this
     * reaches 10.
     */
    private static int logCount;

    /**
     * If you don't set, the default is false
     *
     * @param accessLogAvailable
     */
    public static void setAccessLogAvailable(boolean accessLogAvailable) {
        // Only logAccessData reads this flag; turning it off leaves any entries already buffered
        // in memory unwritten.
        AnalyticsUtils.accessLogAvailable = accessLogAvailable;
    }

    /**
     * UDID = SHA1(UUID)
     *
     * @param context
     * @return null if no UUID is available
     */
    public static String getUDID(Context context) {
        // The raw UUID is never returned; a non-null value is replaced by its SHA-1 digest as 40
        // lowercase hex characters.
        String udid = AndriodUUIDHelper.getUUID();
        if (null != udid) {
            udid = SHA1(udid);
        }
        return udid;
    }

    public static String getMEID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The result comes straight from getDeviceId, which needs the phone-state permission.
        return telephonyManager.getDeviceId();
    }

    @Deprecated
    public static String getWifiMAC(Context context) {
        String mac = null;
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service or a missing connection info both make the method return null.
        WifiInfo wifiInfo = wifiMan == null ? null : wifiMan.getConnectionInfo();
        if (wifiInfo != null) {
            mac = wifiInfo.getMacAddress();
        }
        return mac;
    }

    /**
     * @param context
     * @return the Android ID from secure settings
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * SessionId = SHA1(w + timestamp + udid)
     *
     * @param context
     * @return The return value is expected to never be null
     */
    public static String getSessionId(Context context, String w) {
        String udid = getUDID(context);
        // String concatenation turns a null w into the text "null", so SHA1 always gets a non-null
        // input; the millisecond clock makes calls in different milliseconds give different ids,
        // e.g. w "a", time T and udid U hash the text "a" + T + U.
        String sessionId = w + System.currentTimeMillis();
        if (null != udid) {
            sessionId += udid;
        }
        if (null != sessionId) {
            sessionId = SHA1(sessionId);
        }
        return sessionId;
    }

    /**
     * using SHA-1 algorithm to hash source string
     *
     * @param src String to be hashed
     * @return null if error occurs when SHA-1 hashing
     */
    public static String SHA1(String src) {
        String crypString = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset; a null src throws NullPointerException
            // here, which is not caught.
            digest.update(src.getBytes());
            crypString = bytes2Hex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return crypString;
    }

    /**
     * using MD5 algorithm to hash source string
     *
     * @param src String to be hashed
     * @return null if error occurs when MD5 hashing
     */
    public static String MD5(String src) {
        String crypString = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The MD5 digest is 16 bytes, so a successful result is 32 hex characters.
            md5.update(src.getBytes());
            crypString = bytes2Hex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return crypString;
    }

    /**
     * convert byte array received to a hexadecimal string
     *
     * @param bts byte array to be converted
     * @return converted string
     */
    public static String bytes2Hex(byte[] bts) {
        String des = "";
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so byte -1 gives "ff" rather
            // than "ffffffff".
            String tmp = Integer.toHexString(bts[i] & 0xFF);
            // Values below 16, such as 0x0a, give one digit and get a leading zero, so each byte
            // adds exactly two characters; an empty array gives "".
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    /**
     * get app install time
     *
     * @param context
     * @return first install time; 0 if anything wrong
     */
    @SuppressLint("NewApi")
    public static long getInstallationTime(Context context) {
        long firstInstallation = 0;
        int androidSDK = Build.VERSION.SDK_INT;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime exists only from API level 9, so older devices and a failed package
            // lookup both return 0; otherwise the value is milliseconds since the epoch.
            if (androidSDK >= Build.VERSION_CODES.GINGERBREAD)
                firstInstallation = pkgInfo.firstInstallTime;
        } catch (NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return firstInstallation;
    }

    /**
     * replace \s|\t|\r|\n to ""  and replace " , '  .  , to _
     *
     * @param src param to be replaced
     * @return new string
     */
    public static String replaceSpecialSign(String src) {
        String result = "";
        Pattern p;
        Matcher m;
        if (null != src) {
            // Whitespace is removed first, then quotes, apostrophes, dots and commas become
            // underscores; for example "a b.c" becomes "ab.c" and then "ab_c". A null src gives ""
            // rather than null.
            p = Pattern.compile("\\s*|\t|\r|\n");
            m = p.matcher(src);
            result = m.replaceAll("");
            p = Pattern.compile("\"|'|\\.|,");
            m = p.matcher(result);
            result = m.replaceAll("_");
        }
        return result;
    }

    /**
     * Only replace \s|\t|\r|\n to ""
     *
     * @param src
     * @return
     */
    public static String replaceSpecialSign2(String src) {
        String result = "";
        Pattern p;
        Matcher m;
        if (null != src) {
            // Same whitespace removal as replaceSpecialSign without the underscore step, so "a
            // b.c" becomes "ab.c".
            p = Pattern.compile("\\s*|\t|\r|\n");
            m = p.matcher(src);
            result = m.replaceAll("");
        }
        return result;
    }

    /**
     * 二次编码
     *
     * @param v
     * @return
     */
    private static String urlEncode(String v) {
        Pattern p;
        Matcher m;
        // Only plus signs are rewritten, so "a+b" becomes "a%2Bb" and every other character is
        // left as it is.
        p = Pattern.compile("\\+");
        m = p.matcher(v);
        v = m.replaceAll("%2B");
        return v;
    }


    public static String getTimeZoneStr() {
        // Uses the raw offset, so daylight saving time is not included; integer division truncates
        // toward zero, so an offset of -3.5 hours gives hour -3.
        int hour = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
        // The remainder keeps the sign of the offset, so abs makes it positive; for +5:30 the
        // remainder is 1800000 ms, and 1800000 / 3600000 * 60 gives 30.
        int minute = (int) (Math.abs(TimeZone.getDefault().getRawOffset() % (60 * 60 * 1000))
                / (60 * 60 * 1000f) * 60);
        String prex = hour < 0 ? "" : "+";
        // Negative hours already carry their minus sign, so only a non-negative hour gets "+";
        // +5:30 gives "+5:30", -3:30 gives "-3:30" and UTC gives "+0:00".
        return prex + hour + ":" + (minute == 0 ? "00" : minute + "");
    }


    /**
     * copy all fields of src into target
     *
     * @param src
     * @param target
     */
    public static void copyAnalyticsBean(AnalyticsBean src, AnalyticsBean target) {
        // With a null on either side the error is logged and nothing is copied.
        if (null == src || null == target) {
            TLog.e("Analytics", "copyAnalyticsBean error! src or target bean is null");
            return;
        }
        // Each getter result goes straight into the matching setter; a field that is not listed
        // here is not carried over to target.
        target.setPlatform(src.getPlatform());
        target.setAnalyticVersion(src.getAnalyticVersion());
        target.setAppVersion(src.getAppVersion());
        target.setBuddleId(src.getBuddleId());
        target.setUDID(src.getUDID());
        target.setGaId(src.getGaId());
        target.setAndroidId(src.getAndroidId());
        target.setCountry(src.getCountry());
        target.setDeviceType(src.getDeviceType());
        target.setDeviceModel(src.getDeviceModel());
        target.setDeviceOS(src.getDeviceOS());
        target.setFirmwareVersion(src.getFirmwareVersion());
        target.setWifi(src.getWifi());
        target.setCarrier(src.getCarrier());
        target.setInstall_time(src.getInstall_time());
        target.setLanguage(src.getLanguage());
        target.setTimeZone(src.getTimeZone());
        target.setDpi(src.getDpi());
        target.setScreen(src.getScreen());
        target.setRootedDevice(src.getRootedDevice());
        target.setIsProtrait(src.getIsProtrait());
        target.setSessionId(src.getSessionId());
        target.setEventId(src.getEventId());
        target.setTimesTamp(src.getTimesTamp());
        target.setEventCategory(src.getEventCategory());
        target.setEventAction(src.getEventAction());
        target.setEventLabel(src.getEventLabel());
        target.setEventValue(src.getEventValue());
        target.setExt1(src.getExt1());
        target.setExt2(src.getExt2());
        target.setExt3(src.getExt3());
        target.setExt4(src.getExt4());
        target.setExt5(src.getExt5());
    }

    public static synchronized String getAnalyticsUrl(Context context) {
        // A test URL set through setTestUrl takes precedence over the manifest domain and the
        // path.
        if (null != testUrl) {
            return testUrl;
        }
        // The domain comes from the manifest meta-data key ServerBaseUrl. When the package lookup
        // fails or the manifest has no meta-data, the domain is empty and only the relative path
        // is returned.
        return getServiceURL(context) + analyticsUrl;
    }

    public static void setAnalyticsUrl(String analyticsUrl) {
        // A null value would be appended by getAnalyticsUrl as the text "null".
        AnalyticsUtils.analyticsUrl = analyticsUrl;
    }

    public static void setTestUrl(String url) {
        // Passing null switches getAnalyticsUrl back to the manifest-based address.
        testUrl = url;
    }

    public static String getServiceURL(Context context) {
        String domain = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // When the meta-data exists but has no string under this key, Bundle.getString
                // returns null, and so does this method.
                domain = appInfo.metaData.getString(STR_DOMAIN);
            }
        } catch (NameNotFoundException e) {
            TLog.e("Analytics", "Get domain Failed");
        }
        return domain;
    }

    public static long getNetTime(String url) {
        long retTime = 0;
        try {
            URL siteUrl = new URL(url);
            // The connection is wrapped by Firebase Performance instrumentation before connecting.
            URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(siteUrl.openConnection());
            urlConnection.connect();
            // getDate reads the response Date header in milliseconds since the epoch and gives 0
            // when the header is absent; a bad URL or failed connection also leaves 0.
            retTime = urlConnection.getDate();
        } catch (MalformedURLException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return retTime;
    }

    /**
     * send data ,every time send 1 message! return message that data couldn't be send
     *
     * @param url  基础路径
     * @param data 需要上报的数据，每行一条
     * @return 没有上报成功的数据
     */
    public static StringBuffer sendDataByGet(String url, String data) {
        // Empty input returns null, the same value that means everything was delivered.
        if (url == null || url.length() < 1 || data == null || data.length() < 1) {
            return null;
        }
        String lineSeparator = System.getProperties().getProperty("line.separator");

        StringBuffer unSendData = null;

        if (null != data) {
            // The separator is used as a regex, and split drops trailing empty strings, so
            // "a\nb\n" gives two requests, while an empty line in the middle sends the bare url.
            String[] datas = data.split(lineSeparator);
            // Data made only of separators splits into an empty array, so it returns null.
            if (null == datas || datas.length == 0) {
                return unSendData;
            }
            unSendData = new StringBuffer();
            for (int i = 0; i < datas.length; i++) {
                String payload = datas[i];
                // The line is appended to url as it stands, with no encoding.
                String requestUrl = url + payload;
                URL serviceUrl = null;
                try {
                    serviceUrl = new URL(requestUrl);
                } catch (MalformedURLException e) {
                    ThrowableExtension.printStackTrace(e);
                    unSendData.append(payload).append(lineSeparator);
                }
                if (null != serviceUrl) {
                    HttpsURLConnection connection;
                    try {
                        TLog.d(TAG, "CDS is Sending data(thread id = " + Thread.currentThread().getId() + "):" + requestUrl);
                        connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(serviceUrl.openConnection());
                        // Only the connect phase is bounded, at 3000 ms; reading the response uses
                        // the connection's default read timeout.
                        connection.setConnectTimeout(3000);
                        connection.setRequestMethod("GET");
                        // Only a 200 response counts as delivered, and only delivered requests are
                        // written to the access log. Any other status, a failed or timed-out
                        // connection, or an address that is not a URL, puts the line back into
                        // the returned buffer, followed by a separator.
                        if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                            TLog.d(TAG, "data was send successfully");
                            // log the cds access data
                            logAccessData(requestUrl);
                        } else {
                            TLog.d(TAG, "dat was send failed.......");
                            unSendData.append(payload).append(lineSeparator);
                        }
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                        unSendData.append(payload).append(lineSeparator);
                    }
                }
            }
            // An empty buffer becomes null, so a null result means every line was delivered.
            if (unSendData.length() == 0) {
                TLog.d(TAG, "CDS Send all events successfully");
                unSendData = null;
            }
        }
        return unSendData;
    }

    /**
     * send data via post method,the data to be sent through parameter urlParam,
     * and each parameter is separated by '&'.Make sure that param is encoded as
     * UTF-8 already.
     * <p/>
     * Notice:this method has been discarded
     *
     * @param url         requested server url
     * @param urlParam    where param to be sent,each param are separated by '&'
     * @return true request send successfully or nothing to send; false request send failed.
     */
    @Deprecated
    public static boolean sendDataByPost(final String url, final String urlParam) {
        // Empty input counts as success, since there is nothing to send.
        if (url == null || url.length() < 1 || urlParam == null || urlParam.length() < 1) {
            return true;
        }

        boolean ret = false;
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            //设置一些请求的属性
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
            conn.setDoInput(true);
            // Enabling output with no method set makes HttpURLConnection send the request as POST.
            conn.setDoOutput(true);
            out = new PrintWriter(conn.getOutputStream());
            out.write(urlParam);
            out.flush();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                result += line + "\r\n";
            }
            TLog.i("", "===================》》" + conn.getResponseCode());
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                ret = true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                ThrowableExtension.printStackTrace(e2);
            }
        }
        return ret;
    }

    /**
     * save data to the file
     * Notice:You have to set the log record first
     *
     * @param access  log text
     */
    public static synchronized void logAccessData(String access) {
        // Entries that arrive while logging is disabled are dropped, not buffered.
        if (!accessLogAvailable) {
            return;
        }
        if (null == access || access.length() <= 0) {
            return;
        }
        String lineSeparator = System.getProperties().getProperty("line.separator");
        // Each entry is made to end with a separator, so buffered entries are written as separate
        // lines.
        if (!access.endsWith(lineSeparator)) {// 末尾追加换行
            access += lineSeparator;
        }
        String storageState = Environment.getExternalStorageState();
        // The storage check comes before buffering, so entries made while external storage is
        // unmounted are lost.
        if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
            return;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MkLogs";
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = sdf.format(new Date());
        // Gives one file per day, named by the yyyy-MM-dd date, a dash and accessLogFileName.
        path += File.separator + dateTime + "-" + accessLogFileName;
        File logFile = new File(path);
        // The file is created on every call, even when this call does not flush the buffer.
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        SimpleDateFormat timeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String time = timeSdf.format(new Date());
        // Each line reads as a millisecond timestamp, a space and the request URL.
        access = time + " " + access;
        if (null == accessLog) {
            accessLog = new StringBuffer();
        }
        accessLog.append(access);

        ++logCount;

        // Flushes on the tenth entry into the file for the day of that entry, so entries buffered
        // before midnight land in the next day's file.
        if (10 == logCount) {
            // Opened in append mode so earlier flushes of the same day are kept.
            try (FileOutputStream out = new FileOutputStream(logFile, true)) {
                TLog.d(TAG, "------>start to log cds access data");
                OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
                writer.write(accessLog.toString());
                // flush pushes the encoded bytes into out before try-with-resources closes out.
                writer.flush();
                TLog.d(TAG, "log cds access data=>successfully!!!");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            // The counter and buffer are reset even when the write failed, so those ten entries
            // are then dropped.
            logCount = 0;
            accessLog = new StringBuffer();
        }
    }

    /**
     * cache analytics data to the local file
     *
     * @param context
     * @param data    analytics data
     */
    public static synchronized void cacheAnalytics(Context context, String data) {
        TLog.d(TAG, "------>cache:" + data);
        // The cache file sits in the app's private cache directory, which the system may clear
        // when storage runs low.
        String path = context.getCacheDir().getAbsolutePath() + File.separator + cacheFileName;
        File cacheFile = new File(path);
        if (!cacheFile.exists()) {
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // Appends data with no separator added, so an event becomes its own line only if data ends
        // with a line separator, which sendDataByGet relies on to split events.
        try (FileOutputStream out = new FileOutputStream(cacheFile, true)) {
            OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
            writer.write(data);
            writer.flush();
            TLog.d(TAG, "------>cache:" + data + "(=>successfully!!!)");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * send the cached analytics data  and then clear the cache file if success
     *
     * @param context
     * @param url
     */
    public static synchronized void sendAndClearAnalytics(final Context context, final String url) {
        String path = context.getCacheDir().getAbsolutePath() + File.separator + cacheFileName;
        File cacheFile = new File(path);
        if (cacheFile.exists()) {
            TLog.d(TAG, "------>cache file exists,sending cache data....");
            try (FileInputStream inputStream = new FileInputStream(cacheFile)) {
                String inputStr = "";
                InputStreamReader reader;
                reader = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line;
                // Reading line by line and adding the separator back rebuilds the text in the form
                // sendDataByGet splits.
                while ((line = bufferedReader.readLine()) != null) {
                    inputStr += line;
                    inputStr += System.getProperty("line.separator");
                }
                reader.close();
                inputStream.close();
                // A partial failure keeps the whole file, so lines already delivered are sent
                // again next time; an empty file gives null and is deleted.
                if (null == AnalyticsUtils.sendDataByGet(url, inputStr)) {
                    TLog.d(TAG, "------>cache data was send successfully!!!");
                    cacheFile.delete();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                TLog.e("Analytics", "==>>Read cache data failed!");
            }
        }

    }

    /**
     * check the network
     *
     * @param context
     * @return true if an active network is available
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null and the result is false.
        NetworkInfo info = conn.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static String getDpi(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int density = dm.densityDpi; // 屏幕密度（dpi）
        // The density in dpi as decimal text, for example "480".
        return "" + density;
    }

    public static String getScreen(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
        int screenHeight = dm.heightPixels; // 屏幕高（像素，如：800px）
        // Width first, then height, joined by '*', for example "480*800".
        return screenWidth + "*" + screenHeight;
    }

    //check for existence of the su binary
    public static boolean isRootedDevice() {
        // The check only looks for a file named su in fixed directories; it does not run it.
        return findBinary("su");
    }

    /**
     * @param binaryName
     * @return true if the binary exists in one of the known paths
     */
    private static boolean findBinary(String binaryName) {
        boolean found = false;
        // Eight directories are checked in order, and the loop stops at the first one that holds
        // the file.
        String[] paths = new String[]
                {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
                        "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        for (String path : paths) {
            File file = new File(path + binaryName);
            if (file.exists()) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * @return "1" for root, "0" for not root
     */
    public static String getIsRootedDevice() {
        String ret = "";
        // Turns the boolean into the "1" or "0" text used in analytics fields.
        if (isRootedDevice()) {
            ret = "1";
        } else {
            ret = "0";
        }
        return ret;
    }

    public static String getDeviceType() {
        // The manufacturer string from the build properties, not the model.
        return Build.MANUFACTURER;
    }

    public static String getDeviceOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks at the Wi-Fi network itself, whether or not it is the active network.
        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the CONNECTED state counts; connecting and suspended states, and a device without
        // Wi-Fi, report "0".
        if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param mContext
     * @return "1" for wifi, "0" for not wifi
     */
    public static String getWifi(Context mContext) {
        // Turns the boolean into "1" or "0" for analytics fields.
        return isWifi(mContext) ? "1" : "0";
    }

    /**
     * @param context
     * @return "0" for landspace, "1" for portrait
     */
    public static String getIsProprait(Context context) {
        // Only landscape gives "0"; portrait, square and undefined orientations all give "1".
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "0";// land
        }
        return "1";
    }
}
