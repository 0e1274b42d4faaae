/*
 * Exercises the continue panel, ContinueLayout, from two places. In GraphActivity's chapter grid,
 * showThis opens it for graph 0 so that share, new and delete can be pressed. In HomeActivity's My
 * Artwork list, tapping an item opens it with exit, a delete whose confirm lapses after a time,
 * and continue. Each test resets the app and loads data first, then writes PNG files and My
 * Artwork rows so the panel has a saved picture to act on.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.time.Duration;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.GameActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.GraphActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.GraphActivityTest;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.graph.GraphRecycleAdpater;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Graph;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartData;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContinueLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.loadData();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Takes the next started intent off the queue and returns its class name; with no started
     * activity the null result throws, which fails the test.
     */
    private static String nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void fromChapterGridSharesAContentUriAndRestartsANewVersion() throws Exception {
        // The chapter is chosen by its name, Mandalas, and its first graph is used throughout.
        ChapterManager.getInstance().enterChapterN("Mandalas");
        Graph graph = ChapterManager.getInstance().getCurrentChapter().graphs.get(0);
        GraphActivityTest.savePng(graph.getHistoryName());
        GraphActivity screen = (GraphActivity) AppTestSupport.start(new Intent(context, GraphActivity.class));
        // Opens the panel directly for item 0 without tapping the grid; no adapter is passed here,
        // while the delete test passes one.
        screen.mContinueLayout.showThis(0, true, null);

        click(screen, R.id.pop_btn_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());

        click(screen, R.id.pop_btn_new);
        assertEquals(GameActivity.class.getName(), nextActivity(screen));
        // The history index is read with a default of 0 and must be 1 once a new version is
        // started.
        assertTrue(graph.getNew());
        assertEquals(1, Config.mSp.getInt(graph.pName + "_hIndex", 0));
    }

    @Test
    public void deleteFromChapterGridIsWrittenToTheStoredList() throws Exception {
        ChapterManager.getInstance().enterChapterN("Mandalas");
        Graph graph = ChapterManager.getInstance().getCurrentChapter().graphs.get(0);
        GraphActivityTest.savePng(graph.getHistoryName());
        // The row uses the CSV's comma form, PNG name, 0, preview name, and writeDatasToCsv stores
        // it so there is a saved row for delete to remove.
        MyartDataManager.getInstance().myartAllDatas.add(new MyartData(graph.getPNGName() + ",0," + graph.getPreviewName()));
        MyartDataManager.getInstance().writeDatasToCsv();
        GraphActivity screen = (GraphActivity) AppTestSupport.start(new Intent(context, GraphActivity.class));
        screen.mContinueLayout.showThis(0, true, new GraphRecycleAdpater(screen));
        click(screen, R.id.pop_btn_delete);
        // The confirm view is clicked right after delete, well inside the time the confirm stays
        // up.
        click(screen, R.id.pop_sure_delete_bg);
        // Reloading from the CSV shows the deletion reached the stored file, not only the list in
        // memory.
        MyartDataManager.getInstance().initMyartDAtaFromCsv();
        assertTrue(MyartDataManager.getInstance().myartAllDatas.isEmpty());
    }

    @Test
    public void fromMyArtworkCloseDeleteNeedsConfirmWithin3sAndContinueOpensThatVersion() throws Exception {
        // The history PNG and preview for mandala01_2 are written, but only the history PNG for
        // flower01_3.
        for (String name : new String[]{"mandala01_2_save.png", "mandala01_2_preview.png", "flower01_3_save.png"}) {
            GraphActivityTest.savePng(name);
        }
        // These rows are added in memory only and are not written to the CSV.
        for (String line : new String[]{"mandala01.png,0,mandala01_2_preview.png", "flower01.png,0,flower01_3_preview.png"}) {
            MyartDataManager.getInstance().myartAllDatas.add(new MyartData(line));
        }
        HomeActivity home = (HomeActivity) AppTestSupport.start(new Intent(context, HomeActivity.class));
        ContinueLayout panel = home.mContinueLayout;
        click(home, R.id.btn_myart);
        RecyclerView all = home.findViewById(R.id.myart_all_recycle);
        // Child 0 is the mandala01 row; after the delete below, the remaining flower01 row takes
        // that slot.
        all.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(home, R.id.pop_btn_exit);
        assertTrue(AppTestSupport.waitFor(() -> panel.getVisibility() == View.GONE, 2000));

        all.getChildAt(0).performClick();
        click(home, R.id.pop_btn_delete);
        View confirm = home.findViewById(R.id.pop_sure_delete_bg);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // Advances the paused main looper 3.1 s, just past the 3 s window, so the confirm hides by
        // itself and both rows remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals(2, MyartDataManager.getInstance().myartAllDatas.size());
        click(home, R.id.pop_btn_delete);
        // The second delete is confirmed at once, so one row is left and the mandala01_2 history
        // PNG is gone from disk.
        confirm.performClick();
        assertEquals(1, MyartDataManager.getInstance().myartAllDatas.size());
        assertFalse(new File(Config.FILE_ROOT_PATH + "mandala01_2_save.png").exists());
        assertTrue(AppTestSupport.waitFor(() -> panel.getVisibility() == View.GONE, 2000));

        all.getChildAt(0).performClick();
        click(home, R.id.pop_btn_continue);
        assertEquals(GameActivity.class.getName(), nextActivity(home));
        // Continue must make the flower01 row's version current, which shows in the current
        // graph's history name flower01_3_save.png.
        assertEquals("flower01_3_save.png", ChapterManager.getInstance().getCurrentChapter().getCurrentGraph().getHistoryName());
    }
}
