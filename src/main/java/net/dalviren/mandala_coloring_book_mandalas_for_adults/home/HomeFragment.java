/*
 * Builds the home screen: a grid RecyclerView whose adapter carries a HeaderView banner above
 * chapter covers. A banner click or a cover click selects a chapter in ChapterManager. It then
 * sets a Config flag keyed by the chapter and its first graph's dateStr, sends a view_category
 * event and starts GraphActivity. Vertical scrolling is summed into scrollOffset. That sum sets
 * the toolbar fade reported to the OnScrollListener, pauses the banner once the header is nearly
 * hidden, and decides where the list snaps when it stops. The banner runs from onResume and halts
 * in onStop.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.GraphActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.common.GridSpancingItemDecoration;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Chapter;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.EventManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScrollUtil;

/**
 * Home grid with the banner header; scrollOffset accumulates the scroll offset in pixels.
 */
public class HomeFragment extends Fragment {
    private HeaderView mHeaderView;
    private OnScrollListener listener;
    public HomeFragmentAdapter mAdapter;
    public RecyclerView mRecycleView;

    /**
     * Subtracted from the header height in the fade divisor; stays 0 until setToolbarHeight is
     * called.
     */
    private int toolbarHeight;
    /**
     * Starts at 0 at the top and goes negative as the content moves up, since onScrolled subtracts
     * each dy.
     */
    private float scrollOffset = 0;
    private int headerViewHeight;

    public void setOnscrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public void setToolbarHeight(int height) {
        toolbarHeight = height;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bindView(view);
        return view;
    }

    private void bindView(View view) {
        mAdapter = new HomeFragmentAdapter(getContext());
        // Tablets get three columns and the x12 spacing; phones get two columns and x14.
        int spanCount = ScreenUtil.isTablet(getContext()) ? 3 : 2;
        int spanceDimenId = ScreenUtil.isTablet(getContext()) ? R.dimen.x12 : R.dimen.x14;
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        mRecycleView = (RecyclerView) view.findViewById(R.id.home_recycle);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.addItemDecoration(new GridSpancingItemDecoration(spanCount,
                getResources().getDimensionPixelSize(spanceDimenId), true));

        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mAdapter);
        ScrollUtil.setTouchSlop(mRecycleView);

        // The banner is handed to the adapter rather than added to this layout.
        mHeaderView = new HeaderView(getContext());
        mAdapter.setHeaderView(mHeaderView);
        mHeaderView.setOnBannerClickListener(new HeaderView.OnBannerClickListener() {
            @Override
            public void OnBannerClick(int index) {

                // The feature's click value picks the chapter through enterChapterI; a false
                // result ends the click with nothing opened.
                if(!ChapterManager.getInstance().enterChapterI(ChapterManager.getInstance().features.get(index).click))
                    return;

                // No new GraphActivity is started while GraphActivity.isExsit is true.
                if (GraphActivity.isExsit) {
                    return;
                }

                Chapter chapter = ChapterManager.getInstance().getCurrentChapter();
                // Like the item click path, a chapter without graphs opens with no flag to store.
                if (chapter.graphs.size() > 0) {
                    String key = chapter.identifier + chapter.graphs.get(0).dateStr;
                    Config.setBoolenForKey(key, true);
                }
                // Same event as a cover click, with _feature appended to the category name.
                EventManager.sendEvent("view_category", "category_name", chapter.diaplayName + "_feature");

                Intent i = new Intent(getContext(), GraphActivity.class);
                startActivity(i);

            }
        });
        mAdapter.setOnCoverClickListener(new HomeFragmentAdapter.OnCoverClickListener() {
            @Override
            public void OnClickHeader(View bannerLayout) {
            }

            @Override
            public void OnClickItem(View view, int index) {
                Log.d("Click Cover Index: ", String.valueOf(index));
                if (GraphActivity.isExsit) {
                    return;
                }
                // Selects the chapter by the cover index. Unlike the banner path, a null current
                // chapter is checked here and ends the click.
                ChapterManager.getInstance().enterChapter(index);
                Chapter chapter = ChapterManager.getInstance().getCurrentChapter();

                if (chapter == null) {
                    return;
                }

                // The key is the identifier followed by the first graph's dateStr; chapters with
                // no graphs set no flag.
                if (chapter.graphs.size() > 0) {
                    String key = chapter.identifier + chapter.graphs.get(0).dateStr;
                    Config.setBoolenForKey(key, true);
                }

                EventManager.sendEvent("view_category", "category_name", chapter.diaplayName);

                Intent i = new Intent(getContext(), GraphActivity.class);
                startActivity(i);
            }

            @Override
            public void OnClickFooter(View footerLayout) {

            }
        });

