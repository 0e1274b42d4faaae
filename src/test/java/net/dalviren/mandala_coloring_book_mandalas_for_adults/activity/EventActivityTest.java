/*
 * Checks that the event list screen shows screen events newest first. After a reset, three screen
 * events are sent in order, and the activity is built through its whole lifecycle. The text of
 * each row must then match the sent names in reverse order.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.EventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {
    @Test
    public void listsScreenEventsNewestFirst() throws Exception {
        AppTestSupport.resetApp();
        EventManager.sendScreenEvent("library");
        EventManager.sendScreenEvent("my artwork");
        EventManager.sendScreenEvent("inspiration");
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        // The condition never holds, so this call only lets up to 100 ms pass while the list lays
        // out its rows.
        AppTestSupport.waitFor(() -> false, 100);
        ViewGroup list = activity.findViewById(R.id.event_recycleview);
        assertEquals(3, list.getChildCount());
        // The send order reversed: "inspiration", sent last, must be child 0.
        String[] expected = {"inspiration", "my artwork", "library"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((TextView) list.getChildAt(i).findViewById(R.id.event_item_text)).getText().toString());
        }
    }
}
