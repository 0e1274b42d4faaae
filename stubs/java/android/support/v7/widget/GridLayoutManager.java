// Stand-in for the Android support library's GridLayoutManager: items fill lines of spanCount equal
// cells, each taking getSpanSize(position) cells of its line; an item that does not fit starts the
// next line.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    };

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // No check that spanCount is at least 1; the support library throws
        // IllegalArgumentException.
        mSpanCount = spanCount;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    @Override
    int spans() {
        return mSpanCount;
    }

    @Override
    int spanSize(int position) {
        return mSpanSizeLookup.getSpanSize(position);
    }

    /** Layout params of every RecyclerView child: the cells it was given at the last layout. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * These start at 0 and 1; the support library starts them at -1 and 0.
         */
        int mSpanIndex;
        int mSpanSize = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getSpanIndex() {
            return mSpanIndex;
        }

        public int getSpanSize() {
            return mSpanSize;
        }
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);

        /** The line the item at adapterPosition falls on, filling lines of spanCount cells from position 0. */
        public int getSpanGroupIndex(int adapterPosition, int spanCount) {
            int group = 0;
            int index = 0;
            for (int i = 0; i <= adapterPosition; i++) {
                int size = getSpanSize(i);
                if (index + size > spanCount) {
                    group++;
                    index = 0;
                }
                index += size;
            }
            return group;
        }
    }
}
