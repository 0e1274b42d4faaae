/*
 * Drives a first launch with no network through the loading screen and checks what it leaves
 * behind. The test plants an old preferences XML and the CSV files the managers read, then creates
 * the launch activity. It checks three things: the old preferences were copied into Config.mSp,
 * the managers hold the planted rows and their own lists, and HomeActivity was started while the
 * loader finished. A second launch in the same process must also reach finishing on its own.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.GraphManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.InspirationManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.PalletteManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.UserDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * Writes text as UTF-8 to a path, creating any missing parent folders first; Files.write
     * replaces an existing file, so each call sets the whole contents.
     */
    static void write(String path, String text) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void offlineFirstStartMigratesPrefsLoadsDataAndOpensHome() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.offline();
        Context context = RuntimeEnvironment.getApplication();
        // Points the legacy preferences path into the cache folder so the test decides exactly
        // what migration reads.
        UserDataUtil.OLD_USER_DEFAULT_FILE = context.getCacheDir() + "/Cocos2dxPrefsFile.xml";
        // One entry of each kind, string, boolean, int and float, so the assertion below checks
        // that each keeps its type; getBoolean, getInt or getFloat would throw if a value came
        // over as the wrong type.
        write(UserDataUtil.OLD_USER_DEFAULT_FILE, "<?xml version='1.0' encoding='utf-8'?><map><string name=\"name\">Ann</string>"
                + "<boolean name=\"sound\" value=\"true\" /><int name=\"level\" value=\"3\" /><float name=\"vol\" value=\"0.5\" /></map>");
        // Two rows with mandala01 first; the assertion below expects flower01.png, the second row,
        // at index 0 of myartAllDatas.
        write(Config.FILE_ROOT_PATH + "myArtDataAll.csv", "mandala01.png,0,mandala01_0_preview.png\nflower01.png,0,flower01_0_preview.png\n");
        write(Config.FILE_ROOT_PATH + "Inspiration/alreadyLike.csv", "id1,http://x/1.png\n");

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Only create() has run, so the BACK check happens while loading is still under way,
        // before start and resume.
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, launch).create();
        LoadingActivity loading = controller.get();
        // BACK while loading is not taken (Activity's own onKeyDown would track it and go back on release).
        assertFalse(loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        controller.start().resume().visible();

        // The four values are joined so one comparison covers all of them; a float of 0.5 prints
        // as "0.5".
        assertEquals("Ann true 3 0.5", Config.mSp.getString("name", null) + " " + Config.mSp.getBoolean("sound", false)
                + " " + Config.mSp.getInt("level", 0) + " " + Config.mSp.getFloat("vol", 0));
        assertEquals("flower01.png", MyartDataManager.getInstance().myartAllDatas.get(0).pName);
        assertEquals("id1", InspirationManager.getInstance().likeds.get(0).imageID);
        // Four counts in one string so a failure shows them all at once; none of these lists is
        // seeded by the files written above.
        assertEquals("9 7 4 3", PalletteManager.getInstance().palletteList.size() + " " + GraphManager.getInstance().graphs.size()
                + " " + ChapterManager.getInstance().chapters.size() + " " + ChapterManager.getInstance().features.size());

        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found, since
        // getNextStartedActivity removes it from the queue and a second call would return another
        // entry or null.
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null, 5000));
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(loading.isFinishing());

        // Opened again from the launcher while the process lives on, it loads and moves on again.
        LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        assertTrue(AppTestSupport.waitFor(again::isFinishing, 8000));
    }
}
