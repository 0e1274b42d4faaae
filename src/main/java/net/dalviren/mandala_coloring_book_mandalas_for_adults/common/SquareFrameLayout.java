/*
 * Frame layout that measures itself with the width constraint standing in for the height
 * constraint as well. With an exact width, its height comes out equal to that width.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(@NonNull Context context) {
        super(context);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // square layout: height follows width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact 300px width also becomes an exact 300px height, so children lay out in a 300 by
        // 300 box. In other measure modes the result depends on the children.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
