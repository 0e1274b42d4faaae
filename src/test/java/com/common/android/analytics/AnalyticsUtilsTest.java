/*
 * Robolectric tests of AnalyticsUtils. They cover the pure helpers (digests, hex, sign stripping,
 * time-zone text, bean copy) and the analytics address read from the manifest or a test URL. They
 * also cover the send-and-clear cycle of the cache file against a local CdsServer and the batched
 * access log. Static settings a test changes are undone in tearDown, so the tests do not depend on
 * their order.
 */
package com.common.android.analytics;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

import standin.server.CdsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilsTest {
    private static final String SEP = System.getProperty("line.separator");
    private final Context context = RuntimeEnvironment.getApplication();
    private CdsServer server;

    @After
    public void tearDown() {
        // Only set by tests that call startServer; the server-down test nulls it after stopping it
        // itself.
        if (server != null) {
            server.stop();
        }
        AnalyticsUtils.setTestUrl(null);
        AnalyticsUtils.setAccessLogAvailable(false);
    }

    private String startServer() throws Exception {
        server = new CdsServer();
        return server.url() + CdsServer.PIXEL_PATH + "?";
    }

    @Test
    public void hashesAndHex() {
        // The digests are lowercase hex with no separators.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", AnalyticsUtils.SHA1("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AnalyticsUtils.MD5("abc"));
        // Each byte becomes two lowercase digits, zero-padded: 0 gives "00", 10 gives "0a", and -1
        // is read as unsigned 255, giving "ff".
        assertEquals("000aff", AnalyticsUtils.bytes2Hex(new byte[]{0, 10, -1}));
    }

    @Test
    public void replaceSpecialSigns() {
        // Spaces, tabs, CR and LF are dropped, while the quote, double quote, dot and comma each
        // become "_": " a b\t'c\".d,e\r\n" gives "ab_c__d_e".
        assertEquals("ab_c__d_e", AnalyticsUtils.replaceSpecialSign(" a b\t'c\".d,e\r\n"));
        // The second variant drops only the whitespace and leaves the punctuation as it is.
        assertEquals("ab'c\".d,e", AnalyticsUtils.replaceSpecialSign2(" a b\t'c\".d,e\r\n"));
    }

    @Test
    public void timeZoneStrForWholeAndHalfHours() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
            // The hour is unpadded and the minutes have two digits, with an explicit sign: -5
            // hours gives "-5:00" and +5.5 hours gives "+5:30".
            assertEquals("-5:00", AnalyticsUtils.getTimeZoneStr());
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("+5:30", AnalyticsUtils.getTimeZoneStr());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void copyAnalyticsBeanCopiesAll33Fields() throws Exception {
        AnalyticsBean src = new AnalyticsBean();
        AnalyticsBean target = new AnalyticsBean();
        for (Method m : AnalyticsBean.class.getDeclaredMethods()) {
            if (m.getName().startsWith("set")) {
                // Each setter gets its own name minus "set", so every getter must return its name
                // minus "get" once copied; a field the copy skips fails the assertion.
                m.invoke(src, m.getName().substring(3));
            }
        }
        AnalyticsUtils.copyAnalyticsBean(src, target);
        int copied = 0;
        for (Method m : AnalyticsBean.class.getDeclaredMethods()) {
            if (m.getName().startsWith("get")) {
                assertEquals(m.getName().substring(3), m.invoke(target));
                copied++;
            }
        }
        // Pins the getter count, so adding or removing a bean field needs this number changed too.
        assertEquals(33, copied);
    }

    @Test
    public void analyticsUrlFromMetaDataThenTestUrl() {
        assertEquals("https://cds.analytics.example/cds/1x1.png?", AnalyticsUtils.getAnalyticsUrl(context));
        // A test URL, once set, takes precedence over the manifest value.
        AnalyticsUtils.setTestUrl("https://localhost:1/pixel?");
        assertEquals("https://localhost:1/pixel?", AnalyticsUtils.getAnalyticsUrl(context));
    }

    @Test
    public void manifestWithoutMetaDataGivesAnEmptyDomain() {
        // Removing the manifest meta-data leaves the service domain empty, so only the path is
        // left in the analytics address.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = null;
        assertEquals("", AnalyticsUtils.getServiceURL(context));
        assertEquals("/cds/1x1.png?", AnalyticsUtils.getAnalyticsUrl(context));
        // A relative address sends nothing, so the cached line stays.
        AnalyticsUtils.cacheAnalytics(context, "ev=open" + SEP);
        AnalyticsUtils.sendAndClearAnalytics(context, AnalyticsUtils.getAnalyticsUrl(context));
        assertTrue(new File(context.getCacheDir(), "MkAnalyticsCache.txt").exists());
    }

    @Test
    public void sendDataByGetReturnsJustTheRefusedLines() throws Exception {
        String url = startServer();
        // Every line is tried, even after a refused one; three lines make three requests, and only
        // "broken", with its separator, comes back.
        StringBuffer refused = AnalyticsUtils.sendDataByGet(url, "ev=open&sid=1" + SEP + "broken" + SEP + "ev=close" + SEP);
        assertEquals("broken" + SEP, refused.toString());
        assertEquals(3, server.received.size());
    }

    @Test
    public void sendAndClearDeletesTheCacheOnlyWhenAllWereSent() throws Exception {
        String url = startServer();
        File cache = new File(context.getCacheDir(), "MkAnalyticsCache.txt");
        AnalyticsUtils.cacheAnalytics(context, "ev=open" + SEP + "broken" + SEP);
        // One refused line is enough to keep the cache file.
        AnalyticsUtils.sendAndClearAnalytics(context, url);
        assertTrue(cache.exists());
        assertTrue(cache.delete());
        // Two calls add to the same cache file, so one send carries both lines; the total of 4 is
        // two requests from the first send plus two from this one.
        AnalyticsUtils.cacheAnalytics(context, "ev=open" + SEP);
        AnalyticsUtils.cacheAnalytics(context, "ev=close" + SEP);
        AnalyticsUtils.sendAndClearAnalytics(context, url);
        assertFalse(cache.exists());
        assertEquals(4, server.received.size());
    }

    @Test
    public void sendAndClearKeepsTheCacheWhenTheServerIsDown() throws Exception {
        String url = startServer();
        // Stopping the server before the send makes every request fail.
        server.stop();
        server = null;
        File cache = new File(context.getCacheDir(), "MkAnalyticsCache.txt");
        AnalyticsUtils.cacheAnalytics(context, "ev=open" + SEP);
        AnalyticsUtils.sendAndClearAnalytics(context, url);
        assertTrue(cache.exists());
        // When the server cannot be reached, each line counts as refused, so the whole input comes
        // back.
        assertEquals("ev=open" + SEP, AnalyticsUtils.sendDataByGet(url, "ev=open" + SEP).toString());
    }

    @Test
    public void logAccessDataWritesOnTheTenthEntry() throws Exception {
        // The counter and log are static, so they are reset here; calls from earlier tests would
        // otherwise shift where the tenth entry falls.
        setStatic("logCount", 0);
        setStatic("accessLog", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AnalyticsUtils.setAccessLogAvailable(true);
        for (int i = 1; i <= 9; i++) {
            AnalyticsUtils.logAccessData("entry " + i);
        }
        File log = new File(Environment.getExternalStorageDirectory(), "MkLogs").listFiles()[0];
        // After nine entries the log file already exists but holds nothing, because entries are
        // kept in memory.
        assertEquals(0, log.length());
        AnalyticsUtils.logAccessData("entry 10");
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(10, lines.size());
        // The tenth call writes all ten buffered lines, each with text before the entry separated
        // by a space.
        assertTrue(lines.get(9).endsWith(" entry 10"));
    }

    private static void setStatic(String name, Object value) throws Exception {
        // Reflection reaches private statics; the name must match the field exactly or
        // getDeclaredField throws.
        Field f = AnalyticsUtils.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
