/*
 * A CardView that passes its width spec as the height spec as well, so an exact width of 300
 * pixels measures 300 by 300.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.myart;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class AssistItemView extends CardView {
    public AssistItemView(Context context) {
        super(context);
    }

    public AssistItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //高度跟随宽度，保持正方形
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
