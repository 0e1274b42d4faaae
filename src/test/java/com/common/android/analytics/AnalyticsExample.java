/*
 * Drives AnalyticsUtils end to end against a local CdsServer and prints what happened instead of
 * asserting. Two event lines are cached and sent, and then the server's received list and whether
 * the cache file is gone are reported. It also prints the device, network and time values the
 * utility derives. The finally block stops the server and resets the static test URL and
 * access-log flag.
 */
package com.common.android.analytics;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Date;

import standin.server.CdsServer;

/**
 * Example: AnalyticsUtils used as a caller would, against the analytics (CDS) stand-in on localhost.
 * Not part of the test suite; run it with: mvn -q test -Dtest=AnalyticsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String sep = System.getProperty("line.separator");
        CdsServer server = new CdsServer();
        try {
            // Points every send at the local server; the trailing "?" keeps the same shape as the
            // address getAnalyticsUrl returns.
            AnalyticsUtils.setTestUrl(server.url() + CdsServer.PIXEL_PATH + "?");
            // External storage must read as mounted for the access log under MkLogs to be written.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            AnalyticsUtils.setAccessLogAvailable(true);

            String sessionId = AnalyticsUtils.getSessionId(context, "example");
            for (String event : new String[]{"open", "color"}) {
                // Each entry ends with the line separator, because the cache is sent line by line,
                // one request per line.
                AnalyticsUtils.cacheAnalytics(context, "sid=" + sessionId + "&ev=" + event
                        + "&ts=" + System.currentTimeMillis() + sep);
            }
            AnalyticsUtils.sendAndClearAnalytics(context, AnalyticsUtils.getAnalyticsUrl(context));
            System.out.println("server got: " + server.received);
            // The cache file is deleted only when every line was accepted, so "true" here means
            // both events reached the server.
            System.out.println("cache cleared: " + !new File(context.getCacheDir(), "MkAnalyticsCache.txt").exists());
            System.out.println("access log (written every 10th entry): "
                    + new File(Environment.getExternalStorageDirectory(), "MkLogs"));

            System.out.println("udid=" + AnalyticsUtils.getUDID(context)
                    + " androidId=" + AnalyticsUtils.getAndroidId(context)
                    + " device=" + AnalyticsUtils.getDeviceType() + " os=" + AnalyticsUtils.getDeviceOS()
                    + " dpi=" + AnalyticsUtils.getDpi(context) + " screen=" + AnalyticsUtils.getScreen(context)
                    + " wifi=" + AnalyticsUtils.getWifi(context) + " rooted=" + AnalyticsUtils.getIsRootedDevice()
                    + " portrait=" + AnalyticsUtils.getIsProprait(context)
                    + " network=" + AnalyticsUtils.checkNetwork(context)
                    + " timezone=" + AnalyticsUtils.getTimeZoneStr()
                    + " installed=" + new Date(AnalyticsUtils.getInstallationTime(context))
                    + " serverTime=" + new Date(AnalyticsUtils.getNetTime(server.url())));
        } finally {
            server.stop();
            AnalyticsUtils.setTestUrl(null);
            AnalyticsUtils.setAccessLogAvailable(false);
        }
    }
}
