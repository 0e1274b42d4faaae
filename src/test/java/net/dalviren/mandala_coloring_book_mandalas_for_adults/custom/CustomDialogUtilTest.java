/*
 * Checks the rate-us prompt that appears when HomeActivity resumes with Config.isEnableShowRateUS
 * set. returnHome sets the flag, cycles Home through pause and resume, and counts how many dialogs
 * showed. The tests then press the positive or the negative button and check what Config.mSp
 * stores and whether the next return prompts again.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivityTest;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rate-us prompt shown by My Artwork / Inspiration when Home resumes after a finished picture. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogUtilTest {
    /**
     * Controller of the Home started in setUp, kept so that each returnHome pauses and resumes the
     * same instance.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        HomeActivityTest.reset();
        home = HomeActivityTest.startHome();
    }

    /** Sets the flag ShareActivity sets, brings Home back and returns how many dialogs that showed. */
    private int returnHome() {
        // Counting from the current total gives only the dialogs this return adds, since the shown
        // list grows across calls.
        int before = ShadowDialog.getShownDialogs().size();
        Config.isEnableShowRateUS = true;
        home.pause().resume();
        // The condition never holds, so this only lets 100 ms pass for posted work to run.
        AppTestSupport.waitFor(() -> false, 100);
        // The resume must clear the flag whether or not a dialog showed.
        assertFalse(Config.isEnableShowRateUS);
        return ShadowDialog.getShownDialogs().size() - before;
    }

    private static void click(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        AppTestSupport.waitFor(() -> false, 100);
    }

    @Test
    public void rateOpensStorePageAndStopsThePromptForThisVersion() {
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(1, returnHome());
        click(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the ending of the store link is checked: ?id= followed by the package name.
        assertTrue(store.getDataString().endsWith("?id=" + home.get().getPackageName()));
        assertTrue(Config.mSp.getBoolean("isShowUsRateUs3", false));
        assertEquals(0, returnHome());
    }

    @Test
    public void laterHoldsThePromptBackFor24Hours() {
        assertEquals(1, returnHome());
        click(DialogInterface.BUTTON_NEGATIVE);
        long shown = Config.mSp.getLong("preShowRateTime", 0);
        // The negative button stores the current time in preShowRateTime; 5000 ms leaves room for
        // a slow run.
        assertTrue(System.currentTimeMillis() - shown < 5000);
        assertEquals(0, returnHome());
        // Moving the stored time back 23 h still falls inside the 24 h hold, so returning shows
        // nothing.
        Config.mSp.edit().putLong("preShowRateTime", shown - 23 * 3600 * 1000L).apply();
        assertEquals(0, returnHome());
        // Moving it back a full 24 h reaches the limit, and the next return shows the prompt once
        // more.
        Config.mSp.edit().putLong("preShowRateTime", shown - 24 * 3600 * 1000L).apply();
        assertEquals(1, returnHome());
    }
}
