/*
 * Tests the library page of HomeActivity through its HomeFragment, fetched by reflection from the
 * private mHomeFragment field. The grid test covers cover taps, the new badge, and the library tab
 * scrolling back to the top. The banner tests cover the 4 s auto-advance, the wrap from the copy
 * page back to page 2, the pause while a touch is held, and opening a chapter from a banner image.
 * openedChapter takes the started intent off the queue, checks it is GraphActivity and returns the
 * current chapter's display name.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.GraphActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {
    private HomeActivity home;
    private HomeFragment fragment;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.offline();
        AppTestSupport.loadData();
        home = (HomeActivity) AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The field is private, so it is read by reflection after the activity has been started.
        java.lang.reflect.Field field = HomeActivity.class.getDeclaredField("mHomeFragment");
        field.setAccessible(true);
        fragment = (HomeFragment) field.get(home);
    }

    private String openedChapter() {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GraphActivity.class.getName(), next.getComponent().getClassName());
        return ChapterManager.getInstance().getCurrentChapter().diaplayName;
    }

    @Test
    public void coverOpensItsChapterClearsBadgeAndTabTapScrollsToTop() {
        RecyclerView grid = fragment.mRecycleView;
        // With these qualifiers the grid's child 2 is the Mandalas cover, and it shows the new
        // badge before it is opened.
        View cover = grid.getChildAt(2);
        View badge = cover.findViewById(R.id.cover_newview);
        assertEquals("Mandalas", ((TextView) cover.findViewById(R.id.cover_text)).getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        cover.performClick();
        assertEquals("Mandalas", openedChapter());
        // Rebinding the covers and idling 1 s lets the badge show the opened state: Mandalas loses
        // its badge, while child 3 keeps its own.
        fragment.mAdapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.cover_newview).getVisibility());

        // Scrolls down 400 px so the grid can move up again; the library tab must then bring it
        // back to the top within 3 s.
        grid.scrollBy(0, 400);
        assertTrue(grid.canScrollVertically(-1));
        home.findViewById(R.id.btn_library).performClick();
        assertTrue(AppTestSupport.waitFor(() -> !grid.canScrollVertically(-1), 3000));
    }

    @Test
    public void bannerLoopsEvery4sPausesOnTouchAndOpensItsChapter() {
        ViewPager pager = fragment.getHeaderView().findViewById(R.id.view_pager);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Page 2 is where the pager starts, so 4.1 s, just past one 4 s step, moves it to 3.
        looper.idleFor(Duration.ofMillis(4100));
        assertEquals(3, pager.getCurrentItem());
        // 4 then 5, and at rest 5 (a copy of page 2) jumps back to 2
        looper.idleFor(Duration.ofMillis(8700));
        assertEquals(2, pager.getCurrentItem());

        long now = SystemClock.uptimeMillis();
        // A held ACTION_DOWN on the header stops the auto-advance: 9 s, more than two steps,
        // leaves the page at 2.
        fragment.getHeaderView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        looper.idleFor(Duration.ofSeconds(9));
        assertEquals(2, pager.getCurrentItem());
        // After ACTION_UP the 4 s cycle starts again, and one step lands on 3.
        fragment.getHeaderView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        looper.idleFor(Duration.ofMillis(4100));
        assertEquals(3, pager.getCurrentItem());

        // The image on page 3 is tapped, and it is expected to open the Flowers chapter.
        pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.banner_image).performClick();
        assertEquals("Flowers", openedChapter());
    }

    @Test
    public void bannerOfAChapterWithNoGraphsOpensItLikeACover() {
        ViewPager pager = fragment.getHeaderView().findViewById(R.id.view_pager);
        // Enters the chapter named by the first feature's click index and empties its graphs; the
        // test expects the banner on the current page to open that chapter.
        ChapterManager.getInstance().enterChapterI(ChapterManager.getInstance().features.get(0).click);
        ChapterManager.getInstance().getCurrentChapter().graphs.clear();
        String name = ChapterManager.getInstance().getCurrentChapter().diaplayName;
        pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.banner_image).performClick();
        // A chapter with no graphs still opens GraphActivity, just as a cover tap does.
        assertEquals(name, openedChapter());
    }
}
