/*
 * Runs the My Artwork tab under Robolectric after HomeActivityTest.reset. The All page opens its
 * first picture in the continue panel and shares it. The Published page removes an entry once its
 * confirm button is pressed, and the remaining Published list is in myArtDataPublished.csv after
 * the activity is destroyed. The second test rebuilds the tab's view and checks that its inner
 * pager still has two pages owned by the tab's fragment. Fixed 300 ms and 100 ms waits give posted
 * UI work time to run.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.myart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivityTest;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartData;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyartFragmentTest {
    @Test
    public void allOpensNewestInContinuePanelAndPublishedYesRemovesIt() throws Exception {
        HomeActivityTest.reset();
        MyartDataManager manager = MyartDataManager.getInstance();
        // Appended with add, so flower01 is the last entry of All, not the one opened below.
        manager.myartAllDatas.add(new MyartData("flower01.png,0,flower01_0_preview.png"));
        for (String line : new String[]{"mandala01.png,11,mandala01_p.png", "flower01.png,12,flower01_p.png"}) {
            manager.addImageToPublishedData(new MyartData(line));
            // Index 0 holds the entry just added, because addImageToPublishedData puts the newest
            // first.
            manager.myartPublishedDatas.get(0).likeNum = 0;
        }
        ActivityController<HomeActivity> controller = HomeActivityTest.startHome();
        HomeActivity home = controller.get();
        home.findViewById(R.id.btn_myart).performClick();
        ViewPager pager = home.findViewById(R.id.myart_viewpager);
        // waitFor with a condition that is never true just lets 300 ms pass; its result is
        // ignored.
        AppTestSupport.waitFor(() -> false, 300);

        // Pager child 0 is the All page, and its child 0 is the list of pictures.
        ViewGroup all = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        all.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, home.mContinueLayout.getVisibility());
        home.mContinueLayout.findViewById(R.id.pop_btn_share).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, and the
        // stream is the first row's saved image.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mandala01_0_save.png", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // Closes the panel at once, before the tabs are tapped.
        home.mContinueLayout.hideThisNotAnimation();

        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.myart_tablayout)).getChildAt(0)).getChildAt(1).performClick();
        // Tab 1 in the strip, whose child 0 is the row of tabs, moves the pager to Published.
        assertEquals(1, pager.getCurrentItem());
        ViewGroup published = (ViewGroup) ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
        AppTestSupport.waitFor(() -> false, 300);
        View remove = published.getChildAt(0).findViewById(R.id.published_remove_layout);
        // The remove prompt stays hidden until its row is tapped.
        assertEquals(View.INVISIBLE, remove.getVisibility());
        published.getChildAt(0).performClick();
        AppTestSupport.waitFor(() -> false, 100);
        remove = published.getChildAt(0).findViewById(R.id.published_remove_layout);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // Row 0 is flower01, the newest published entry, so confirming leaves only mandala01.
        remove.findViewById(R.id.pub_btn_yes).performClick();
        AppTestSupport.waitFor(() -> false, 300);
        assertEquals(1, manager.myartPublishedDatas.size());
        assertEquals("mandala01.png", manager.myartPublishedDatas.get(0).pName);
        assertEquals(1, published.getChildCount());

        controller.pause().stop().destroy();
        // After pause, stop and destroy, the file holds only the remaining entry.
        assertEquals("mandala01.png,11,mandala01_p.png\n", HomeActivityTest.read("myArtDataPublished.csv"));
    }

    @Test
    public void recreatedViewKeepsTheTwoNestedTabs() throws Exception {
        HomeActivityTest.reset();
        HomeActivity home = HomeActivityTest.startHome().get();
        Fragment myart = ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.home_viewPager)).getAdapter()).getItem(1);
        // Same rebuild check as for Inspiration, with the My Artwork fragment at position 1.
        ViewPager pager = myart.onCreateView(LayoutInflater.from(home), null, null).findViewById(R.id.myart_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(myart, ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getParentFragment());
    }
}
