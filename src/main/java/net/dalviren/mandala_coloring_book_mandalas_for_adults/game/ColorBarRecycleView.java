/*
 * A RecyclerView that takes every touch for itself and turns a short press-and-release into a
 * click on the child under the finger. It also halves horizontal fling speed.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.game;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScrollUtil;

public class ColorBarRecycleView extends RecyclerView
{
    private float mStartX;
    private float mStartY;

    public ColorBarRecycleView(Context context)
    {
        super(context);
    }

    public ColorBarRecycleView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }
    @Override
    public boolean fling(int velocityX, int velocityY)
    {
        // Only the horizontal velocity is halved; for example, a 3000 px/s fling starts at 1500.
        return super.fling((int) (0.5 * velocityX), velocityY);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        // Returning true for every event keeps touches from reaching the children directly, so
        // their click listeners fire only through the callOnClick in onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        switch (e.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                Log.d("", "");
                // The press point is stored so that ACTION_UP can measure how far the finger
                // moved.
                mStartX = e.getX();
                mStartY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("", "");
                break;
            case MotionEvent.ACTION_UP:
                Log.d("", "");
                // Example: down at (100, 40) and up at (103, 44) gives a distance of 5 pixels,
                // which counts as a tap only if it is below ScrollUtil.TOUCH_SLOP.
                double distance = Math.sqrt(Math.pow(e.getX() - mStartX, 2) + Math.pow(e.getY() - mStartY, 2));
                // treat a short movement as a tap on the child under the finger
                if (distance < ScrollUtil.TOUCH_SLOP)
                {
                    for (int i = 0; i < getChildCount(); i++)
                    {
                        View view = getChildAt(i);
                        if (view != null)
                        {
                            // Only the x coordinate is checked against each child's left and right
                            // edges, and the first child that matches gets the click.
                            if (e.getX() >= view.getLeft() && e.getX() <= view.getRight())
                            {
                                view.callOnClick();
                                break;
                            }
                        }
                    }
                }

                break;
        }



        // The event is still passed to RecyclerView, so scrolling and flinging keep working around
        // the tap handling.
        return super.onTouchEvent(e);
    }
}
