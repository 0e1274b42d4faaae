/*
 * Reads screen facts from the context's resources and display metrics: density, pixel size, and
 * whether the screen layout counts as large. It also measures a single view on demand. Every
 * method is static and keeps no state, so results follow the current configuration at the moment
 * of the call.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenUtil {

    /**
     * Measures the view itself, so it works before the first layout pass.
     */
    public static int getViewHeight(View view) {
        // Size 0 with UNSPECIFIED lets the view report its preferred height with no limit from a
        // parent, which can differ from the height it gets in a real layout.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Large and extra-large screen layouts count as tablets.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout, dropping the long-screen and
        // direction flags packed into the same int.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The pixel sizes follow the current orientation, so width and height swap when the device
        // rotates.
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
