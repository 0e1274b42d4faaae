/*
 * Checks Graph.deleteHistory on files named g_<version>_save.png, g_<version>_preview.png and
 * g_<version>.txt under Config.FILE_ROOT_PATH. Deleting the current version 2 removes its files
 * and drops historyIndex to 0. Version 1 is skipped because it has only a preview and no save, and
 * the new index is stored in Config.mSp under g_hIndex. Deleting the non-current version 1 then
 * leaves the index and version 0's save in place.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {
    /**
     * The path is joined by plain concatenation; the file is created empty, and an existing one is
     * kept.
     */
    private static File file(String name) throws Exception {
        File file = new File(Config.FILE_ROOT_PATH + name);
        file.createNewFile();
        return file;
    }

    @Test
    public void deleteHistoryFallsBackToNearestLowerSavedVersion() throws Exception {
        Graph graph = new Graph();
        graph.pName = "g";
        file("g_0_save.png");
        file("g_1_preview.png");
        File save2 = file("g_2_save.png");
        File txt2 = file("g_2.txt");
        graph.historyIndex = 2;

        graph.deleteHistory("g_2_preview.png");
        assertEquals(0, graph.historyIndex);
        assertEquals(0, Config.mSp.getInt("g_hIndex", -1));
        assertFalse(save2.exists() || txt2.exists());

        graph.deleteHistory("g_1_preview.png");
        assertEquals(0, graph.historyIndex);
        assertFalse(new File(Config.FILE_ROOT_PATH + "g_1_preview.png").exists());
        assertTrue(new File(Config.FILE_ROOT_PATH + "g_0_save.png").exists());
    }
}
