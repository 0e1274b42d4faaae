/*
 * Image view with three public fields that other code reads and writes. It has no logic of its
 * own, so isLoaded stays false and idx stays -1 until a caller assigns them.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CustomImageView extends AppCompatImageView {

    public boolean isLoaded = false;
    public String url = "";
    public int idx = -1;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
