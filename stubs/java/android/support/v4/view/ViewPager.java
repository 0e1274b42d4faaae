// Stand-in for the Android support library's ViewPager: lays its adapter's pages side by side, one
// pager width each, and scrolls to the current one. Pages within the offscreen limit of the current
// item are created and then kept. setCurrentItem(i, true) and the end of a drag settle through
// mScroller; a horizontal drag beyond mTouchSlop moves the pages with the finger.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private PagerAdapter mAdapter;
    private final SparseArray<Object> mItems = new SparseArray<>();
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private Scroller mScroller;
    private int mTouchSlop;
    private int mScrollState = SCROLL_STATE_IDLE;
    private float mLastX;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (mScrollState != SCROLL_STATE_SETTLING) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postOnAnimation(this);
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        // Pages of a previous adapter stay in mItems and mCurItem is kept, while the library
        // destroys the old pages and returns to page 0 when the adapter is replaced.
        mAdapter = adapter;
        populate();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        if (changed) {
            for (OnPageChangeListener l : mListeners) {
                l.onPageSelected(item);
            }
        }
        int dx = item * getWidth() - getScrollX();
        if (smoothScroll && dx != 0) {
            // Scroller's default duration is used here, while the library derives the settle time
            // from the distance and velocity, up to a cap.
            mScroller.startScroll(getScrollX(), 0, dx, 0);
            setScrollState(SCROLL_STATE_SETTLING);
            removeCallbacks(mSettle);
            postOnAnimation(mSettle);
        } else {
            mScroller.abortAnimation();
            scrollTo(item * getWidth(), 0);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        // A limit below 1 is taken as is here, while the library raises it to 1.
        mOffscreenPageLimit = limit;
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    private void populate() {
        int last = Math.min(mAdapter.getCount() - 1, mCurItem + mOffscreenPageLimit);
        for (int i = Math.max(0, mCurItem - mOffscreenPageLimit); i <= last; i++) {
            if (mItems.get(i) == null) {
                mItems.put(i, mAdapter.instantiateItem(this, i));
            }
        }
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            for (OnPageChangeListener l : mListeners) {
                l.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (int k = 0; k < mItems.size(); k++) {
                if (mAdapter.isViewFromObject(child, mItems.valueAt(k))) {
                    int left = mItems.keyAt(k) * width;
                    child.layout(left, 0, left + width, b - t);
                }
            }
        }
        if (mScrollState == SCROLL_STATE_IDLE) {
            scrollTo(mCurItem * width, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        if (width > 0) {
            for (OnPageChangeListener listener : mListeners) {
                listener.onPageScrolled(l / width, (l % width) / (float) width, l % width);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragPastSlop(ev.getX());
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startDragPastSlop(ev.getX());
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int max = (mAdapter.getCount() - 1) * getWidth();
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - ev.getX()))), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    // The target is simply the nearest page to the scroll position, while the
                    // library also weighs the fling velocity and distance.
                    setCurrentItem(Math.round(getScrollX() / (float) getWidth()), true);
                    if (mScrollState == SCROLL_STATE_DRAGGING) {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                break;
        }
        return true;
    }

    private void startDragPastSlop(float x) {
        // Vertical travel is ignored here, while the library starts a drag only when the
        // horizontal travel is over twice the vertical.
        if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(x - mLastX) > mTouchSlop) {
            mLastX = x;
            mScroller.abortAnimation();
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }
}
