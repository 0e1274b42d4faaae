package net.dalviren.mandala_coloring_book_mandalas_for_adults.common;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller whose every scroll takes the duration set here, used for the banner's page animation.
 */
public class BannerScroller extends Scroller {
    private int mDuration = 250;

    public BannerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored; every scroll takes mDuration, 250 ms unless
        // setDuration changed it.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
