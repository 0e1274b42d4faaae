/*
 * Walks the share screen in one offline test, starting from a saved PNG for the current graph,
 * which must appear in the image view. The share button must send a chooser wrapping an
 * ACTION_SEND whose stream is a FileProvider content URI ending in the history file name. The
 * right toolbar button must open HomeActivity on page 1. Both the left toolbar button and the BACK
 * key must finish the screen and clear Config.isEnableShowRateUS.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import static net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Graph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The share screen without publishing (ShareActivityTest): the finished picture, sharing it, home and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePictureSharesItsContentUriHomeOpensMyArtworkBackLeaves() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.offline();
        AppTestSupport.loadData();
        // Home is started first and kept, because the home-button check reads this instance's
        // ViewPager.
        HomeActivity home = (HomeActivity) AppTestSupport.start(new Intent(context, HomeActivity.class));
        ChapterManager.getInstance().enterChapter(0);
        ChapterManager.getInstance().getCurrentChapter().enterGraph(0);
        Graph graph = ChapterManager.getInstance().getCurrentChapter().getCurrentGraph();
        // savePng writes a PNG under the history name; the class runs in NATIVE graphics mode, so
        // decoding it uses real Android graphics code.
        GraphActivityTest.savePng(graph.getHistoryName());

        ShareActivity share = (ShareActivity) AppTestSupport.start(new Intent(context, ShareActivity.class));
        ImageView picture = share.findViewById(R.id.share_image);
        assertTrue(waitFor(() -> picture.getDrawable() != null, 5000));
        // Opening the share screen leaves the rate-us flag set; each way out below must clear it.
        assertTrue(Config.isEnableShowRateUS);

        share.findViewById(R.id.share_btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Scheme and authority are joined so one comparison checks both: content, and the package
        // name followed by .fileprovider.
        assertEquals("content://" + context.getPackageName() + ".fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + graph.getHistoryName()));

        share.findViewById(R.id.toolbar_right_btn).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        // The already running Home's pager is checked, so the click must move that instance to
        // page 1 rather than only start a new one.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.home_viewPager)).getCurrentItem());

        share.findViewById(R.id.toolbar_left_btn).performClick();
        assertTrue(share.isFinishing());
        assertFalse(Config.isEnableShowRateUS);
        ShareActivity again = (ShareActivity) AppTestSupport.start(new Intent(context, ShareActivity.class));
        // A full press is sent, DOWN then UP, because Activity's default back handling tracks the
        // DOWN and acts on the UP.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertFalse(Config.isEnableShowRateUS);
    }
}
