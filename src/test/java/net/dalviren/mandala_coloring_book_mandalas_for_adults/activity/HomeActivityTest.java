package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServers();
        AppTestSupport.resetApp();
        AppTestSupport.loadData();
    }

    /** Starts Home with one My Artwork picture and one liked image. */
    static ActivityController<HomeActivity> startHome() {
        MyartDataManager.getInstance().addImageToAllData(new MyartData("mandala01.png,0,mandala01_0_preview.png"));
        InspirationManager.Recent recent = new InspirationManager.Recent();
        recent.imageID = "id1";
        recent.thumbUrl = "t1";
        recent.url = "u1";
        InspirationManager.getInstance().addLikedToArr(recent);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.waitFor(() -> false, 300);
        return controller;
    }

    static String read(String name) throws Exception {
        File file = new File(Config.FILE_ROOT_PATH + name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
    }

    @Test
    public void settingsMenuOnMyArtworkSendsMailRatesAndShowsTerms() throws Exception {
        HomeActivity home = startHome().get();
        Menu menu = home.toolbar.getMenu();
        assertFalse(menu.findItem(R.id.rate).isVisible());
        home.findViewById(R.id.btn_myart).performClick();
        assertTrue(menu.findItem(R.id.send).isVisible());

        menu.performIdentifierAction(R.id.send, 0);
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        menu.performIdentifierAction(R.id.rate, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), rate.getDataString());

        menu.performIdentifierAction(R.id.privacy, 0);
        assertEquals(View.VISIBLE, home.mTermsUsLayout.getVisibility());
        assertTrue(texts(home.mTermsUsLayout).contains(context.getString(R.string.privacy_title)));
        home.mTermsUsLayout.performClick();
        AppTestSupport.waitFor(() -> home.mTermsUsLayout.getVisibility() == View.GONE, 2000);
        menu.performIdentifierAction(R.id.terms, 0);
        assertTrue(texts(home.mTermsUsLayout).contains(context.getString(R.string.terms_title)));
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesOverlaysInOrderThenExitsOnSecondPressWithin2s() throws Exception {
        HomeActivity home = startHome().get();
        InspirationManager.Recent recent = new InspirationManager.Recent();
        recent.url = Config.FILE_ROOT_PATH + "none.png";
        InspirationManager.getInstance().recents.add(recent);
        home.mTermsUsLayout.showThis(true);
        home.mContinueLayout.showThis(0, false, null);
        home.mLargeLayout.showThis(0, true);

        back(home);
        assertTrue(home.mLargeLayout.disappearing);
        assertFalse(home.mContinueLayout.disappearing);
        back(home);
        assertTrue(home.mContinueLayout.disappearing);
        assertFalse(home.mTermsUsLayout.disappearing);
        back(home);
        assertTrue(home.mTermsUsLayout.disappearing);
        assertTrue(AppTestSupport.waitFor(() -> home.mLargeLayout.getVisibility() == View.GONE
                && home.mContinueLayout.getVisibility() == View.GONE && home.mTermsUsLayout.getVisibility() == View.GONE, 3000));
        assertEquals(0, ShadowToast.shownToastCount());

        back(home);
        assertEquals("Please click BACK again to exit app.", ShadowToast.getTextOfLatestToast());
        AppTestSupport.waitFor(() -> false, 2200);
        back(home);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        assertEquals(null, read("myArtDataAll.csv"));

        SecurityManager none = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(none);
        try {
            back(home);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(home.isFinishing());
        assertEquals("mandala01.png,0,mandala01_0_preview.png\n", read("myArtDataAll.csv"));
        assertEquals("id1,t1,u1\n", read("Inspiration/alreadyLike.csv"));
    }

    @Test
    public void dailyNoonReminderPostsNotificationOpeningHomeOrLoading() throws Exception {
        ActivityController<HomeActivity> first = startHome();
        startHome();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(86400000, alarm.getIntervalMs());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= 86400000);

        PendingIntent op = alarm.operation;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        op.send();
        AppTestSupport.waitFor(() -> false, 100);
        Intent open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertTrue(open == HomeActivity.instance.getIntent());

        HomeActivity.instance = null;
        op.send();
        AppTestSupport.waitFor(() -> false, 100);
        open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void listsAreWrittenInBackgroundAndOnDestroyOnly() throws Exception {
        ActivityController<HomeActivity> controller = startHome();
        controller.pause().stop();
        assertEquals(null, read("myArtDataAll.csv"));

        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        controller.start().resume().pause().stop();
        assertEquals("mandala01.png,0,mandala01_0_preview.png\n", read("myArtDataAll.csv"));
        assertEquals("id1,t1,u1\n", read("Inspiration/alreadyLike.csv"));

        MyartDataManager.getInstance().addImageToAllData(new MyartData("flower01.png,0,flower01_0_preview.png"));
        controller.destroy();
        assertEquals("mandala01.png,0,mandala01_0_preview.png\nflower01.png,0,flower01_0_preview.png\n", read("myArtDataAll.csv"));
        MyartDataManager.getInstance().initMyartDAtaFromCsv();
        assertEquals("flower01.png", MyartDataManager.getInstance().myartAllDatas.get(0).pName);
    }
}
