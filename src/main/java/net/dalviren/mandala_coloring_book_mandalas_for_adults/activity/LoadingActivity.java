/*
 * Shows a splash screen while the app's JSON data is brought up to date and loaded, then opens
 * HomeActivity. With a network it fetches the remote app.json, compares its version with the
 * stored APP_VERSION, and downloads the data files into underscore-prefixed staging copies. Once
 * the expected number of files has arrived, they are copied over the live files. Every path ends
 * in loadData(): no network, a failed request, a parse error, a completed download or the 5-second
 * timer. The static isLoadData flag lets only the first of these build the data managers and leave
 * the screen.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.common.android.utils.NetworkUtil;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.GraphManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.InspirationManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.PalletteManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.FileUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.HttpUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.UserDataUtil;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {
    private Animation mAnimation;
    private ImageView loadIconView;
    /**
     * Static, so it lasts for the whole process; onCreate clears it. It makes loadData() run at most
     * once per launch, even though the timeout, a failure and the download completion can each
     * reach it.
     */
    static boolean isLoadData;
    /**
     * Version number read from the remote app.json in validData; it is written to APP_VERSION only
     * in downloadFinish, after the staged files have been copied over the live ones.
     */
    private int appVersion;
    /**
     * Count of successful file responses, incremented under the activity's monitor and compared
     * with needFiles.
     */
    private int alreadyDownloadFileNum = 0;
    /**
     * Number of responses downloadFinish waits for: validData sets 4, then 5 when the palette file
     * is also requested.
     */
    private static int needFiles = 5;
    /**
     * Message 1 starts the icon animation; any other message is ignored. Returning true marks
     * every message as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message pMessage) {
            switch (pMessage.what) {
                case 1:
                    startAnimation();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance is closed at once with no transition, so the loading flow never
        // runs twice from a restored state.
        if (savedInstanceState != null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // The guard is static and may still be true from an earlier run in this process, so it
        // must be reset before any path can call loadData.
        isLoadData = false;
        setContentView(R.layout.activity_loading);

        loadIconView = (ImageView) findViewById(R.id.loading_icon);


        // A missing key reads as true, so the XML parse runs only on the first launch; the flag is
        // cleared before parsing.
        if (Config.mSp.getBoolean("inFirst", true)) {
            SharedPreferences.Editor editor = Config.mSp.edit();
            editor.putBoolean("inFirst", false);
            editor.apply();

            UserDataUtil.parseXMLWithPull();
        }

        // These locally stored records are read on every launch, whether or not the network is up.
        MyartDataManager.getInstance().initMyartDAtaFromCsv();
        InspirationManager.getInstance().readLikedDAtasFromCsv();

        NetworkUtil.getInstance(LoadingActivity.this).setAllowedToCheckNetwork(false);

        // Online, the remote version is checked first; offline, the local files are loaded
        // straight away.
        if (HttpUtil.isNetworkConnected(this)) {
            validData();
        } else {
            loadData();
        }

        // A watchdog: if nothing has reached loadData within 5 seconds, local data is loaded. This
        // also covers the force-update branch in validData, which returns without loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoadData) {
                    downloadError();
                }
            }
        }, 5000);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * From API 12 to 18 the navigation and status bars are hidden. From KitKat on,
     * IMMERSIVE_STICKY is added, so a swipe shows the bars only briefly. On API 11 and lower
     * nothing changes.
     */
    @Override
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void validData() {
        HttpUtil.sendOkHttpRequest(Config.FIREBASE_STORGE_ROOT + "color%2Fdata%2FALABS0033G%2Fapp.json?alt=media",
                new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        downloadError();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read as a string before parsing; the three version
                        // fields arrive as strings and are parsed to ints.
                        String responseText = response.body().string();

                        try {
                            JSONObject mJsonObject = new JSONObject(responseText);
                            appVersion = Integer.parseInt(mJsonObject.getString("version"));
                            int forceUpdateVer = Integer.parseInt(mJsonObject.getString("force_update_version"));
                            // This returns without calling loadData, so the 5-second timer set in
                            // onCreate is what moves the screen on.
                            if (forceUpdateVer > 1) {
                                //Force Update
                                return;
                            }

                            //判断是否需要下载palette.json文件
                            int remotePaletteVer = Integer.parseInt(mJsonObject.getString("pallettes_version"));
                            // For example, stored 3 and remote 4 start the downloads; stored 4 and
                            // remote 4 go straight to loadData with the existing local files.
                            if (Config.mSp.getInt("APP_VERSION", 0) < appVersion) {
                                //提升需要下载的文件数量
                                needFiles = 4;
                                downloadJson("app.json");
                                downloadJson("banner.json");
                                downloadJson("category.json");
                                downloadJson("graph.json");

                                // The palette file is fetched only when pallettes_version is
                                // exactly 1, which raises the expected count from 4 to 5.
                                if (remotePaletteVer == 1) {
                                    //提升需要下载的文件数量
                                    needFiles = 5;
                                    downloadJson("pallette.json");
                                }
                            } else loadData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            downloadError();
                        }
                    }
                });
    }

    private void downloadJson(String fileName) {
        // Only the path under the storage root is URL-encoded, so the slashes become %2F, matching
        // the form of the app.json URL in validData.
        String url = Config.FIREBASE_STORGE_ROOT + HttpUtil.toURLEncoded("color/data/ALABS0033G/" + fileName) + "?alt=media";

        final Request request = new Request.Builder().url(url).build();

        // A fresh client per file, with a 2-second connect timeout and 1-second read and write
        // timeouts; a slow file fails quickly and falls back to local data.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.SECONDS)
                .build();

        // The Firebase Performance wrapper enqueues the call while recording it as a network
        // trace. Both callbacks run on an OkHttp thread, not the UI thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // After a failure, any staged files stay unpromoted and APP_VERSION is not
                // updated, so the stored version still reads as older on the next online launch.
                downloadError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status is a failure: its body is not data.
                if (!response.isSuccessful()) {
                    response.close();
                    downloadError();
                    return;
                }
                //应用文件需要停留在本地，等待应用函数更新

                String url = response.request().toString();
                // The palette URL matches none of the names in the chain below, so the body, which
                // can be read only once, is consumed once.
                if (findString(url, "pallette.json"))
                    FileUtil.saveFileTo_datadata(getApplicationContext(), "_pallette.json", response.body().string());
                if (findString(url, "app.json"))
                    FileUtil.saveFileTo_datadata(getApplicationContext(), "_app.json", response.body().string());
                else if (findString(url, "category.json"))
                    FileUtil.saveFileTo_datadata(getApplicationContext(), "_category.json", response.body().string());
                else if (findString(url, "graph.json"))
                    FileUtil.saveFileTo_datadata(getApplicationContext(), "_graph.json", response.body().string());
                else if (findString(url, "banner.json"))
                    FileUtil.saveFileTo_datadata(getApplicationContext(), "_banner.json", response.body().string());

                // Counted once the staging file is written, one response at a time.
                synchronized (LoadingActivity.this) {
                    alreadyDownloadFileNum++;
                    downloadFinish();
                }
            }
        });
    }

    /**
     * Any download problem ends the wait by loading whatever data is already stored.
     */
    private void downloadError() {
        loadData();
    }

    private void downloadFinish() {
        // With needFiles 4, the first three responses only raise the count; the fourth makes 4 ==
        // 4 and triggers promotion.
        if (needFiles == alreadyDownloadFileNum) {

            // Each staged copy replaces its live file; a staged file that is missing (null) is
            // skipped, so the old live copy stays.
            String app = FileUtil.readFileFrom_datadata(this, "_app.json");
            if (app != null)
                FileUtil.saveFileTo_datadata(this, "app.json", app);

            String category = FileUtil.readFileFrom_datadata(this, "_category.json");
            if (category != null)
                FileUtil.saveFileTo_datadata(this, "category.json", category);

            String graph = FileUtil.readFileFrom_datadata(this, "_graph.json");
            if (graph != null)
                FileUtil.saveFileTo_datadata(this, "graph.json", graph);

            String banner = FileUtil.readFileFrom_datadata(this, "_banner.json");
            if (banner != null)
                FileUtil.saveFileTo_datadata(this, "banner.json", banner);

            String pallette = FileUtil.readFileFrom_datadata(this, "_pallette.json");
            if (pallette != null)
                FileUtil.saveFileTo_datadata(this, "pallette.json", pallette);

            // The version is saved only after promotion, so an interrupted download never marks
            // the new data as current.
            SharedPreferences.Editor editor = Config.mSp.edit();
            editor.putInt("APP_VERSION", appVersion);
            editor.apply();
            loadData();
        }
    }

    /**
     * Synchronized and guarded by isLoadData; later calls from the timeout or the callbacks do
     * nothing.
     */
    private synchronized void loadData() {
        if (!isLoadData) {
            isLoadData = true;

            // Builds the palette, graph and chapter data in that order.
            initDatas();

            // Retry once if any of the data sets came out empty
            if (ChapterManager.getInstance().chapters.size() == 0 || GraphManager.getInstance().graphs.size() == 0
                    || PalletteManager.getInstance().palletteList.size() == 0) {
                initDatas();
            }

            // loadData is usually reached from OkHttp or timer callbacks, so starting the next
            // screen is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Below Lollipop, HomeActivity opens directly with a fade; from Lollipop on,
                    // the icon animation plays first and its end starts HomeActivity.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(LoadingActivity.this, HomeActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                        finish();
                    } else {
                        startAnimation();
                    }
                }
            });
        }
    }

    private void initDatas() {
        PalletteManager.getInstance().initPalletteDatas(getApplicationContext());
        GraphManager.getInstance().initGraphDatas(getApplicationContext());
        ChapterManager.getInstance().initChapterDatas(getApplicationContext());
    }

    /**
     * True when target occurs anywhere in source, e.g. "…%2Fbanner.json?alt=media" contains
     * "banner.json".
     */
    private boolean findString(String source, String target) {
        return source.indexOf(target) >= 0;
    }

    /**
     * HomeActivity is started only from onAnimationEnd, so the splash stays until the icon
     * animation finishes.
     */
    private void startAnimation() {
        final Intent intent = new Intent(LoadingActivity.this, HomeActivity.class);
        mAnimation = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.anim_loading_icon);
        loadIconView.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing after the fade keeps this screen out of the back stack.
                loadIconView.clearAnimation();
                startActivity(intent);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling the superclass, so the default back handling is not
        // reached from the loading screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
