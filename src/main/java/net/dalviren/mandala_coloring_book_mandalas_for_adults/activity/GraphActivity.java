/*
 * Lists the graphs of the chapter held by ChapterManager in a one- or two-column grid and opens
 * the one that is tapped. A tap shows the ContinueLayout panel when a saved history file exists.
 * Otherwise it launches GameActivity, as long as there is a network connection or a cached SVG
 * file. A connectivity callback, requested in onCreate and unregistered in onDestroy, rebinds the
 * list when a network becomes available, and onResume also rebinds it shortly after each return.
 * The static isExsit flag marks a live instance, and back presses and onStop close the panel
 * before anything else.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.android.ads.AdType;
import com.common.android.ads.AdsManager;

import java.io.File;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.common.EvenGridSpacingItemDecoration;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.custom.ContinueLayout;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.graph.GraphRecycleAdpater;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Chapter;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.EventManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Graph;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.HttpUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScrollUtil;

public class GraphActivity extends BaseActivity {

    private RecyclerView mRecycleView;
    private GraphRecycleAdpater mAdapter;
    /**
     * Assigned at the end of bindView, after the click listener that uses it is set; this works
     * because taps only arrive once setup is done.
     */
    public ContinueLayout mContinueLayout;
    private TextView toolbarTitle;
    /**
     * Static, and set true only on onCreate's normal path, so an instance that finishes at once
     * because it was recreated never sets it; onDestroy clears it.
     */
    public static boolean isExsit = false;
    /**
     * True when the next onAvailable callback should rebind the list. Starting offline sets it at
     * once; starting online leaves it false, so the first onAvailable only arms it and each later
     * one refreshes.
     */
    private boolean refreshOnAvailable = false;
    /**
     * Set once this instance has requested its network callback, which onDestroy unregisters.
     */
    private boolean networkCallbackRequested = false;
    private ConnectivityManager.NetworkCallback networkCallback;
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // a recreated instance closes itself instead of restoring
            finish();
            // Zero enter and exit animations make the immediate close invisible.
            overridePendingTransition(0, 0);
            return;
        }

        setContentView(R.layout.activity_graph);
        mContext = this;
        isExsit = true;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Muli-SemiBold.ttf"));
        toolbarTitle.setAllCaps(true);
        // Tapping the title scrolls the grid back to the first graph.
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecycleView.scrollToPosition(0);
            }
        });
        // When no chapter is current, the title keeps its text from the layout.
        if (ChapterManager.getInstance().getCurrentChapter() != null) {
            toolbarTitle.setText(ChapterManager.getInstance().getCurrentChapter().diaplayName);
        }
        bindView();
        if (!HttpUtil.isNetworkConnected(this)) {
            refreshOnAvailable = true;
        }

        // On API level 23 (M) exactly, no callback is requested, so the list is only refreshed by
        // onResume.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
            networkListener();
        }
    }

    private void networkListener() {
        if (networkCallbackRequested) return;
        networkCallbackRequested = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                // Uses a default NetworkRequest; the callback is kept in the field so that
                // onDestroy can unregister it.
                manager.requestNetwork(new NetworkRequest.Builder().build(), networkCallback = new ConnectivityManager.NetworkCallback(){
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        Log.e("lzp", "onAvailable");
                        // Network callbacks arrive off the main thread, so the adapter is only
                        // touched through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null && refreshOnAvailable) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                // Set after the check. Example: after an online start, the first
                                // onAvailable does no refresh and sets the flag; if the network is
                                // then lost and regained, the next onAvailable rebinds the list.
                                refreshOnAvailable = true;
                            }
                        });
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        Log.e("lzp", "onLost");
                    }

                    @Override
                    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                        super.onLinkPropertiesChanged(network, linkProperties);
                        Log.e("lzp", "onLinkPropertiesChanged");
                    }

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        super.onCapabilitiesChanged(network, networkCapabilities);
                        Log.e("lzp", "onCapabilitiesChanged");
                    }

                    @Override
                    public void onLosing(Network network, int maxMsToLive) {
                        super.onLosing(network, maxMsToLive);
                        Log.e("lzp", "onLosing");
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        Log.e("lzp", "onUnavailable");
                    }
                });
            }
        }
    }

    private void bindView() {
        mRecycleView = (RecyclerView) findViewById(R.id.graph_recycle);
        mAdapter = new GraphRecycleAdpater(this);
        // Tablets get two columns and phones one; the same test picks the item spacing below.
        int column = ScreenUtil.isTablet(this) ? 2 : 1;
        GridLayoutManager mLayoutManager = new GridLayoutManager(this
                , column, OrientationHelper.VERTICAL, false);
        mRecycleView.setLayoutManager(mLayoutManager);

        // Tablets use the x36 dimension for spacing and phones use x72.
        int paddingValue = ScreenUtil.isTablet(getApplicationContext()) ? getResources().getDimensionPixelSize(R.dimen.x36) : getResources().getDimensionPixelSize(R.dimen.x72);
        mRecycleView.addItemDecoration(new EvenGridSpacingItemDecoration(column, paddingValue, true));
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mAdapter);;
        ScrollUtil.setTouchSlop(mRecycleView);
        mRecycleView.setClipChildren(false);
        mAdapter.setOnItemClickeListener(new GraphRecycleAdpater.OnItemClickeListener() {
            @Override
            public void onClickItem(View v, int pos) {
                final Chapter item = ChapterManager.getInstance().getCurrentChapter();
                // Ignores positions outside the current chapter's graph list; for example, pos 5
                // in a chapter of 5 graphs returns at once.
                if (pos < 0 || pos > item.graphs.size() - 1) return;
                // enterGraph moves the chapter to pos, and the graph is then read back from the
                // chapter.
                item.enterGraph(pos);
                Graph graph = ChapterManager.getInstance().getCurrentChapter().getCurrentGraph();

                // Stores true under the graph's pName in Config before either branch runs.
                Config.setBoolenForKey(graph.pName, true);
                File file = new File(Config.FILE_ROOT_PATH + graph.getHistoryName());
                // A history file under FILE_ROOT_PATH means there is earlier progress, so the
                // panel opens for this position instead of starting the game.
                if (file.exists()) {
                    mContinueLayout.showThis(pos, true, mAdapter);
                } else {
                    File svgFile = new File(Config.FILE_ROOT_PATH + "color/" + graph.getSVGName());
                    // Starting fresh needs a connection or an SVG already saved under color/.
                    // Example: offline with no SVG shows the dialog and returns before the event
                    // is sent; offline with a cached SVG goes ahead.
                    if (!HttpUtil.isNetworkConnected(getBaseContext()) && !svgFile.exists()){
                        new AlertDialog.Builder(mContext).setTitle("Error")
                                .setMessage("Please check your internet connection, and try again later.")
                                .setPositiveButton("OK", null).create().show();
                        return;
                    }
                    EventManager.sendEvent("image_start", "category_name", graph.categoryName, "image_id", graph.pName);


                    // Blocks a second launch while a GameActivity is alive, such as after a double
                    // tap; note that the start event has already been sent by this point.
                    if (GameActivity.isExist) return; // if GameActivity has already started, return;
                    // The graph's new mark is only cleared when the game is actually launched.
                    graph.setNew(false);
                    Intent intent = new Intent(getApplicationContext(), GameActivity.class);
                    intent.putExtra("isShowAds", false);
                    startActivity(intent);
                }
            }

            @Override
            public void onImageNotLoad() {
                if (!HttpUtil.isNetworkConnected(getBaseContext())){
                    new AlertDialog.Builder(mContext).setTitle("Error")
                            .setMessage("Please check your internet connection, and try again later.")
                            .setPositiveButton("OK", null).create().show();
                }

            }
        });


        Button backBtn = (Button) findViewById(R.id.toolbar_left_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mContinueLayout = (ContinueLayout) findViewById(R.id.graph_continue_view);
    }

    public void gotoInspiration() {
        // Stores 2 in HomeActivity's static BUTTON_INDEX before starting it.
        HomeActivity.BUTTON_INDEX = 2;
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes a visible panel that is not already disappearing, and returning
            // false skips super so the activity stays open; in any other case back works as usual.
            if (mContinueLayout != null && mContinueLayout.getVisibility() == View.VISIBLE && !mContinueLayout.disappearing) {
                mContinueLayout.hideThis();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {

        // Hides the panel without animation on leaving, so it is not still showing when the
        // activity comes back.
        if (mContinueLayout != null && mContinueLayout.getVisibility() != View.GONE){
            mContinueLayout.hideThisNotAnimation();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner ad is removed each time this screen comes to the front.
        AdsManager.getInstance().removeAd(AdType.AdTypeBannerAds.getValue());
        // Rebinds the grid 10 ms after resuming, so graph state changed while away, such as the
        // new mark, is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }, 10);

    }

    @Override
    protected void onDestroy() {
        mContext = null;
        isExsit = false;
        // Unregisters only when a callback was created; on API 23 or below Lollipop none exists.
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        // Clears Glide's in-memory image cache as the grid goes away.
        Glide.get(this.getApplicationContext()).clearMemory();
        super.onDestroy();
    }
}
