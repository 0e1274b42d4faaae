/*
 * Drives the home screen's Inspiration tab under Robolectric and checks it against
 * InspirationManager's lists and the server's like counts. Most tests call openTab to start
 * HomeActivity and switch to the tab. They then poll with waitFor, because feed pages, uploads and
 * likes complete asynchronously. publishNew uploads a fresh file through ServerDatasGET, so the
 * feed gets a newer, unliked picture on top. serverLikes reads a picture's like count back from
 * the server to confirm that a click reached it.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.inspiration;

import static net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport.serverLikes;
import static net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.android.analyticscenter.AnalyticsCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivityTest;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.InspirationManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ServerDatasGET;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Inspiration tab's Recent and Liked lists against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InspirationFragmentTest {
    /**
     * Set only by openTab, so a test must call openTab before reading this field;
     * likeCountAnsweredAfterLeavingIsKept uses its own controller instead.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the state resetApp sets rather than from
        // an earlier test's leftovers.
        AppTestSupport.resetApp();
    }

    /**
     * The tab only exists once HomeActivity is started, and clicking btn_ins is what moves the
     * home pager to the Inspiration page.
     */
    private void openTab() throws Exception {
        home = (HomeActivity) AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.btn_ins).performClick();
    }

    private static void touch(View view, int action, float y) {
        // Builds a single-pointer event at x = 100 with down time 0 and event time now, and
        // dispatches it straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    /** Puts a new picture, with no likes yet, on top of the server's feed. */
    private static void publishNew() throws Exception {
        // The bytes are the current nanoTime, so each call uploads different content under the
        // same name.
        File file = new File(Config.FILE_ROOT_PATH, "new.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(String.valueOf(System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        }
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals; OnUploadSuc flips it and waitFor polls it.
        boolean[] sent = new boolean[1];
        ServerDatasGET.getInstance().uploadImage(file, "new.png", new ServerDatasGET.UploadImageListener() {
            public void OnUploadSuc() {
                sent[0] = true;
            }

            // A failed upload leaves sent false, so the assertion below fails after its 5000 ms
            // wait.
            public void OnUploadFailed(boolean hasId) {
            }
        });
        assertTrue(waitFor(() -> sent[0], 5000));
    }

    @Test
    public void recentFeedPagesRefreshesAndReportsDepth() throws Exception {
        openTab();
        RecyclerView recycle = home.findViewById(R.id.recent_recycle);
        InspirationManager ins = InspirationManager.getInstance();
        // Waits up to 10 s for at least 80 rows to be attached before checking the next page.
        assertTrue(waitFor(() -> recycle.getChildCount() >= 80, 10000));
        // The stand-in list binds every item, so binding the tenth from the end fetches the next page.
        assertTrue(waitFor(() -> recycle.getChildCount() == ins.recents.size() && ins.recents.size() > 80, 10000));
        // The page seam must be contiguous: if recents[79] has id 120, recents[80] must have id
        // 119, with no gap and no repeat.
        assertEquals(Integer.parseInt(ins.recents.get(79).imageID) - 1, Integer.parseInt(ins.recents.get(80).imageID));

        // Something new published, then a pull on the list shows it on top.
        String top = ins.recents.get(0).imageID;
        publishNew();
        // Returns the list to its top before the pull; the drag itself goes to recent_swipe, which
        // holds the list.
        recycle.scrollToPosition(0);
        View swipe = home.findViewById(R.id.recent_swipe);
        // Down at y 50, move to 400, then up at 400 makes a 350 pixel downward drag at x 100.
        touch(swipe, MotionEvent.ACTION_DOWN, 50);
        touch(swipe, MotionEvent.ACTION_MOVE, 400);
        touch(swipe, MotionEvent.ACTION_UP, 400);
        // Ids are compared as integers, so the published picture counts as new only if its id is
        // larger than the old top one.
        assertTrue(waitFor(() -> Integer.parseInt(InspirationManager.getInstance().recents.get(0).imageID) > Integer.parseInt(top), 5000));

        // Scrolls far down and then leaves the tab; switching to Library is what should log
        // scroll_recent.
        recycle.scrollBy(0, 5000);
        home.findViewById(R.id.btn_library).performClick();
        String events = AnalyticsCenter.getInstace().events.toString();
        // The whole event log is passed as the failure message; the check needs a scroll_recent
        // event whose depth is not 6.
        assertTrue(events, events.contains("scroll_recent Bundle[{scroll_depth=") && !events.contains("scroll_depth=6}"));
    }

    @Test
    public void likeAndUnlikeRecent() throws Exception {
        // Published before the tab opens, so recents[0], shown as child 0 of the unscrolled list,
        // is a picture with zero likes.
        publishNew();
        openTab();
        RecyclerView recycle = home.findViewById(R.id.recent_recycle);
        assertTrue(waitFor(() -> recycle.getChildCount() >= 80, 10000));
        View item = recycle.getChildAt(0);
        TextView count = item.findViewById(R.id.ins_like_text);
        String id = InspirationManager.getInstance().recents.get(0).imageID;
        assertEquals("0", count.getText().toString());
        // Likes wait until the picture has arrived.
        assertTrue(waitFor(() -> {
            // Clicks again on every poll, and polling stops at the first click that registers the
            // like, so the toggle is not undone.
            item.findViewById(R.id.ins_btn_like).performClick();
            return InspirationManager.getInstance().isExistLiked(id);
        }, 10000));
        // The local count shows the like as soon as it registers, while the server's count follows
        // within 5 s.
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.ins_heart).getVisibility());
        assertTrue(waitFor(() -> serverLikes(id) == 1, 5000));

        // A second click toggles the like off: the count and isExistLiked change at once, and the
        // server drops back to 0.
        item.findViewById(R.id.ins_btn_like).performClick();
        assertEquals("0", count.getText().toString());
        assertFalse(InspirationManager.getInstance().isExistLiked(id));
        assertTrue(waitFor(() -> serverLikes(id) == 0, 5000));

        // Tapping the picture itself, not the like button, opens the large view.
        item.findViewById(R.id.recent_imageview).performClick();
        assertEquals(View.VISIBLE, home.mLargeLayout.getVisibility());
    }

    @Test
    public void likedListFetchesCountsAndUnlikeRemoves() throws Exception {
        // Builds alreadyLike.csv with one row in id,thumb,url form: id 3, with the same URL for
        // both thumbnail and image.
        File dir = new File(Config.FILE_ROOT_PATH, "Inspiration");
        dir.mkdirs();
        String url = Config.API_ROOT + "images/ins1.png";
        try (FileOutputStream out = new FileOutputStream(new File(dir, "alreadyLike.csv"))) {
            out.write(("3," + url + "," + url + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // Loaded before the activity starts, so the Liked tab has this row when it first binds.
        InspirationManager.getInstance().readLikedDAtasFromCsv();
        // Taken before the tab opens; the row must then show exactly this count, fetched from the
        // server.
        int before = serverLikes("3");
        openTab();
        ViewGroup tabs = home.findViewById(R.id.ins_tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // The Liked page's list is looked up inside ins_viewpager by the myart_all_recycle id.
        RecyclerView liked = ((View) home.findViewById(R.id.ins_viewpager)).findViewById(R.id.myart_all_recycle);
        assertTrue(waitFor(() -> liked.getChildCount() == 1
                && ((TextView) liked.getChildAt(0).findViewById(R.id.ins_like_text)).getText().toString().equals(String.valueOf(before)), 5000));
        View item = liked.getChildAt(0);
        item.findViewById(R.id.recent_imageview).performClick();
        assertEquals(View.VISIBLE, home.mLargeLayout.getVisibility());

        assertTrue(waitFor(() -> {
            // Same repeat-click pattern as for Recent, clicking until likeds is empty.
            item.findViewById(R.id.ins_btn_like).performClick();
            return InspirationManager.getInstance().likeds.isEmpty();
        }, 10000));
        // Unliking removes the row and lowers the server's count by one, from before to before -
        // 1.
        assertTrue(waitFor(() -> liked.getChildCount() == 0 && serverLikes("3") == before - 1, 5000));
    }

    @Test
    public void recreatedViewKeepsTheTwoNestedTabs() throws Exception {
        openTab();
        // Position 2 of the home pager's adapter is taken as the Inspiration fragment.
        Fragment ins = ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.home_viewPager)).getAdapter()).getItem(2);
        // Calls onCreateView again with no container and no saved state, as happens when the view
        // is rebuilt.
        ViewPager pager = ins.onCreateView(LayoutInflater.from(home), null, null).findViewById(R.id.ins_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The first inner page must be a child fragment of ins, not of the activity.
        assertEquals(ins, ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getParentFragment());
    }

    @Test
    public void likeCountAnsweredAfterLeavingIsKept() throws Exception {
        ActivityController<HomeActivity> controller = HomeActivityTest.startHome();
        // getDeclaredField throws NoSuchFieldException if the private field is renamed.
        Field field = ServerDatasGET.class.getDeclaredField("listener");
        field.setAccessible(true);
        // The listener is read only after destroy, so the reply with like 4 for id1 goes to
        // whatever ServerDatasGET still holds, as if the answer came after the user left.
        controller.pause().stop().destroy();
        ((ServerDatasGET.ServerDatasListener) field.get(ServerDatasGET.getInstance())).onResponseSucc("{\"data\":{\"id\":\"id1\",\"like\":\"4\"}}");
        // Polls a condition that is never true, so it only lets 100 ms pass for work the reply
        // queued; its false result is ignored.
        waitFor(() -> false, 100);
        // The late answer must still land in likeds[0].likeNum, even though the activity is gone.
        assertEquals(4, InspirationManager.getInstance().likeds.get(0).likeNum);
    }
}
