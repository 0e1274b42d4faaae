// Stand-in for the SVG map-view library's view: loads an SVG file's paths (SVGParser), draws them fitted
// into the view (filled with each PathItem's colour, then outlined) and reports the PathItem under a tap.
package com.jiahuan.svgmapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jiahuan.svgmapview.core.helper.map.PathItem;
import com.jiahuan.svgmapview.core.helper.map.SVGParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SVGMapView extends View {
    public interface OnPathClickListener {
        void onPathClick(PathItem item);
    }

    private List<PathItem> items = new ArrayList<>();
    private final RectF frame = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPathClickListener listener;
    private float downX, downY;

    public SVGMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
    }

    /** Reads the SVG file; false when it cannot be read or holds no paths. */
    public boolean load(File file) {
        try {
            items = SVGParser.parse(new String(Files.readAllBytes(file.toPath()), "UTF-8"), frame);
        } catch (Exception e) {
            e.printStackTrace();
            items = new ArrayList<>();
        }
        invalidate();
        return !items.isEmpty() && !frame.isEmpty();
    }

    public List<PathItem> getPathItems() {
        return items;
    }

    public void setOnPathClickListener(OnPathClickListener listener) {
        this.listener = listener;
    }

    /** The topmost PathItem under the view point (x, y), or null. */
    public PathItem getPathItemAt(float x, float y) {
        Matrix inverse = new Matrix();
        fit(getWidth(), getHeight()).invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isTouch(point[0], point[1])) return items.get(i);
        }
        return null;
    }

    /** The picture on white, width pixels wide, height following the picture's proportions. */
    public Bitmap toBitmap(int width) {
        int height = Math.max(1, Math.round(width * frame.height() / frame.width()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawPicture(canvas, width, height);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPicture(canvas, getWidth(), getHeight());
    }

    private void drawPicture(Canvas canvas, int width, int height) {
        if (items.isEmpty()) return;
        canvas.save();
        canvas.concat(fit(width, height));
        // outlines keep about 1.5dp whatever the scale
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f / matrix.mapRadius(1f));
        for (PathItem item : items) {
            item.drawFill(canvas, fillPaint);
        }
        for (PathItem item : items) {
            item.drawOutline(canvas, strokePaint);
        }
        canvas.restore();
    }

    private Matrix fit(int width, int height) {
        matrix.setRectToRect(frame, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            PathItem item = getPathItemAt(event.getX(), event.getY());
            if (item != null && listener != null) listener.onPathClick(item);
        }
        return true;
    }
}
