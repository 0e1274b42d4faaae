/*
 * Image view that reuses its width constraint as its height constraint, so an exact width gives a
 * square view of that size.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // square view: height follows width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ImageView's own measuring still runs on the copied spec, so under a non-exact width the
        // drawable can affect the final height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
