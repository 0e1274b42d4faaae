/*
 * Sets spacing around items in a RecyclerView laid out by a GridLayoutManager. Every item gets
 * bottom spacing. Side spacing is split by column, so outer edges get full spacing and the gap
 * between two columns adds up to spacing. First-row items get no side spacing.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.common;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpancingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount, spacing;
    private boolean includeEdge;

    public GridSpancingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // This local takes the layout manager's current span count and hides the constructor's
        // value for the rest of the method.
        int spanCount = layoutManager.getSpanCount();
        outRect.bottom = spacing;
        if (lp.getSpanSize() == spanCount) {
            outRect.left = spacing;
            outRect.right = spacing;
        } else {
            // With spacing 20 over 2 columns, column 0 gets left 20 and right 30 - 20 = 10. Column
            // 1 gets left 10 and right 20, so the gap between them is 20.
            outRect.left = (int) ((float) (spanCount - lp.getSpanIndex()) / spanCount * spacing);
            outRect.right = (int) ((float) spacing * (spanCount + 1) / spanCount - outRect.left);
        }

        // no horizontal offsets on the first row
        if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
            // The bottom spacing set above still applies to these first-row items.
            outRect.left = 0;
            outRect.right = 0;
        }

    }

}
