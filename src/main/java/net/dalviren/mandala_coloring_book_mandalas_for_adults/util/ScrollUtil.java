/*
 * Raises the drag distance a ViewPager or RecyclerView needs before it starts scrolling by writing
 * TOUCH_SLOP into its private mTouchSlop field through reflection.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.util;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ScrollUtil {

    public static final int TOUCH_SLOP = 48;

    /**
     * Any other ViewGroup is left unchanged; if the field is missing or access is refused, the
     * exception is only printed and the view keeps its own slop.
     */
    public static void setTouchSlop(ViewGroup viewGroup) {
        try {
            if (viewGroup instanceof ViewPager) {
                Field field = ViewPager.class.getDeclaredField("mTouchSlop");
                field.setAccessible(true);
                field.setInt(viewGroup, ScrollUtil.TOUCH_SLOP);
            } else if (viewGroup instanceof RecyclerView) {
                Field field = RecyclerView.class.getDeclaredField("mTouchSlop");
                field.setAccessible(true);
                field.setInt(viewGroup, ScrollUtil.TOUCH_SLOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
