/*
 * Android application class that runs once at startup: it stores the app's internal files
 * directory as a path prefix, opens one private SharedPreferences store in the static mSp, and
 * initialises MkSDK with network checks, data sync and in-app purchase turned off. The static
 * helpers below read or write mSp, so they depend on onCreate having already run.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.common.android.analyticscenter.utils.BaseApplication;
import com.common.android.utils.MkSDK;

public class Config extends BaseApplication {
    public static final boolean EVENT_DEBUG = false;
    /**
     * Null until onCreate runs, and it ends with "/" so callers can append a relative file name
     * directly.
     */
    public static String FILE_ROOT_PATH;

    public static final String ORIGNAL_IMAGE_TIME = "2019-01-03 17:25:54";
    public static final String PACKAGE_NAME = "mandala_coloring_book_mandalas_for_adults";

    public static final String PROJECT_CODE = "ALABS0033G";

    public static final String WHOLE_PACKAGE_BANE = "net.dalviren." + PACKAGE_NAME;

     /**
      * System.getProperty returns the named system property when one is set, and otherwise the
      * default given here.
      */
     public static final String FIREBASE_STORGE_ROOT = System.getProperty("storage.root", "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/");
    public static final String API_ROOT = System.getProperty("api.root", "http://api.coloring.example/");
    public static final String INSPIRATION_ROOT = System.getProperty("inspiration.root", "http://inspiration.example/");

    public static String SP_DATA_SRORGE = "SP_DATA_SRORGE";

    public static boolean isEnableShowRateUS = false;

    public static final boolean SHOW_ADS=true;

    /**
     * One shared store for the whole app; other classes also read keys from it, such as the
     * "_hIndex" values used in ContinueLayout.
     */
    public static SharedPreferences mSp;

    @Override
    public void onCreate() {
        super.onCreate();
        FILE_ROOT_PATH = getFilesDir().getAbsolutePath() + "/";

        mSp = getSharedPreferences(SP_DATA_SRORGE, Context.MODE_PRIVATE);
        MkSDK.init(new MkSDK.Builder(getApplicationContext())
                .setApplication(this)
                .appPlatform(1)
                .appStoreCode(MkSDK.getPlatformCode(this))
                .checkNetwork(false)
                .needShowNetwrokCheckingProgress(false)
                .debugMode(MkSDK.getDebugMode(this))
                .needDataSync(false)
                .needIAP(false));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * apply updates the in-memory value at once and writes it to disk in the background, so the
     * method returns without waiting for the write.
     */
    public static void setBoolenForKey(String key, boolean v) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean(key, v);
        editor.apply();
    }

    public static void rateUs(Context context) {
        // The store link is built from the runtime package name, so it follows the installed
        // application id rather than the constants above.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int. A missing key reads as 0, so the
     * check is true until a time is saved. This class never writes "preShowRateTime".
     */
    public static boolean rateTimeThan24h() {
        long preRateTime = mSp.getLong("preShowRateTime", 0);
        if ((System.currentTimeMillis() - preRateTime) >= (24 * 3600 * 1000)) {
            return true;
        } else {
            return false;
        }
    }
}
