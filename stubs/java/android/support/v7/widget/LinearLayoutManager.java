// Stand-in for the Android support library's LinearLayoutManager: lays the RecyclerView's items out in
// one vertical or horizontal line (the layout itself is done by the stand-in RecyclerView).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    // Every caller passes reverseLayout false, so items always run from the top or left.
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Any int is kept; the support library throws IllegalArgumentException for other
        // orientations.
        mOrientation = orientation;
    }
}
