package net.dalviren.mandala_coloring_book_mandalas_for_adults.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {
    private HomeActivity home;
    private HomeFragment fragment;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServers();
        AppTestSupport.resetApp();
        AppTestSupport.offline();
        AppTestSupport.loadData();
        home = (HomeActivity) AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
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
        View cover = grid.getChildAt(2);
        View badge = cover.findViewById(R.id.cover_newview);
        assertEquals("Mandalas", ((TextView) cover.findViewById(R.id.cover_text)).getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        cover.performClick();
        assertEquals("Mandalas", openedChapter());
        grid.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.cover_newview).getVisibility());

        grid.scrollBy(0, 400);
        assertTrue(grid.canScrollVertically(-1));
        home.findViewById(R.id.btn_library).performClick();
        assertTrue(AppTestSupport.waitFor(() -> !grid.canScrollVertically(-1), 3000));
    }

    @Test
    public void bannerLoopsEvery4sPausesOnTouchAndOpensItsChapter() {
        ViewPager pager = fragment.getHeaderView().findViewById(R.id.view_pager);
        List<Integer> pages = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                pages.add(position);
            }

            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(13000));
        assertEquals(Arrays.asList(3, 4, 5, 2), pages);

        long now = SystemClock.uptimeMillis();
        fragment.getHeaderView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(4, pages.size());
        fragment.getHeaderView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, (int) pages.get(4));

        pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.banner_image).performClick();
        assertEquals("Flowers", openedChapter());
    }
}
