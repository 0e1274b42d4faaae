// Stand-in for the Android support library's RecyclerView: a ViewGroup that creates and binds a
// holder for every adapter item (no recycling), places them in a line or grid as its
// LinearLayoutManager/GridLayoutManager says, each inset by its margins and every ItemDecoration's
// offsets, and scrolls them by drag, fling and the scroll calls, telling its OnScrollListeners.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private final OverScroller mScroller;
    private VelocityTracker mVelocity;
    private float mLastTouch;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mSettled;
    // How far the content is scrolled along the layout's orientation, and its whole length.
    private int mOffset;
    private int mLength;
    private boolean mDirty;
    private LayoutManager mLayout;
    private Adapter mAdapter;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final State mState = new State();

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int d = mScroller.getCurrX() - mSettled;
            mSettled += d;
            if (scrollAxis(d) == d && more) {
                postOnAnimation(this);
            } else {
                mScroller.abortAnimation();
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        mDecorations.add(decoration);
        requestLayout();
    }

    // Only a hint for the real library's layout shortcuts; every layout here measures all items.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    // Items change without animating, so the animator is not kept.
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mHolders.clear();
        // A null adapter throws NullPointerException here, where the library accepts it. The old
        // adapter is not detached, so its notify calls still reach this view, unlike in the
        // library.
        adapter.mRecyclerView = this;
        adapter.onAttachedToRecyclerView(this);
        dataChanged(-1);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public int getChildAdapterPosition(View child) {
        // A view that is not a child of this list gives -1 here, while the library throws
        // IllegalArgumentException for it.
        ViewHolder holder = holderOf(child);
        return holder == null ? -1 : holder.mPosition;
    }

    private ViewHolder holderOf(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) return holder;
        }
        return null;
    }

    // The removed item's holder leaves at once, so later holders' positions are right before the next
    // layout; that layout rebinds every item.
    void dataChanged(int removed) {
        if (removed >= 0 && removed < mHolders.size()) {
            mHolders.remove(removed).mPosition = -1;
            for (int i = removed; i < mHolders.size(); i++) {
                mHolders.get(i).mPosition = i;
            }
        }
        mDirty = true;
        requestLayout();
    }

    // Keeps the holder at each position when its view type is unchanged, creates the others, binds
    // all of them and makes the children exactly their views in adapter order.
    @SuppressWarnings("unchecked")
    private void update() {
        mDirty = false;
        List<ViewHolder> old = new ArrayList<>(mHolders);
        mHolders.clear();
        boolean v = vertical();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = i < old.size() && old.get(i).mViewType == type ? old.get(i) : null;
            if (holder == null) {
                holder = mAdapter.onCreateViewHolder(this, type);
                holder.mViewType = type;
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // Every item gets GridLayoutManager.LayoutParams here, even under a
                // LinearLayoutManager, where the library uses RecyclerView.LayoutParams. A cast to
                // the grid params therefore succeeds in either layout, unlike in the library.
                if (!(lp instanceof GridLayoutManager.LayoutParams)) {
                    holder.itemView.setLayoutParams(new GridLayoutManager.LayoutParams(lp != null ? lp
                            : new ViewGroup.LayoutParams(v ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                            v ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT)));
                }
            }
            holder.mPosition = i;
            mHolders.add(holder);
            mAdapter.onBindViewHolder(holder, i);
        }
        for (ViewHolder holder : old) {
            if (!mHolders.contains(holder)) holder.mPosition = -1;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (holderOf(getChildAt(i)) == null) removeViewsInLayout(i, 1);
        }
        for (int i = 0; i < mHolders.size(); i++) {
            View child = mHolders.get(i).itemView;
            if (getChildAt(i) != child) addViewInLayout(child, i, child.getLayoutParams(), true);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutManager.LayoutParams(getContext(), attrs);
    }

    private boolean vertical() {
        return mLayout == null || mLayout.mOrientation == OrientationHelper.VERTICAL;
    }

    // Measures every item: the lines are cut into spans() equal cells across, an item gets the
    // cells of its span size (minus its insets) and its own layout size along the line; a line is as
    // long as its longest item with insets.
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        if (mDirty && mAdapter != null) update();
        boolean v = vertical();
        int crossSpec = v ? widthSpec : heightSpec;
        int crossMode = MeasureSpec.getMode(crossSpec) == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
        int padCross = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int padMain = v ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int cross = MeasureSpec.getSize(crossSpec) - padCross;
        int main = MeasureSpec.getSize(v ? heightSpec : widthSpec) - padMain;
        int spans = mLayout.spans();
        int index = 0, start = 0, line = 0, extent = 0;
        Rect insets = new Rect(), r = new Rect();
        for (ViewHolder holder : mHolders) {
            View child = holder.itemView;
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) child.getLayoutParams();
            int size = mLayout.spanSize(holder.mPosition);
            if (index + size > spans) {
                start += line;
                line = 0;
                index = 0;
            }
            lp.mSpanIndex = index;
            lp.mSpanSize = size;
            insets.set(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            for (ItemDecoration decoration : mDecorations) {
                r.setEmpty();
                decoration.getItemOffsets(r, child, this, mState);
                insets.left += r.left;
                insets.top += r.top;
                insets.right += r.right;
                insets.bottom += r.bottom;
            }
            int a = index * cross / spans, b = (index + size) * cross / spans;
            int insetCross = v ? insets.left + insets.right : insets.top + insets.bottom;
            int insetMain = v ? insets.top + insets.bottom : insets.left + insets.right;
            int lpMain = v ? lp.height : lp.width;
            int childCross = MeasureSpec.makeMeasureSpec(Math.max(0, b - a - insetCross), crossMode);
            int childMain = lpMain == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(lpMain == LayoutParams.MATCH_PARENT ? main - insetMain : lpMain, MeasureSpec.EXACTLY);
            child.measure(v ? childCross : childMain, v ? childMain : childCross);
            holder.mStart = start;
            holder.mX = v ? a + insets.left : start + insets.left;
            holder.mY = v ? start + insets.top : a + insets.top;
            line = Math.max(line, insetMain + (v ? child.getMeasuredHeight() : child.getMeasuredWidth()));
            extent = Math.max(extent, a + insetCross + (v ? child.getMeasuredWidth() : child.getMeasuredHeight()));
            index += size;
        }
        mLength = start + line;
        int w = v ? extent + padCross : mLength + padMain;
        int h = v ? mLength + padMain : extent + padCross;
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No listener hears of a layout here, while the library calls onScrolled with 0, 0 after a
        // layout that changes the visible range.
        mOffset = clamp(mOffset);
        place();
    }

    private void place() {
        boolean v = vertical();
        for (ViewHolder holder : mHolders) {
            View child = holder.itemView;
            int x = getPaddingLeft() + holder.mX - (v ? 0 : mOffset);
            int y = getPaddingTop() + holder.mY - (v ? mOffset : 0);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    private int clamp(int offset) {
        int view = vertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, Math.min(offset, mLength - view));
    }

    /** Moves the content by d pixels along the orientation, as far as it can go; returns how far it went. */
    private int scrollAxis(int d) {
        d = clamp(mOffset + d) - mOffset;
        if (d == 0) return 0;
        mOffset += d;
        place();
        invalidate();
        boolean v = vertical();
        for (OnScrollListener listener : mScrollListeners) {
            listener.onScrolled(this, v ? 0 : d, v ? d : 0);
        }
        return d;
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollAxis(vertical() ? y : x);
    }

    /**
     * canScrollHorizontally is not overridden, so View's defaults make it false for a horizontal
     * list, while the library reports whether the items can still move.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return vertical() && clamp(mOffset + direction) != mOffset;
    }

    public void scrollToPosition(int position) {
        if (position >= mHolders.size()) return;
        stopSettling(SCROLL_STATE_IDLE);
        // This puts the item's line at the start edge (as far as the clamp allows), while
        // LinearLayoutManager scrolls only the least amount that makes the item visible.
        scrollAxis(mHolders.get(position).mStart - mOffset);
    }

    public void smoothScrollToPosition(int position) {
        if (position >= mHolders.size()) return;
        int d = mHolders.get(position).mStart - mOffset;
        smoothScrollBy(vertical() ? 0 : d, vertical() ? d : 0);
    }

    public void smoothScrollBy(int dx, int dy) {
        int d = clamp(mOffset + (vertical() ? dy : dx)) - mOffset;
        if (d == 0) return;
        mScroller.startScroll(0, 0, d, 0);
        settle();
    }

    public boolean fling(int velocityX, int velocityY) {
        int velocity = vertical() ? velocityY : velocityX;
        if (Math.abs(velocity) < mMinFling) return false;
        // The velocity is not capped at mMaxFling here, while the library clamps it to the maximum
        // fling velocity.
        mScroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        settle();
        return true;
    }

    // Runs the scroller one animation frame at a time; the scroller's x is the distance along the orientation.
    private void settle() {
        mSettled = 0;
        removeCallbacks(mSettle);
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(mSettle);
    }

    private void stopSettling(int newState) {
        if (mScrollState != SCROLL_STATE_SETTLING) return;
        removeCallbacks(mSettle);
        mScroller.abortAnimation();
        setScrollState(newState);
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        for (OnScrollListener listener : mScrollListeners) {
            listener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    // A move past the touch slop starts dragging (taking the gesture from the children); lifting the
    // finger flings with its velocity. Returns whether a drag is going on.
    private boolean drag(MotionEvent e) {
        if (mVelocity == null) mVelocity = VelocityTracker.obtain();
        mVelocity.addMovement(e);
        float p = vertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch = p;
                stopSettling(SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(p - mLastTouch) > mTouchSlop) {
                    mLastTouch = p;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int d = (int) (mLastTouch - p);
                    mLastTouch -= d;
                    scrollAxis(d);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocity.computeCurrentVelocity(1000, mMaxFling);
                if (mScrollState == SCROLL_STATE_DRAGGING && (e.getActionMasked() == MotionEvent.ACTION_CANCEL
                        || !fling((int) -mVelocity.getXVelocity(), (int) -mVelocity.getYVelocity()))) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                mVelocity.recycle();
                mVelocity = null;
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    public static class State {
    }

    /** Arrangement of the items: a line (one span per line) or, in GridLayoutManager, a grid. */
    public abstract static class LayoutManager {
        int mOrientation = OrientationHelper.VERTICAL;

        int spans() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mViewType;
        // Content coordinates of the item's view and the start of its line along the orientation.
        int mX;
        int mY;
        int mStart;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The item's adapter position, -1 once it was removed. */
        public final int getAdapterPosition() {
            return mPosition;
        }

        /**
         * This is the same value as getAdapterPosition here, while in the library the layout
         * position keeps its old value until the next layout after an adapter change.
         */
        public final int getLayoutPosition() {
            return mPosition;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        // Stable ids only matter to recycling, which this stand-in does not do.
        public void setHasStableIds(boolean hasStableIds) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            changed(-1);
        }

        public final void notifyItemChanged(int position) {
            changed(-1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            changed(-1);
        }

        public final void notifyItemRemoved(int position) {
            changed(position);
        }

        private void changed(int removed) {
            if (mRecyclerView != null) mRecyclerView.dataChanged(removed);
        }
    }

    public abstract static class ItemDecoration {
        /** Fills outRect with the space to keep around view; it arrives empty. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public abstract static class ItemAnimator {
        public void setRemoveDuration(long removeDuration) {
        }

        public void setChangeDuration(long changeDuration) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
