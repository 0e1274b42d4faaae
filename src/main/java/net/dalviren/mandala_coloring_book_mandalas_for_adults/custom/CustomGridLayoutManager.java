/*
 * A GridLayoutManager that passes its four constructor arguments straight through and adds nothing
 * else.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
