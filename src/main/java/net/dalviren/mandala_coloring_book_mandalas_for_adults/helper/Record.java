/*
 * Mutable pair of a PathItem and an int color, the element type of HistoryRecord's list.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.helper;

import com.jiahuan.svgmapview.core.helper.map.PathItem;

public class Record {
    private PathItem pathItem;
    /**
     * recordColor is 0 until setRecordColor is called.
     */
    private int recordColor;

    public PathItem getPathItem() {
        return pathItem;
    }

    public void setPathItem(PathItem pathItem) {
        this.pathItem = pathItem;
    }

    public int getRecordColor() {
        return recordColor;
    }

    public void setRecordColor(int recordColor) {
        this.recordColor = recordColor;
    }
}
