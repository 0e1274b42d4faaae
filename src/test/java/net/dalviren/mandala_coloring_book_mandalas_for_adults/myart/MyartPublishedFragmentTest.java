/*
 * Adds two published pictures with server ids 4 and 5 and records each one's current like count
 * from the server. It then opens My Artwork's Published tab and polls until each row shows its
 * picture's count. text returns an empty string while the list is not built yet, so waitFor keeps
 * polling instead of throwing.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.myart;

import static net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartData;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My Artwork's Published tab: the like counts of published pictures come from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyartPublishedFragmentTest {

    @Test
    public void publishedShowsLikeCountsFromTheServer() throws Exception {
        AppTestSupport.resetApp();
        String[] ids = {"4", "5"};
        String[] counts = new String[2];
        for (int i = 0; i < 2; i++) {
            // For i = 0 this builds mandala01.png,4,mandala01_00_p.png.
            MyartData data = new MyartData("mandala0" + (i + 1) + ".png," + ids[i] + ",mandala0" + (i + 1) + "_00_p.png");
            MyartDataManager.getInstance().addImageToPublishedData(data);
            // Read before the home starts, so the rows must show exactly these values.
            counts[i] = String.valueOf(AppTestSupport.serverLikes(ids[i]));
        }
        HomeActivity home = (HomeActivity) AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.btn_myart).performClick();
        ViewGroup tabs = home.findViewById(R.id.myart_tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Newest first: the entry added last is shown first.
        assertTrue(waitFor(() -> text(home, 0).equals(counts[1]) && text(home, 1).equals(counts[0]), 5000));
    }

    private static String text(HomeActivity home, int position) {
        // Finds the first published_like_text in the pager; its grandparent is taken as the list,
        // which assumes the text sits directly in a row's root view.
        View like = home.findViewById(R.id.myart_viewpager).findViewById(R.id.published_like_text);
        ViewGroup list = like == null ? null : (ViewGroup) like.getParent().getParent();
        // Returns an empty string when no list exists yet or it has too few rows.
        return list == null || list.getChildCount() <= position ? ""
                : ((TextView) list.getChildAt(position).findViewById(R.id.published_like_text)).getText().toString();
    }
}
