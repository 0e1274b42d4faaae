/*
 * Builds the home banner carousel: a ViewPager of seven BannerFragments that cycle endlessly
 * through three features. The pager advances on a timer, and banner clicks are passed on to an
 * outer listener. Edge pages duplicate inner ones. Whenever scrolling stops or a drag starts on an
 * edge page, the pager jumps without animation to its twin, so swiping never reaches an end.
 * Touches pause the timer, a reflected scroller slows page changes, and a mask shows only while
 * dragging. The host must be a HomeActivity.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.common.BannerScroller;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.common.WeakHandler;

public class HeaderView extends FrameLayout implements BannerFragment.OnClickFeatureListener{
    private Context mContext;
    private ViewPager viewPager;

    /**
     * Milliseconds between automatic page advances.
     */
    private int delayTime = 4000;
    private WeakHandler handler = new WeakHandler();
    private FrameLayout mask;

    /**
     * Advances one page and reposts itself, so after one post it runs every delayTime until
     * removed. At page 4 it moves to 5, which the idle handler maps back to 2.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            int currentItem = viewPager.getCurrentItem();
            viewPager.setCurrentItem(currentItem + 1);
            handler.postDelayed(task, delayTime);
            Log.d("", "");
        }
    };

    private OnBannerClickListener listener;

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener{
        void OnBannerClick(int index);
    }

    /**
     * Relays a fragment's feature index unchanged to the outer banner listener.
     */
    @Override
    public void OnClickFeature(int index) {
        if (listener != null) {
            listener.OnBannerClick(index);
        }
    }

    public HeaderView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.header_home, this);
        bindView();
    }
    private void bindView(){
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        mask = (FrameLayout) findViewById(R.id.banner_mask);
        List<BannerFragment> fragments = new ArrayList<>();
        // Pages show features 1,2,0,1,2,0,1. Positions 2 to 4 hold the real set 0,1,2, and
        // positions 0, 1, 5 and 6 copy positions 3, 4, 2 and 3.
        BannerFragment fragment0 = BannerFragment.newInstance(1);
        BannerFragment fragment1 = BannerFragment.newInstance(2);
        BannerFragment fragment2 = BannerFragment.newInstance(0);
        BannerFragment fragment3 = BannerFragment.newInstance(1);
        BannerFragment fragment4 = BannerFragment.newInstance(2);
        BannerFragment fragment5 = BannerFragment.newInstance(0);
        BannerFragment fragment6 = BannerFragment.newInstance(1);

        fragment0.setOnClickFeatureListener(this);
        fragment1.setOnClickFeatureListener(this);
        fragment2.setOnClickFeatureListener(this);
        fragment3.setOnClickFeatureListener(this);
        fragment4.setOnClickFeatureListener(this);
        fragment5.setOnClickFeatureListener(this);
        fragment6.setOnClickFeatureListener(this);

        fragments.add(fragment0);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        fragments.add(fragment5);
        fragments.add(fragment6);

        viewPager.setAdapter(new BannerAdapter(((HomeActivity) mContext).getSupportFragmentManager(), fragments));
        // Starts on position 2, the first real page, showing feature 0.
        viewPager.setCurrentItem(2, false);
        // Keeps all seven pages alive, so a jump to a twin page shows an already created page.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        Log.d("", "");
                        mask.setVisibility(GONE);
                        // When a scroll settles on a copy page, jump to its twin without
                        // animation: 1 to 4, 5 to 2, 0 or 6 to 3.
                        if (viewPager.getCurrentItem() == 1) {
                            viewPager.setCurrentItem(4, false);
                        } else if (viewPager.getCurrentItem() == 5) {
                            viewPager.setCurrentItem(2, false);
                        } else if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 6) {
                            viewPager.setCurrentItem(3, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        Log.d("", "");
                        mask.setVisibility(VISIBLE);
                        // Repeats the remap as a drag begins, so the drag starts from an inner
                        // page.
                        if (viewPager.getCurrentItem() == 1) {
                            viewPager.setCurrentItem(4, false);
                        } else if (viewPager.getCurrentItem() == 5) {
                            viewPager.setCurrentItem(2, false);
                        } else if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 6) {
                            viewPager.setCurrentItem(3, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        Log.d("", "");
                        mask.setVisibility(GONE);
                        break;
                }
            }
        });

        // Replaces ViewPager's private mScroller by reflection with a BannerScroller set to 600.
        // If this fails, the exception is swallowed and the default scroller stays.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            BannerScroller scroller = new BannerScroller(viewPager.getContext());
            scroller.setDuration(600);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
        }

        startAutoPlay();
    }

    /**
     * Removing before posting keeps at most one pending task, so repeated calls restart the
     * 4-second wait instead of stacking advances.
     */
    public void startAutoPlay() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
        mask.setVisibility(GONE);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(task);
        mask.setVisibility(GONE);
    }
    /**
     * Moves a copy page to its twin with animation, unlike the idle remap; inner pages 2 to 4 are
     * left as they are.
     */
    public void reset() {
        switch (viewPager.getCurrentItem()) {
            case 1:
                viewPager.setCurrentItem(4);
                break;
            case 0:
            case 6:
                viewPager.setCurrentItem(3);
                break;
            case 5:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Pressing pauses auto-play, and lifting or cancelling the touch restarts it; the event is
        // then dispatched normally.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            startAutoPlay();
        } else if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

}
