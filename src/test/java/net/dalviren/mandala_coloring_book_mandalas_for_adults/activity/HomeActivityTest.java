/*
 * Tests Home's settings menu on each tab, the start tab, the order in which BACK closes overlays
 * before a double-press exit, the daily noon reminder and its notification, and when the My
 * Artwork and liked lists are written to files. Each test resets the app and loads data. startHome
 * adds one My Artwork entry and one liked image, builds Home and lets 300 ms pass. Reading the
 * list files shows whether a write has happened yet, since they stay empty until then.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;
import java.util.Collections;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.InspirationManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartData;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /**
     * Public and static so other tests can start from the same state.
     */
    public static void reset() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.loadData();
    }

    /** Starts Home (online) adding one My Artwork picture and one liked image. */
    public static ActivityController<HomeActivity> startHome() {
        // The line written later to myArtDataAll.csv is this same text plus a newline.
        MyartDataManager.getInstance().addImageToAllData(new MyartData("mandala01.png,0,mandala01_0_preview.png"));
        // The id, thumb and url come back in alreadyLike.csv as "id1,t1,u1".
        InspirationManager.Recent recent = new InspirationManager.Recent();
        recent.imageID = "id1";
        recent.thumbUrl = "t1";
        recent.url = "u1";
        InspirationManager.getInstance().addLikedToArr(recent);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.waitFor(() -> false, 300);
        return controller;
    }

    public static String read(String name) throws Exception {
        // No charset is given, so the platform default decodes the file.
        return new String(Files.readAllBytes(new File(Config.FILE_ROOT_PATH + name).toPath()));
    }

    private static String title(HomeActivity home) {
        // Relies on the title being the first child of the overlay's first child.
        return ((TextView) ((ViewGroup) home.mTermsUsLayout.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private static void back(HomeActivity home) {
        // Only a key-down event is sent.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void settingsMenuOnMyArtworkSendsMailRatesAndShowsTerms() throws Exception {
        HomeActivity home = startHome().get();
        Menu menu = home.toolbar.getMenu();
        // On the start tab "rate" is hidden; after switching to My Artwork, "send" shows.
        assertFalse(menu.findItem(R.id.rate).isVisible());
        home.findViewById(R.id.btn_myart).performClick();
        assertTrue(menu.findItem(R.id.send).isVisible());

        menu.performIdentifierAction(R.id.send, 0);
        // The started activity carries the mail intent as EXTRA_INTENT, so the address is read
        // from the inner intent's EXTRA_EMAIL.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        menu.performIdentifierAction(R.id.rate, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // "rate" opens the store page for this app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), rate.getDataString());

        menu.performIdentifierAction(R.id.privacy, 0);
        assertEquals(View.VISIBLE, home.mTermsUsLayout.getVisibility());
        assertEquals(context.getString(R.string.privacy_title), title(home));
        home.mTermsUsLayout.performClick();
        // The terms overlay hides with an animation, so the test waits up to 2 s for GONE.
        assertTrue(AppTestSupport.waitFor(() -> home.mTermsUsLayout.getVisibility() == View.GONE, 2000));
        menu.performIdentifierAction(R.id.terms, 0);
        assertEquals(context.getString(R.string.terms_title), title(home));
    }

    @Test
    public void aNewHomeStartsOnLibraryWhicheverTabWasLastSelected() throws Exception {
        // Pretends the last Home was left on another tab. The new Home must still start on
        // Library, where clicking My Artwork shows "send".
        HomeActivity.BUTTON_INDEX = 2;
        HomeActivity home = startHome().get();
        home.findViewById(R.id.btn_myart).performClick();
        assertTrue(home.toolbar.getMenu().findItem(R.id.send).isVisible());
    }

    @Test
    public void backClosesOverlaysInOrderThenExitsOnSecondPressWithin2s() throws Exception {
        HomeActivity home = startHome().get();
        // Opened in the order terms, continue, large; each BACK must start closing the most
        // recently opened one first.
        home.mTermsUsLayout.showThis(true);
        home.mContinueLayout.showThis(0, false, null);
        home.mLargeLayout.showThis(0, false);
        back(home);
        assertTrue(home.mLargeLayout.disappearing && !home.mContinueLayout.disappearing);
        back(home);
        assertTrue(home.mContinueLayout.disappearing && !home.mTermsUsLayout.disappearing);
        back(home);
        assertTrue(home.mTermsUsLayout.disappearing);
        assertTrue(AppTestSupport.waitFor(() -> home.mLargeLayout.getVisibility() == View.GONE
                && home.mContinueLayout.getVisibility() == View.GONE && home.mTermsUsLayout.getVisibility() == View.GONE, 3000));
        // No exit toast may appear while BACK is closing overlays.
        assertEquals(0, ShadowToast.shownToastCount());

        back(home);
        assertEquals("Please click BACK again to exit app.", ShadowToast.getTextOfLatestToast());
        // Waiting 2.2 s passes the 2 s window, so the next BACK shows the toast again instead of
        // exiting. The lists are still unwritten.
        AppTestSupport.waitFor(() -> false, 2200);
        back(home);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("", read("myArtDataAll.csv"));
        // The press within the window ends in System.exit. The security manager turns checkExit
        // into an exception so the test JVM keeps running. The empty checkPermission allows
        // everything else, and the finally block removes the manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        try {
            back(home);
        } catch (SecurityException exited) {
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(home.isFinishing());
        // Exiting finishes Home and writes both lists first.
        assertEquals("mandala01.png,0,mandala01_0_preview.png\n", read("myArtDataAll.csv"));
        assertEquals("id1,t1,u1\n", read("Inspiration/alreadyLike.csv"));
    }

    @Test
    public void dailyNoonReminderPostsNotificationOpeningHomeOrLoading() throws Exception {
        // Starting twice must still leave one scheduled alarm.
        startHome();
        startHome();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // It repeats every 86,400,000 ms (24 hours), fires at hour 12, and the first trigger falls
        // within the next day.
        assertEquals(86400000, alarm.getIntervalMs());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= 86400000);

        ShadowNotificationManager nm = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Firing the alarm posts the notification. While a Home instance exists, the content
        // intent is Home's own intent. Once the instance is null, it opens LoadingActivity, and
        // the count stays at one because notification 0 is replaced.
        alarm.operation.send();
        AppTestSupport.waitFor(() -> false, 100);
        assertTrue(shadowOf(nm.getNotification(0).contentIntent).getSavedIntent() == HomeActivity.instance.getIntent());
        HomeActivity.instance = null;
        alarm.operation.send();
        AppTestSupport.waitFor(() -> false, 100);
        Intent open = shadowOf(nm.getNotification(0).contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, nm.size());
    }

    @Test
    public void listsAreWrittenInBackgroundAndOnDestroyOnly() throws Exception {
        ActivityController<HomeActivity> controller = startHome();
        // Pausing and stopping while the process looks foreground writes nothing.
        controller.pause().stop();
        assertEquals("", read("myArtDataAll.csv"));
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        // Marking the process as cached makes the next stop count as going to the background, so
        // both lists are written.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        controller.restart().resume().pause().stop();
        assertEquals("mandala01.png,0,mandala01_0_preview.png\n", read("myArtDataAll.csv"));
        assertEquals("id1,t1,u1\n", read("Inspiration/alreadyLike.csv"));

        // Added after that write, and saved only by destroy.
        MyartDataManager.getInstance().addImageToAllData(new MyartData("flower01.png,0,flower01_0_preview.png"));
        controller.destroy();
        assertEquals("mandala01.png,0,mandala01_0_preview.png\nflower01.png,0,flower01_0_preview.png\n", read("myArtDataAll.csv"));
    }
}
