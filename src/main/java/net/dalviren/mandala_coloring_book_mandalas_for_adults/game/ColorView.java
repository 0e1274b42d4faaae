package net.dalviren.mandala_coloring_book_mandalas_for_adults.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.PalletteManager;

/**
 * One colour slot of a palette page. The colour is read from PalletteManager at every draw, so
 * invalidate() shows a changed Recent slot; a slot whose colour is 0 (unused) is an empty circle.
 */
public class ColorView extends View
{
    public int page;
    public int index;
    public boolean isSelected = false;

    private int size;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorView(Context context, int size, int page, int index)
    {
        super(context);
        this.size = size;
        this.page = page;
        this.index = index;
    }

    public void showSelectImage()
    {
        isSelected = true;
        invalidate();
    }

    public void hideSelectImage()
    {
        isSelected = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // For size 64: ringWidth is 4 and the dot radius 32 - 8 = 24; the selection ring of radius
        // 30 and stroke 4 spans 28 to 32 and touches the view edge.
        float center = size / 2f;
        float ringWidth = size / 16f;
        // The dot leaves room around it for the selection ring.
        float radius = center - ringWidth * 2;
        int color = PalletteManager.getInstance().getColor(page, index);
        if (color == 0)
        {
            // The paint is shared, so each branch sets style and colour before drawing.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ringWidth / 2);
            mPaint.setColor(Color.LTGRAY);
        }
        else
        {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);
        }
        canvas.drawCircle(center, center, radius, mPaint);

        if (isSelected)
        {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ringWidth);
            mPaint.setColor(Color.DKGRAY);
            // A stroke is centred on the circle, so radius center - ringWidth / 2 keeps the whole
            // ring inside the view.
            canvas.drawCircle(center, center, center - ringWidth / 2, mPaint);
        }
    }
}
