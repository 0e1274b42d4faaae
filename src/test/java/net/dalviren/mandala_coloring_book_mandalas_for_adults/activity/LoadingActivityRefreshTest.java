/*
 * Tests the launch screen's data refresh and Home's pictures from storage. It launches from the
 * launcher intent and compares the stored APP_VERSION with the served app.json. A newer version
 * downloads the five data files into "_"-prefixed and plain copies, records the version and loads
 * the new graphs. A matching version downloads nothing, and a failed check or missing files fall
 * back to the stored data at once. A forced update instead waits for the 5 s fallback. The
 * storage.dir property picks the served directory and is cleared after each test.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import static net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.AppTestSupport;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Graph;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.GraphManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data refresh against the storage stand-in, and Home's covers and banners from storage. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityRefreshTest {
    /**
     * Each appears in the files dir as both name and "_" + name after a download.
     */
    private static final String[] DATA = {"app.json", "banner.json", "category.json", "graph.json", "pallette.json"};
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @After
    public void serveDefault() {
        // Runs after every test so one test's served directory never reaches the next.
        System.clearProperty("storage.dir");
    }

    private LoadingActivity launch() throws Exception {
        return (LoadingActivity) AppTestSupport.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Waits for the loading screen to open Home; returns that intent. */
    private static Intent home(LoadingActivity loading, long millis) {
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes it
        // from the queue, so the first non-null one is kept.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Lets the check's answer arrive, then runs the screen to 4.5 s, short of the 5 s fallback. */
    private static Intent beforeFallback(LoadingActivity loading) throws Exception {
        // Real time for the answer, then 4.5 s of looper time. A null return means nothing started
        // before the fallback.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        return shadowOf(loading).getNextStartedActivity();
    }

    private static boolean hasMandala04(List<Graph> graphs) {
        for (Graph graph : graphs) {
            if (graph.pName.equals("mandala04")) return true;
        }
        return false;
    }

    /**
     * The stored data: 7 graphs without mandala04, version 0, and no "_" copies.
     */
    private void assertStoredDataLoaded() {
        assertEquals(7, GraphManager.getInstance().graphs.size());
        assertFalse(hasMandala04(GraphManager.getInstance().graphs));
        assertEquals(0, Config.mSp.getInt("APP_VERSION", 0));
        for (String name : DATA) {
            assertFalse(name, new File(context.getFilesDir(), "_" + name).exists());
        }
    }

    private static void collect(View view, int id, List<ImageView> out) {
        // Assumes any view with that id is an ImageView.
        if (view.getId() == id) out.add((ImageView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    private static boolean allLoaded(List<ImageView> views) {
        for (ImageView view : views) {
            // Glide cross-fades from the placeholder (the picture is the transition's second layer),
            // or sets the picture itself when an earlier test left it in its memory cache.
            Drawable d = view.getDrawable();
            if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
            if (!(d instanceof GlideDrawable)) return false;
        }
        // An empty list counts as not loaded, so the wait cannot pass before the views exist.
        return !views.isEmpty();
    }

    @Test
    public void newerVersionIsDownloadedPromotedAndShown() throws Exception {
        Activity home = AppTestSupport.follow(launch(), 15000);
        assertTrue(home instanceof HomeActivity);
        // The served files are the expected contents for both the "_" copy and the plain copy.
        Path served = Paths.get("stubs/data/storage/color/data/ALABS0033G");
        for (String name : DATA) {
            String text = new String(Files.readAllBytes(served.resolve(name)), "UTF-8");
            assertEquals(text, new String(Files.readAllBytes(new File(context.getFilesDir(), "_" + name).toPath()), "UTF-8"));
            assertEquals(text, new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), "UTF-8"));
        }
        // The downloaded version, 2, is recorded, and mandala04 appears both in the graph list and
        // in the first chapter.
        assertEquals(2, Config.mSp.getInt("APP_VERSION", 0));
        assertTrue(hasMandala04(GraphManager.getInstance().graphs));
        assertTrue(hasMandala04(ChapterManager.getInstance().chapters.get(0).graphs));

        // Home shows the chapter covers and the banners fetched from storage.
        List<ImageView> covers = new ArrayList<>();
        List<ImageView> banners = new ArrayList<>();
        collect(home.getWindow().getDecorView(), R.id.cover_imageview, covers);
        collect(home.getWindow().getDecorView(), R.id.banner_image, banners);
        // One cover per chapter.
        assertEquals(ChapterManager.getInstance().chapters.size(), covers.size());
        assertTrue(waitFor(() -> allLoaded(covers) && allLoaded(banners), 15000));
    }

    @Test
    public void sameVersionDownloadsNothing() throws Exception {
        // Matching the served version means nothing is fetched; commit writes synchronously before
        // the launch.
        Config.mSp.edit().putInt("APP_VERSION", 2).commit();
        assertEquals(HomeActivity.class.getName(), home(launch(), 15000).getComponent().getClassName());
        assertEquals(7, GraphManager.getInstance().graphs.size());
        for (String name : DATA) {
            assertFalse(name, new File(context.getFilesDir(), "_" + name).exists());
        }
    }

    @Test
    public void failedCheckFallsBackToStoredData() throws Exception {
        // An empty directory serves no app.json, so the check fails.
        System.setProperty("storage.dir", Files.createTempDirectory("empty").toString());
        // A failed check loads at once, without waiting for the fallback.
        assertEquals(HomeActivity.class.getName(), beforeFallback(launch()).getComponent().getClassName());
        assertStoredDataLoaded();
    }

    /** Serves only an app.json of version 3 with the given force_update_version. */
    private static void serveOnlyAppJson(String forceUpdateVersion) throws Exception {
        Path dir = Files.createTempDirectory("app");
        Path app = dir.resolve("color/data/ALABS0033G/app.json");
        Files.createDirectories(app.getParent());
        // Only app.json exists here, with version 3 and the given force_update_version.
        Files.write(app, ("{\"version\":\"3\",\"force_update_version\":\"" + forceUpdateVersion
                + "\",\"pallettes_version\":\"1\"}").getBytes("UTF-8"));
        System.setProperty("storage.dir", dir.toString());
    }

    @Test
    public void missingDataFilesAreNotSavedAndTheVersionIsNotRecorded() throws Exception {
        // With "1" the screen still reaches Home, but graph.json is absent, so nothing is saved,
        // the version stays 0 and the 7 stored graphs load.
        serveOnlyAppJson("1");
        assertEquals(HomeActivity.class.getName(), home(launch(), 10000).getComponent().getClassName());
        assertEquals(7, GraphManager.getInstance().graphs.size());
        assertEquals(0, Config.mSp.getInt("APP_VERSION", 0));
        assertFalse(new File(context.getFilesDir(), "graph.json").exists());
    }

    @Test
    public void forceUpdateWaitsForTheFallback() throws Exception {
        serveOnlyAppJson("2");
        LoadingActivity loading = launch();
        // With "2" nothing starts before 4.5 s and no graphs are loaded. Only the fallback then
        // opens Home with the stored data.
        assertNull(beforeFallback(loading));
        assertTrue(GraphManager.getInstance().graphs.isEmpty());
        assertEquals(HomeActivity.class.getName(), home(loading, 10000).getComponent().getClassName());
        assertStoredDataLoaded();
    }
}
