/*
 * Writes graph.json and category.json into the files dir with FileUtil, together with saved
 * history indices. It then checks what GraphManager, ChapterManager and PalletteManager build from
 * them. The first test covers duplicate and future-dated graphs, history index correction, chapter
 * membership, order hints and finding a graph's chapter. The second covers the capped
 * recent-colours palette and how the current colour maps to a page and index.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.GraphActivityTest;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Graphs and chapters are read from small JSON in the files dir, which wins over the assets. */
@RunWith(RobolectricTestRunner.class)
public class ManagerRulesTest {
    /**
     * md5 and firebase_name are left empty, so only name, category and date vary between entries.
     */
    private static String graph(String name, String category, String date) {
        return "{\"category\":\"" + category + "\",\"date\":\"" + date + "\",\"name\":\"" + name
                + "\",\"svg_md5\":\"\",\"thumb_md5\":\"\",\"firebase_name\":\"\"}";
    }

    private static List<String> names(List<Graph> graphs) {
        List<String> names = new ArrayList<>();
        for (Graph graph : graphs) names.add(graph.pName);
        return names;
    }

    @Test
    public void graphsAndChaptersFollowTheirRules() throws Exception {
        AppTestSupport.resetApp();
        Context context = RuntimeEnvironment.getApplication();
        List<String> data = new ArrayList<>();
        // Creates g0 to g21: even ones go in c_a, odd ones in two categories, x and c_b, separated
        // by a comma.
        for (int i = 0; i < 22; i++) data.add(graph("g" + i, i % 2 == 0 ? "c_a" : "x,c_b", "2018-01-01 00:00:00"));
        // Adds a second g1 in c_a and a picture dated 2999 that must not be listed.
        data.add(graph("g1", "c_a", "2018-01-01 00:00:00"));
        data.add(graph("late", "c_a", "2999-01-01 00:00:00"));
        FileUtil.saveFileTo_datadata(context, "graph.json",
                "{\"data\":[" + String.join(",", data) + "],\"c_a\":\"g4\",\"c_b\":\"g5|g3\"}");
        FileUtil.saveFileTo_datadata(context, "category.json", "{\"data\":["
                + "{\"cover\":\"n.png\",\"display_name\":\"New\",\"identifier\":\"c_new\",\"md5\":\"\"},"
                + "{\"cover\":\"a.png\",\"display_name\":\"A\",\"identifier\":\"c_a\",\"md5\":\"\"},"
                + "{\"cover\":\"b.png\",\"display_name\":\"B\",\"identifier\":\"c_b\",\"md5\":\"\"}]}");
        // g0 claims history 3 but only g0_1_preview.png exists; g2 claims -1.
        Config.mSp.edit().putInt("g0_hIndex", 3).putInt("g2_hIndex", -1).commit();
        GraphActivityTest.savePng("g0_1_preview.png");

        GraphManager.getInstance().initGraphDatas(context);
        List<Graph> graphs = GraphManager.getInstance().graphs;
        // 22 means g0 to g21 only: the repeated g1 and late are not added.
        assertEquals(22, graphs.size());
        // graphs[1] is g1, now carrying the duplicate's category c_a in place of x,c_b.
        assertEquals("c_a", graphs.get(1).categoryName);
        // g0's stored 3 is corrected to 1, the version whose preview exists, and g2's -1 becomes
        // 0.
        assertEquals(1, graphs.get(0).historyIndex);
        assertEquals(0, graphs.get(2).historyIndex);

        ChapterManager chapters = ChapterManager.getInstance();
        chapters.initChapterDatas(context);
        // The first chapter, New, holds the first 20 graphs in list order.
        assertEquals(names(graphs.subList(0, 20)), names(chapters.chapters.get(0).graphs));
        // c_a holds the 11 even graphs plus g1, with g4, named in the c_a key, first.
        assertEquals(12, chapters.chapters.get(1).graphs.size());
        assertEquals("g4", chapters.chapters.get(1).graphs.get(0).pName);
        // c_b starts with g5 then g3 from the key, followed by the other odd graphs in list order;
        // g1 is absent because it moved to c_a.
        assertEquals("[g5, g3, g7, g9]", names(chapters.chapters.get(2).graphs).subList(0, 4).toString());

        // g7 is among the first 20, so it is found in New, and late was never loaded, so it gives
        // false.
        assertTrue(chapters.enterGraph("g7.png"));
        assertEquals("New", chapters.getCurrentChapter().diaplayName);
        assertEquals("g7", chapters.getCurrentChapter().getCurrentGraph().pName);
        assertFalse(chapters.enterGraph("late.png"));
    }

    @Test
    public void recentColoursStayAt33NewestFirstAndCurrentColourPicksItsFirstPalette() throws Exception {
        AppTestSupport.resetApp();
        PalletteManager manager = PalletteManager.getInstance();
        manager.initPalletteDatas(RuntimeEnvironment.getApplication());
        assertEquals(manager.getColor(0, 0), manager.getCurrentColor());
        assertEquals(0, manager.lastPageCount());

        int red = 0xFFFF0000, blue = 0xFF0000FF;
        manager.addColorToLastPallette(red);
        manager.addColorToLastPallette(blue);
        // Three adds with red repeated count as 2 distinct colours, and red moves back to the
        // front; the list itself stays 33 long.
        manager.addColorToLastPallette(red);
        List<Integer> recent = manager.palletteList.get(manager.palletteList.size() - 1).colors;
        assertEquals(33, recent.size());
        assertEquals(2, manager.lastPageCount());
        assertEquals(red, (int) recent.get(0));
        assertEquals(blue, (int) recent.get(1));

        int ocean = manager.getColor(1, 3);
        manager.addColorToLastPallette(ocean);
        // ocean is also in the recent palette, yet page and index point to palette 1, position 3,
        // where getColor found it.
        manager.setCurrentColor(ocean);
        assertEquals(1, manager.page);
        assertEquals(3, manager.index);
        assertEquals(ocean, manager.getCurrentColor());
        // A colour found in no palette leaves the current colour as ocean.
        manager.setCurrentColor(0xFF123456);
        assertEquals(ocean, manager.getCurrentColor());

        // 40 more colours push the count to the cap of 33, and the newest, 0xFF000028 (i = 40),
        // comes first.
        for (int i = 1; i <= 40; i++) {
            manager.addColorToLastPallette(0xFF000000 | i);
        }
        assertEquals(33, recent.size());
        assertEquals(33, manager.lastPageCount());
        assertEquals(0xFF000028, (int) recent.get(0));
    }
}
