/*
 * Shows the newest inspiration images in a pull-to-refresh grid, loaded from a remote JSON feed
 * into InspirationManager's shared recents list. downloadJson fetches the first page, and
 * downloadFromPage appends the page after the last known image. Both parse on the network callback
 * thread and touch the list and adapter only on the UI thread. A five-second timer cancels a slow
 * first-page request and hides the spinners. A scroll listener tracks how deep the user scrolled;
 * showLoadingView resets that depth and sendRecentScrollDepathToFirebase reports it.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.inspiration;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.common.EvenGridSpacingItemDecoration;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.custom.CustomGridLayoutManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.EventManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.InspirationManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.myart.BaseFragment;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.HttpUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScrollUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentFragment extends BaseFragment {
    public InspirationAdapter mAdapter;
    public InspirationFragment mInspirationFragment;
    public RelativeLayout mLoadingView;
    public SwipeRefreshLayout mRefreshLayout;

    /**
     * Deepest scroll position reached, counted in items. It starts at 6 on phones and 12 on
     * tablets, only grows while scrolling, and goes back to its start value in showLoadingView.
     */
    private int mRecycleScrollDepth = 6;
    /**
     * Running vertical scroll distance in pixels. dy is negated when added, so scrolling down
     * makes it negative, and the depth formula uses its absolute value.
     */
    private float mRecycleOffset;
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the request timeout
     * scheduled in downloadJson.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_recent, container, false);
        bindView(view);
        return view;
    }

    private void bindView(View view) {
        // This tablet start value matches the one showLoadingView restores.
        if (ScreenUtil.isTablet(getContext())) {
            mRecycleScrollDepth = 12;
        }
        mRecycleView = (RecyclerView) view.findViewById(R.id.recent_recycle);
        mAdapter = new InspirationAdapter(InspirationAdapter.MODE.RECENT_MODE,this);
        int column = 2;
        if (ScreenUtil.isTablet(getContext())) {
            column = 3;
        }
        int dimenRes = R.dimen.x14;
        if (ScreenUtil.isTablet(getContext())) {
            dimenRes = R.dimen.x12;
        }
        CustomGridLayoutManager lm = new CustomGridLayoutManager(getContext(), column, GridLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(lm);
        mRecycleView.addItemDecoration(new EvenGridSpacingItemDecoration(column,
                getResources().getDimensionPixelSize(dimenRes),true));
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mAdapter);
        ScrollUtil.setTouchSlop(mRecycleView);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mRecycleOffset += -dy;
                // The first attached child's height is used as the row height for every row.
                int itemHeight = recyclerView.getChildAt(0).getHeight();
                // The column count is recomputed with the same tablet rule as bindView, so depth
                // is counted in items of the real grid.
                int recycleColumn = 2;
                if (ScreenUtil.isTablet(getContext())) {
                    recycleColumn = 3;
                }
                // Depth in items: visible rows scrolled past plus three, times the column count
                int newRecycleScrollDepath = ((int)Math.abs(mRecycleOffset / itemHeight) + 3) * recycleColumn;

                // Example on a phone: after 1000 px down with 250 px cells, |−1000/250| = 4, so (4
                // + 3) × 2 = 14 replaces 6. Scrolling back up lowers the computed value but never
                // the stored one.
                if (newRecycleScrollDepath > mRecycleScrollDepth) {
                    mRecycleScrollDepth = newRecycleScrollDepath;
                }
            }
        });

        mLoadingView = (RelativeLayout) view.findViewById(R.id.recent_loading_view);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.recent_swipe);
        mRefreshLayout.setColorSchemeResources(R.color.toolbar_color, R.color.toolbar_color);
        // A pull starts a download only when a network is available. Otherwise both progress
        // indicators are cleared at once and an alert explains why, so the spinner does not stay
        // up.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (HttpUtil.isNetworkConnected(getContext())) {
                    downloadJson();
                } else {
                    mRefreshLayout.setRefreshing(false);
                    mLoadingView.setVisibility(View.GONE);
                    new AlertDialog.Builder(getContext())
                            .setTitle("Error")
                            .setMessage("Please check your internet connection, and try again later.")
                            .setPositiveButton("OK", null)
                            .create()
                            .show();
                }
            }
        });
        // The first load starts as soon as the view is built, so the grid fills without a pull.
        downloadJson();
        // A tap passes the position with true, where the liked list passes false. It needs
        // setParent to have been called first.
        mAdapter.setOnItemClickListener(new InspirationAdapter.ItemClickListener() {
            @Override
            public void OnClickItem(int position) {
                ((HomeActivity) mInspirationFragment.getActivity()).mLargeLayout.showThis(position,true);
            }
        });
    }

    public void setParent(InspirationFragment inspirationFragment) {
        mInspirationFragment = inspirationFragment;
    }

    public void updateList() {
        mAdapter.notifyDataSetChanged();
    }

    public void downloadJson() {
        // Dropping every pending message first leaves only the newest request's timeout queued.
        handler.removeCallbacksAndMessages(null);
        // After five seconds the current request is cancelled through HttpUtil and the spinners
        // are hidden, whatever the state of the reply. After an earlier success this only hides
        // views that are already hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpUtil.cancel();
                mRefreshLayout.setRefreshing(false);
                mLoadingView.setVisibility(View.GONE);
            }
        },5000);
        // OkHttp delivers this callback off the main thread, so every list and view change below
        // is posted with runOnUiThread.
        HttpUtil.sendOkHttpRequest(Config.INSPIRATION_ROOT + "red/res/images/inspiration?bundle_id=mandala_coloring_book_mandalas_for_adults&version=v1.0", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Resets the shared HttpUtil.call field once this request has ended.
                HttpUtil.call = null;
                Activity activity = getActivity();
                // getActivity returns null after the fragment is detached; in that case the result
                // is dropped.
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpUtil.call = null;
                Lock lock = new ReentrantLock();
                try {
                    lock.lock();
                    final List<InspirationManager.Recent> recentsTemp = new ArrayList<>();
                    String str = response.body().string();
                    // A body without the text "total" is treated as no data. Nothing is parsed,
                    // and the spinners stay until the timeout hides them.
                    if (str.contains("total")) {
                        JSONObject jsonObject = new JSONObject(str);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            InspirationManager.Recent recent = new InspirationManager.Recent();
                            recent.imageID = jsonArray.getJSONObject(i).getString("id");
                            recent.url = jsonArray.getJSONObject(i).getString("url");
                            recent.thumbUrl = jsonArray.getJSONObject(i).getString("thumbnail");
                            // Like counts arrive as strings and are parsed to int.
                            recent.likeNum = Integer.parseInt(jsonArray.getJSONObject(i).getString("like"));
                            // Liked state comes from InspirationManager's local liked records, not
                            // from the feed.
                            recent.isLiked = InspirationManager.getInstance().isExistLiked(recent.imageID);
                            recentsTemp.add(recent);
                        }
                        Activity activity = getActivity();
                        if (null != activity) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty shared list is simply replaced by the fresh page.
                                    if (InspirationManager.getInstance().recents.size() <= 0) {
                                        InspirationManager.getInstance().recents.clear();
                                        InspirationManager.getInstance().recents = recentsTemp;
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        // Replace the list only when the newest image changed
                                        if (!recentsTemp.isEmpty() && !InspirationManager.getInstance().recents.get(0).imageID.equals(recentsTemp.get(0).imageID)) {
                                            InspirationManager.getInstance().recents.clear();
                                            InspirationManager.getInstance().recents = recentsTemp;
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    // The spinners are hidden whether or not the list was
                                    // replaced.
                                    mRefreshLayout.setRefreshing(false);
                                    mLoadingView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {

                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void downloadFromPage() {
        // Paging does nothing while fewer than 80 items are held. A short first page therefore
        // never asks for more, and the get on the last item below never sees an empty list.
        if (InspirationManager.getInstance().recents.size() < 80) {
            return;
        }
        // Asks for the page after the last held item's id. A failure is ignored and leaves the
        // list as it is.
        HttpUtil.sendOkHttpRequest(Config.INSPIRATION_ROOT + "red/res/images/inspiration?bundle_id=mandala_coloring_book_mandalas_for_adults&version=v1.0&direction=next&image_id=" + InspirationManager.getInstance().recents.get(InspirationManager.getInstance().recents.size() - 1).imageID, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Lock lock = new ReentrantLock();
                try {
                    lock.lock();
                    final List<InspirationManager.Recent> recentsTemp = new ArrayList<>();
                    String str = response.body().string();
                    if (str.contains("total")) {
                        JSONObject jsonObject = new JSONObject(str);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            InspirationManager.Recent recent = new InspirationManager.Recent();
                            recent.imageID = jsonArray.getJSONObject(i).getString("id");
                            recent.url = jsonArray.getJSONObject(i).getString("url");
                            recent.thumbUrl = jsonArray.getJSONObject(i).getString("thumbnail");
                            recent.likeNum = Integer.parseInt(jsonArray.getJSONObject(i).getString("like"));
                            recent.isLiked = InspirationManager.getInstance().isExistLiked(recent.imageID);
                            recentsTemp.add(recent);
                        }
                        Activity activity = getActivity();
                        if (null != activity) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The new page is appended after the existing entries without
                                    // any check for ids already present, then the whole grid is
                                    // redrawn.
                                    InspirationManager.getInstance().recents.addAll(recentsTemp);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {

                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void showLoadingView() {
        // Scroll tracking goes back to its start values and the grid jumps to the top, so depth is
        // measured afresh for the reloaded list.
        mRecycleOffset = 0;
        mRecycleScrollDepth = ScreenUtil.isTablet(getContext()) ? 12 : 6;
        mRecycleView.scrollToPosition(0);
        downloadJson();
        // The full-screen loading view appears after the request starts. The reply, a failure or
        // the five-second timeout hides it again.
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void sendRecentScrollDepathToFirebase() {
        // Sends the deepest item count reached since the last reset, as a string, under event
        // "scroll_recent" with parameter "scroll_depth".
        EventManager.sendEvent("scroll_recent", "scroll_depth", String.valueOf(mRecycleScrollDepth));
    }
}