        // The measured header height is the scroll distance over which the toolbar fades.
        headerViewHeight = ScreenUtil.getViewHeight(mHeaderView);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        System.out.println("recyclerview已经停止滚动");
                        // Snap distances come from dimensions that differ on tablets.
                        int headerHeight = ScreenUtil.isTablet(getContext()) ? getResources().getDimensionPixelOffset(R.dimen.x230) : getResources().getDimensionPixelOffset(R.dimen.x304);
                        int itemHeight = ScreenUtil.isTablet(getContext()) ? getResources().getDimensionPixelOffset(R.dimen.x55) : getResources().getDimensionPixelOffset(R.dimen.x100);
                        // 停止滚动时将列表对齐到顶部或头部下方
                        if (Math.abs(scrollOffset) < itemHeight) {
                            // With itemHeight 100, an offset of -60 scrolls by -60 back to the
                            // top.
                            mRecycleView.smoothScrollBy(0, (int) scrollOffset);
                        } else if (Math.abs(scrollOffset) < headerHeight - itemHeight) {
                            // With itemHeight 100 and headerHeight 304, an offset of -150 scrolls
                            // by 54, bringing the offset to -204. Offsets of 204 or more stay put.
                            mRecycleView.smoothScrollBy(0, (int) (scrollOffset + headerHeight - itemHeight));
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        System.out.println("recyclerview正在被拖拽");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        System.out.println("recyclerview正在依靠惯性滚动");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when content moves up, so each such scroll lowers scrollOffset.
                // The smooth scrolls above feed back through here too.
                scrollOffset = scrollOffset - dy;
                // Fade fraction of the header's scroll range: with a 500 pixel header and a 100
                // pixel toolbar, an offset of -200 gives 0.5. Values past 0.95 report 1, and
                // values below 0.05 report 0.
                float alpha = Math.abs(scrollOffset) / (headerViewHeight - toolbarHeight);
                if (listener != null) {
                    listener.updateToolBar(alpha > 0.95 ? 1 : (alpha < 0.05 ? 0 : alpha));
                }
                // Every scroll event below the threshold calls startAutoPlay, which restarts the
                // banner's 4-second wait, so continuous scrolling keeps postponing the next
                // advance.
                if (alpha > 0.95) {
                    mHeaderView.stopAutoPlay();
                } else {
                    mHeaderView.startAutoPlay();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        startHeaderPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopHeaderPlay();
    }

    /**
     * Resets a copy page to its twin, then restarts auto-play; mHeaderView is null until
     * onCreateView has run.
     */
    public void startHeaderPlay() {
        if (mHeaderView != null) {
            mHeaderView.reset();
            mHeaderView.startAutoPlay();
        }
    }

    /**
     * Stops first so no timed advance lands after the reset.
     */
    public void stopHeaderPlay() {
        if (mHeaderView != null) {
            mHeaderView.stopAutoPlay();
            mHeaderView.reset();
        }
    }

    /**
     * scrollOffset follows through onScrolled as the smooth scroll runs.
     */
    public void recycleToTop() {
        mRecycleView.smoothScrollToPosition(0);
    }

    /**
     * Reports the raw fraction without the 0.05 and 0.95 clamping that onScrolled applies, so it
     * can exceed 1 after long scrolls.
     */
    public void updateToolbar() {
        float alpha = Math.abs(scrollOffset) / (headerViewHeight - toolbarHeight);
        if (listener != null) {
            listener.updateToolBar(alpha);
        }
    }

    /**
     * Receives the toolbar fade fraction computed from scrollOffset.
     */
    public interface OnScrollListener {
        void updateToolBar(float alpha);
    }

    public HeaderView getHeaderView() {
        return mHeaderView;
    }
}
