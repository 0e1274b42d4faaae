package net.dalviren.mandala_coloring_book_mandalas_for_adults.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a plain grid (no header): every column ends up the same width.
 */
public class EvenGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount, spacing;
    private boolean includeEdge;

    public EvenGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Columns come from position alone, so every item must span one column.
        int column = position % spanCount;

        if (includeEdge) {
            // Outer edges get the full spacing too: with 2 columns and spacing 30, column 0 gets
            // left 30, right 15 and column 1 left 15, right 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) outRect.top = spacing;
            // Every row gets spacing below; only the first row gets it above.
            outRect.bottom = spacing;
        } else {
            // Inner gaps only: with 2 columns and spacing 30, column 0 gets left 0, right 15 and
            // column 1 left 15, right 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) outRect.top = spacing;
        }
    }
}
