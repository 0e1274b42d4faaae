package net.dalviren.mandala_coloring_book_mandalas_for_adults.game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of color_bar_item_view; ColorBarAdapter sets its background to the palette colour.
 */
public class MyRelativeLayout extends RelativeLayout
{
    /**
     * The (Context, AttributeSet) constructor is what lets layout XML inflate it.
     */
    public MyRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
