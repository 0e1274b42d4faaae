/*
 * Round-trips MyartDataManager's All and Published lists through myArtDataAll.csv and
 * myArtDataPublished.csv. It also round-trips InspirationManager's liked list through
 * Inspiration/alreadyLike.csv. My Artwork rows hold picture name, server id and preview; liked
 * rows hold id, thumbnail URL and image URL. setUp creates the Inspiration folder that the liked
 * file is written into.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyartDataManager's and InspirationManager's CSV files: oldest first on disk, newest first in memory. */
@RunWith(RobolectricTestRunner.class)
public class ListsCsvTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        new File(Config.FILE_ROOT_PATH + "Inspiration").mkdirs();
    }

    /**
     * Writes text when it is non-null, then always returns what the file holds, so passing null
     * only reads.
     */
    private static String file(String name, String text) throws Exception {
        File file = new File(Config.FILE_ROOT_PATH + name);
        if (text != null) Files.write(file.toPath(), text.getBytes());
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * Name and id are run together, for example "a.png0 " for a.png with serveId 0.
     */
    private static String names(Iterable<MyartData> list) {
        StringBuilder sb = new StringBuilder();
        for (MyartData data : list) sb.append(data.pName).append(data.serveId).append(' ');
        return sb.toString();
    }

    @Test
    public void myArtworkListsRoundTrip() throws Exception {
        MyartDataManager m = MyartDataManager.getInstance();
        m.addImageToAllData(new MyartData("a.png,0,a_0_preview.png"));
        m.addImageToAllData(new MyartData("b.png,0,b_0_preview.png"));
        // Adding a.png again moves it to the newest position instead of adding a second row, so
        // the file reads b then a.
        m.addImageToAllData(new MyartData("a.png,0,a_0_preview.png"));
        m.addImageToPublishedData(new MyartData("a.png,7,a_p.png"));
        m.addImageToPublishedData(new MyartData("b.png,8,b_p.png"));
        m.writeDatasToCsv();
        assertEquals("b.png,0,b_0_preview.png\na.png,0,a_0_preview.png\n", file("myArtDataAll.csv", null));
        assertEquals("a.png,7,a_p.png\nb.png,8,b_p.png\n", file("myArtDataPublished.csv", null));
        assertEquals("a.png0 b.png0 ", names(m.myartAllDatas));

        // Adds a blank line and a row with the non-numeric id x; after reloading, only a and b are
        // in memory, newest first, while All comes back unchanged from its own file.
        file("myArtDataPublished.csv", "a.png,7,a_p.png\n\nb.png,8,b_p.png\nc.png,x,c_p.png\nd.png,9,d_p.png\n");
        m.initMyartDAtaFromCsv();
        assertEquals("a.png0 b.png0 ", names(m.myartAllDatas));
        assertEquals("b.png8 a.png7 ", names(m.myartPublishedDatas));
    }

    @Test
    public void likedListRoundTrip() throws Exception {
        InspirationManager im = InspirationManager.getInstance();
        // Three rows: one with only id and URL, one complete, and a lone field that is dropped,
        // leaving 2 entries.
        file("Inspiration/alreadyLike.csv", "old,http://h/old.png\nmid,t,u\nbad\n");
        im.readLikedDAtasFromCsv();
        assertEquals(2, im.likeds.size());
        // likeds[1] is old, the first row on disk; its lone URL becomes url and its thumbnail
        // becomes NU.
        assertEquals("NU", im.likeds.get(1).thumbUrl);
        InspirationManager.Recent recent = new InspirationManager.Recent();
        recent.imageID = "new";
        recent.thumbUrl = "tn";
        recent.url = "un";
        im.addLikedToArr(recent);
        recent.imageID = "mid";
        // The same Recent object is reused with id mid, yet the file keeps the new row as added,
        // and mid moves from its old place to the newest end.
        im.addLikedToArr(recent);
        im.writeLikedDataToCSV();
        assertEquals("old,NU,http://h/old.png\nnew,tn,un\nmid,tn,un\n", file("Inspiration/alreadyLike.csv", null));
        assertEquals("mid", im.likeds.get(0).imageID);
    }
}
