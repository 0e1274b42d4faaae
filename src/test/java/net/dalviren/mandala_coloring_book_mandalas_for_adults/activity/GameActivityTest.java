/*
 * Exercises the colouring screen for the first graph of the "Mandalas" chapter. setUp resets the
 * app, loads data and enters that chapter and graph. open() sets the graph's new flag and starts
 * GameActivity with ads off. The helpers read each path's fill, map a tap from viewBox units to
 * view pixels, and find palette slots by walking the view tree. The tests cover filling, undo, the
 * saved files and reopening with the saved fills. They also check that each SVG path command kind
 * hits only its own region, and that a missing picture gives an error dialog whose OK finishes the
 * screen.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import static net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jiahuan.svgmapview.SVGMapView;
import com.jiahuan.svgmapview.core.helper.map.PathItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.game.ColorView;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Graph;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.PalletteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The colouring screen, opened for the current graph as GraphActivity's tap opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameActivityTest {
    /**
     * Opaque white, the fill every unpainted region is expected to have.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private Graph graph;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.loadData();
        ChapterManager.getInstance().enterChapterN("Mandalas");
        ChapterManager.getInstance().getCurrentChapter().enterGraph(0);
        graph = ChapterManager.getInstance().getCurrentChapter().getCurrentGraph();
    }

    private GameActivity open(boolean isNew) throws Exception {
        // Set before the start so the new screen sees it: true is the blank restart case, false
        // continues from the saved fills.
        graph.setNew(isNew);
        return (GameActivity) AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("isShowAds", false));
    }

    private static List<PathItem> items(GameActivity game) {
        // Empty until the picture has been parsed, which is why the tests wait for a non-empty
        // list before tapping.
        return ((SVGMapView) game.findViewById(R.id.game_svg_view)).getPathItems();
    }

    private static List<Integer> fills(GameActivity game) {
        List<Integer> fills = new ArrayList<>();
        for (PathItem item : items(game)) {
            fills.add(item.getFillColor());
        }
        return fills;
    }

    /** A finger tap at (x, y) in the units of the picture's size x size viewBox. */
    private static void tap(GameActivity game, float size, float x, float y) {
        View view = game.findViewById(R.id.game_svg_view);
        // The picture is fitted to the shorter side and centred. For example, a 720 x 1000 view
        // and a 200 viewBox give a scale of 3.6 and a vertical offset of (1000 - 720) / 2 = 140,
        // so (60, 60) lands at (216, 356).
        float scale = Math.min(view.getWidth(), view.getHeight()) / size;
        float vx = (view.getWidth() - size * scale) / 2 + x * scale, vy = (view.getHeight() - size * scale) / 2 + y * scale;
        // Down at time 0 and up at 10 ms at the same point, so the view sees a tap with no
        // movement.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, vx, vy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, vx, vy, 0));
    }

    /**
     * Depth-first collection of every ColorView under the given view. The list passed in is
     * returned, so callers can iterate over the call directly.
     */
    private static List<ColorView> slots(View view, List<ColorView> out) {
        if (view instanceof ColorView) {
            out.add((ColorView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                slots(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the colour slot of the first palette page. */
    private static int pick(GameActivity game, int index) {
        // Clicks every slot on page 0 with that index. The colour is then read back from the
        // palette manager, so the test never needs to know the palette's values.
        for (ColorView slot : slots(game.getWindow().getDecorView(), new ArrayList<>())) {
            if (slot.page == 0 && slot.index == index) {
                slot.performClick();
            }
        }
        return PalletteManager.getInstance().getCurrentColor();
    }

    private static String read(String name) throws Exception {
        // Paths are relative to Config.FILE_ROOT_PATH, and the text is decoded as UTF-8.
        return new String(Files.readAllBytes(new File(Config.FILE_ROOT_PATH + name).toPath()), "UTF-8");
    }

    private static int width(String name) {
        // Decodes the whole image only to learn its width.
        return BitmapFactory.decodeFile(Config.FILE_ROOT_PATH + name).getWidth();
    }

    @Test
    public void fillsUndoesSavesOpensShareAndReopensWithTheFills() throws Exception {
        GameActivity game = open(false);
        assertTrue(GameActivity.isExist);
        // The picture comes from the storage stand-in: in a 200 x 200 viewBox a disc (0), petals on it at
        // the top (1), right (2), bottom and left, and a square in the middle (5).
        assertTrue(waitFor(() -> !items(game).isEmpty(), 5000));
        // Slot 2 gives colour a for the disc at (60, 60), slot 5 gives b for the top petal at
        // (100, 45), and slot 2 again gives a for the right petal at (155, 100).
        int a = pick(game, 2);
        tap(game, 200, 60, 60);
        int b = pick(game, 5);
        tap(game, 200, 100, 45);
        pick(game, 2);
        tap(game, 200, 155, 100);
        assertEquals(Arrays.asList(a, b, a, WHITE, WHITE, WHITE), fills(game));
        int selected = 0;
        for (ColorView slot : slots(game.getWindow().getDecorView(), new ArrayList<>())) {
            // Exactly one slot may show as selected after several picks.
            selected += slot.isSelected ? 1 : 0;
        }
        assertEquals(1, selected);
        // Recent: the colour used last first, a colour used again moved up, not repeated.
        PalletteManager pm = PalletteManager.getInstance();
        // The last palette holds the recent colours. After a, b, a the entry a moves to the front
        // instead of appearing twice, leaving a, b and then 0.
        assertEquals(Arrays.asList(a, b, 0), pm.palletteList.get(pm.palletteList.size() - 1).colors.subList(0, 3));

        // Undo removes only the latest fill, the right petal.
        game.findViewById(R.id.game_btn_undo).performClick();
        assertEquals(Arrays.asList(a, b, WHITE, WHITE, WHITE, WHITE), fills(game));
        game.findViewById(R.id.game_btn_done).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // The save text lists only painted regions, as "index,colour;" in region order. The
        // history image is 1024 px wide, the preview 300 px, and the first My Artwork entry names
        // this graph's PNG.
        assertEquals("0," + a + ";1," + b + ";", read(graph.getSaveTxtName()));
        assertEquals(1024, width(graph.getHistoryName()));
        assertEquals(300, width(graph.getPreviewName()));
        assertEquals(graph.getPNGName(), MyartDataManager.getInstance().myartAllDatas.get(0).pName);

        // Continue reopens the saved fills; BACK saves too.
        GameActivity again = open(false);
        assertTrue(waitFor(() -> !items(again).isEmpty(), 5000));
        assertEquals(Arrays.asList(a, b, WHITE, WHITE, WHITE, WHITE), fills(again));
        // The current colour is still a from the last pick, so the centre square (5) gets a. BACK
        // then saves it after the reopened fills.
        tap(again, 200, 100, 100);
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("0," + a + ";1," + b + ";5," + a + ";", read(graph.getSaveTxtName()));

        // Restart opens another version blank; the back button saves it beside the first.
        String first = graph.getHistoryName();
        GameActivity fresh = open(true);
        assertTrue(waitFor(() -> !items(fresh).isEmpty(), 5000));
        assertEquals(Collections.nCopies(6, WHITE), fills(fresh));
        fresh.findViewById(R.id.toolbar_left_btn).performClick();
        assertTrue(fresh.isFinishing());
        // The blank restart is saved with empty fills, under a history name different from the
        // first.
        assertEquals("", read(graph.getSaveTxtName()));
        assertTrue(new File(Config.FILE_ROOT_PATH + first).exists() && !first.equals(graph.getHistoryName()));
    }

    @Test
    public void eachPathCommandKindFillsExactlyItsRegion() throws Exception {
        // An SVG written to the graph's colour file before opening replaces the fetched picture.
        // Each pair of paths uses the absolute and the relative form of one command kind: lines
        // with V/H, cubics with the smooth S, and quadratics with the smooth T.
        File svg = new File(Config.FILE_ROOT_PATH + "color/" + graph.getSVGName());
        svg.getParentFile().mkdirs();
        Files.write(svg.toPath(), ("<svg viewBox=\"0 0 100 100\">"
                + "<path d=\"M10 10 L30 10 V20 H10 Z\"/><path d=\"m40 10 l20 0 v10 h-20 z\"/>"
                + "<path d=\"M10 40 C10 30 30 30 30 40 s20 10 20 0 Z\"/><path d=\"m60 40 c0 -10 20 -10 20 0 S95 50 95 40 z\"/>"
                + "<path d=\"M10 70 Q20 60 30 70 T50 70 Z\"/><path d=\"m55 70 q10 -10 20 0 t20 0 z\"/></svg>").getBytes("UTF-8"));
        GameActivity game = open(false);
        // No slot is picked, so every tap is expected to paint with whatever colour is current at
        // start.
        int color = PalletteManager.getInstance().getCurrentColor();
        // {region or -1, x, y}: a point inside each part of a region, then one just beyond that edge
        // (still inside the curve's control polygon); last a point outside all.
        float[][] taps = {{0, 20, 15}, {-1, 20, 21.5f}, {1, 50, 15}, {-1, 50, 21.5f},
                {2, 20, 35}, {-1, 20, 31.5f}, {2, 40, 45}, {-1, 40, 49}, {3, 70, 35}, {-1, 70, 31.5f}, {3, 87.5f, 45}, {-1, 87.5f, 49},
                {4, 20, 67}, {-1, 20, 63.5f}, {4, 40, 73}, {-1, 40, 76.5f}, {5, 65, 67}, {-1, 65, 63.5f}, {5, 85, 73}, {-1, 85, 76.5f},
                {-1, 50, 90}};
        for (float[] t : taps) {
            tap(game, 100, t[1], t[2]);
            for (int i = 0; i < 6; i++) {
                // Only the region named by t[0] may hold the colour. A -1 matches no index, so all
                // six regions must stay white.
                assertEquals("tap " + t[1] + "," + t[2] + " region " + i, i == t[0] ? color : WHITE, (int) fills(game).get(i));
            }
            // Reverts the tap's fill, so each tap is checked against a blank picture.
            game.undo();
        }
    }

    @Test
    public void missingPictureShowsAnErrorWhoseOkCloses() throws Exception {
        // A fresh empty directory leaves no picture to load. The finally block clears the property
        // so later tests read the default storage.
        System.setProperty("storage.dir", Files.createTempDirectory("none").toString());
        try {
            GameActivity game = open(false);
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Not cancelable, so the positive button is the way out, and it must finish the
            // activity within a second.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(waitFor(game::isFinishing, 1000));
        } finally {
            System.clearProperty("storage.dir");
        }
    }
}
