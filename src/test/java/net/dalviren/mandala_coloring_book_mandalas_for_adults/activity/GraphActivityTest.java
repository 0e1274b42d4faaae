/*
 * Tests the chapter grid for "Mandalas". A new tile opens the colouring screen once its thumbnail
 * is in, and offline it shows an alert instead. A tile with a saved picture opens the continue
 * panel. Network callbacks refresh the "new" badges on Home and on the chapter screen, including a
 * chapter screen opened after an earlier one was destroyed.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Chapter;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Chapter chapter;

    /** A small real PNG in the files dir, like the colouring screen's saved pictures. */
    public static void savePng(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(Config.FILE_ROOT_PATH + name)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.loadData();
        ChapterManager.getInstance().enterChapterN("Mandalas");
        chapter = ChapterManager.getInstance().getCurrentChapter();
    }

    private GraphActivity startChapter() throws Exception {
        return (GraphActivity) AppTestSupport.start(new Intent(context, GraphActivity.class));
    }

    @Test
    public void newPictureOpensGameOfflineWithoutSvgErrorsSavedOneShowsPanelBackCloses() throws Exception {
        // Giving graph 1 a history picture makes its tile the saved one, which opens the continue
        // panel rather than the game.
        savePng(chapter.graphs.get(1).getHistoryName());
        GraphActivity screen = startChapter();
        RecyclerView grid = screen.findViewById(R.id.graph_recycle);
        // One child per graph, so every tile is laid out at once.
        assertEquals(chapter.graphs.size(), grid.getChildCount());
        View tile = grid.getChildAt(0);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.graph_item_new).getVisibility());
        // The thumbnail comes from the storage stand-in; a tile answers once its picture is in.
        assertTrue(AppTestSupport.waitFor(() -> {
            tile.performClick();
            return shadowOf(screen).peekNextStartedActivity() != null;
        }, 10000));
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertFalse(game.getBooleanExtra("isShowAds", true));
        // Opening the picture stores true under the graph's pName in the preferences.
        assertTrue(Config.mSp.getBoolean(chapter.graphs.get(0).pName, false));

        // The same tap with no connection must give the connection alert and start no activity.
        AppTestSupport.offline();
        tile.performClick();
        assertEquals("Please check your internet connection, and try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Clicks tile 1 until the continue panel shows, allowing up to 5 s for its thumbnail.
        assertTrue(AppTestSupport.waitFor(() -> {
            grid.getChildAt(1).performClick();
            return screen.mContinueLayout.getVisibility() == View.VISIBLE;
        }, 5000));
        // Hidden without animation so the toolbar's back button acts at once and finishes the
        // screen.
        screen.mContinueLayout.hideThisNotAnimation();
        screen.findViewById(R.id.toolbar_left_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void networkBackRefreshesHomeAndChapterLists() throws Exception {
        AppTestSupport.offline();
        HomeActivity home = (HomeActivity) AppTestSupport.start(new Intent(context, HomeActivity.class));
        GraphActivity screen = startChapter();
        View coverBadge = ((RecyclerView) home.findViewById(R.id.home_recycle)).getChildAt(2).findViewById(R.id.cover_newview);
        View tileBadge = ((RecyclerView) screen.findViewById(R.id.graph_recycle)).getChildAt(0).findViewById(R.id.graph_item_new);
        // The keys are set only after both screens are drawn, so the badges go invisible only if
        // the network callback redraws them: chapter identifier plus dateStr for the cover, pName
        // for the tile.
        Config.setBoolenForKey(chapter.identifier + chapter.graphs.get(0).dateStr, true);
        Config.setBoolenForKey(chapter.graphs.get(0).pName, true);

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls onAvailable on every registered callback directly. Idling the main looper then
        // runs any work the callbacks posted.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, coverBadge.getVisibility());
        assertEquals(View.INVISIBLE, tileBadge.getVisibility());
    }

    @Test
    public void aReopenedChapterScreenRefreshesWhenTheNetworkComesBack() throws Exception {
        AppTestSupport.offline();
        // A first chapter screen is created and destroyed before the real one, to check that the
        // reopened screen still receives the callback.
        Robolectric.buildActivity(GraphActivity.class, new Intent(context, GraphActivity.class)).setup().destroy();
        GraphActivity screen = startChapter();
        View tileBadge = ((RecyclerView) screen.findViewById(R.id.graph_recycle)).getChildAt(0).findViewById(R.id.graph_item_new);
        Config.setBoolenForKey(chapter.graphs.get(0).pName, true);
        for (ConnectivityManager.NetworkCallback callback : shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, tileBadge.getVisibility());
    }
}
