// Stand-in for the SVG map-view library's PathItem: one closed region of the picture (one SVG <path>),
// held as an android.graphics.Path in SVG units, with its fill colour, a hit test and its drawing.
package com.jiahuan.svgmapview.core.helper.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class PathItem {
    // The hit region is built at this many pixels per SVG unit, so small viewBoxes still test finely.
    private static final float HIT_SCALE = 8f;

    private final Path path;
    private Region region;
    private int fillColor = Color.WHITE;

    public PathItem(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /** x and y are in SVG units. */
    public boolean isTouch(float x, float y) {
        if (region == null) {
            Matrix scale = new Matrix();
            scale.setScale(HIT_SCALE, HIT_SCALE);
            Path scaled = new Path();
            path.transform(scale, scaled);
            RectF bounds = new RectF();
            scaled.computeBounds(bounds, true);
            Rect clip = new Rect();
            bounds.roundOut(clip);
            region = new Region();
            region.setPath(scaled, new Region(clip));
        }
        return region.contains(Math.round(x * HIT_SCALE), Math.round(y * HIT_SCALE));
    }

    public void drawFill(Canvas canvas, Paint paint) {
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
    }

    public void drawOutline(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }
}
