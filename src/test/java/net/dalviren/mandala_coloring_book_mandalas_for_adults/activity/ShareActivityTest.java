/*
 * Builds the state left after a picture is finished, then presses publish on ShareActivity and
 * follows each outcome. A successful publish is followed through its status text, the jump to
 * HomeActivity, the server id written to the entry and the copy in the published list. The error
 * dialog text is checked for a second publish, for a publish after the preview file is removed and
 * for a publish while offline. Each test starts from resetApp and loadData through the @Before
 * method.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import static net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.custom.CustomDialogUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Graph;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartData;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Publishing the finished picture from the share screen to the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private MyartData art;

    /** The state GameActivity leaves: the current graph's picture and preview saved, its My Artwork entry. */
    @Before
    public void finishedPicture() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.loadData();
        // Chapter 0 and its graph 0 become current, and every file name below comes from that
        // graph.
        ChapterManager.getInstance().enterChapter(0);
        ChapterManager.getInstance().getCurrentChapter().enterGraph(0);
        Graph graph = ChapterManager.getInstance().getCurrentChapter().getCurrentGraph();
        // The content includes System.nanoTime, so the bytes differ from test to test and from run
        // to run.
        byte[] picture = ("picture " + System.nanoTime()).getBytes("UTF-8");
        // The same bytes go to both the history file and the preview file.
        Files.write(new File(Config.FILE_ROOT_PATH + graph.getHistoryName()).toPath(), picture);
        Files.write(new File(Config.FILE_ROOT_PATH + graph.getPreviewName()).toPath(), picture);
        art = new MyartData();
        art.pName = graph.getPNGName();
        art.previewName = graph.getPreviewName();
        MyartDataManager.getInstance().addImageToAllData(art);
    }

    private ShareActivity publish() throws Exception {
        ShareActivity share = (ShareActivity) AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        share.findViewById(R.id.share_btn_publish).performClick();
        return share;
    }

    /**
     * Returns the message of the latest AlertDialog, or null when none was created or the latest
     * is no longer showing, so a dialog closed in an earlier step does not count.
     */
    private static String errorShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void publishShowsPublishedThenInspirationAndRejectsTheSamePictureAgain() throws Exception {
        ShareActivity share = publish();
        // The status view lives in a static field of CustomDialogUtil; it is captured once here
        // and polled below.
        TextView status = CustomDialogUtil.mTextView;
        assertTrue(waitFor(() -> "Published!".equals(status.getText().toString()), 5000));
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(share).getNextStartedActivity()) != null, 3000));
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // BUTTON_INDEX is a static field of HomeActivity; the test name ties index 2 to the
        // Inspiration tab.
        assertEquals(2, HomeActivity.BUTTON_INDEX);
        // The entry got the server's id and an archived copy joined the published list.
        MyartData published = MyartDataManager.getInstance().myartPublishedDatas.get(0);
        // A positive serveId shows the entry took the id the server returned, and the published
        // copy must carry the same id.
        assertTrue(art.serveId > 0);
        assertEquals(art.serveId, published.serveId);
        assertTrue(new File(Config.FILE_ROOT_PATH + published.previewName).exists());

        // Publish is pressed again on the same activity with nothing reset, so the second attempt
        // meets the picture already published.
        share.findViewById(R.id.share_btn_publish).performClick();
        assertTrue(waitFor(() -> "This image has already been published.".equals(errorShown()), 5000));
    }

    @Test
    public void publishWhoseArchiveCopyFailsReportsOnlyTheFailure() throws Exception {
        ShareActivity share = (ShareActivity) AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        // The preview file is removed after the screen has started but before publish is pressed.
        new File(Config.FILE_ROOT_PATH + art.previewName).delete();
        share.findViewById(R.id.share_btn_publish).performClick();
        assertTrue(waitFor(() -> "This image has already been published.".equals(errorShown()), 5000));
        // The condition never holds, so this only lets 1.5 s pass, giving any further work started
        // by the click time to run before the checks below.
        waitFor(() -> false, 1500);
        assertTrue(MyartDataManager.getInstance().myartPublishedDatas.isEmpty());
        // null means no activity was started after the failure.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void publishOfflineShowsTheNetworkError() throws Exception {
        AppTestSupport.offline();
        publish();
        // The dialog is read right after the click with no wait, so the offline error must already
        // be showing.
        assertEquals("Check your internet collection and try to publish again.", errorShown());
    }
}
