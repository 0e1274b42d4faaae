/*
 * Holds an ordered list of Record entries that starts empty on construction.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.helper;

import java.util.ArrayList;

public class HistoryRecord {
    public ArrayList<Record> records;

    public HistoryRecord()
    {
        records = new ArrayList<>();
    }
}
