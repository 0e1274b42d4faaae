/*
 * Holds one category's pictures and which one is selected; enterGraph selects by position, while
 * setCurrentGraph sets the graph alone and leaves _current unchanged.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

import java.util.ArrayList;
import java.util.List;

public class Chapter {
    public String identifier;   // 标识
    public String coverName;    // 封面名
    public String diaplayName;  // 显示名字
    public String md5Str;
    public List<Graph> graphs = new ArrayList<>();

    public int _current = 0;
    public Graph _graph;

    public Chapter() {
    }

    public void enterGraph(int index)
    {
        _current = index;
        // An out-of-range index throws here, after _current has already changed.
        _graph = graphs.get(index);
    }

    public void setCurrentGraph(Graph graph) { _graph = graph; }
    public Graph getCurrentGraph()
    {
        return _graph;
    }
}
