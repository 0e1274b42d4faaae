package net.dalviren.mandala_coloring_book_mandalas_for_adults;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.GameActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.GraphActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.EventManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.GraphManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.InspirationManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.PalletteManager;

import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;
import standin.server.StorageServer;

/**
 * Shared by the tests and StartApp: the server stand-ins, the reset of the app's process-wide state,
 * and waiting on the main looper.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Starts the server stand-ins before any test (surefire's listener, see pom.xml) and points the
     * app's settings at them. Config reads them once in each Robolectric sandbox, so they are set
     * before the first application is made. The storage stand-in serves the folder in the system
     * property storage.dir while a test sets it.
     */
    public static class Servers extends RunListener {
        @Override
        public void testRunStarted(Description description) throws Exception {
            System.setProperty("storage.root", new StorageServer(Paths.get("stubs/data/storage")).start());
            String apiRoot = new ApiServer(Paths.get("stubs/data/inspiration")).start();
            System.setProperty("api.root", apiRoot);
            System.setProperty("inspiration.root", apiRoot);
        }
    }

    /** Clears the statics that outlive one test: the managers' lists and the screens' flags. */
    public static void resetApp() throws Exception {
        Object[] managers = {ChapterManager.getInstance(), GraphManager.getInstance(), PalletteManager.getInstance(),
                MyartDataManager.getInstance(), InspirationManager.getInstance()};
        // Only Collection fields are emptied; maps, arrays and scalar fields keep their values,
        // and inherited fields are not visited.
        for (Object manager : managers) {
            for (Field field : manager.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(manager);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                }
            }
        }
        EventManager.firebaseEvents.clear();
        setStatic(Class.forName("net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.LoadingActivity"), "isLoadData", false);
        setStatic(HomeActivity.class, "isExit", false);
        HomeActivity.BUTTON_INDEX = 0;
        HomeActivity.instance = null;
        GraphActivity.isExsit = false;
        GameActivity.isExist = false;
        Config.isEnableShowRateUS = false;
    }

    /** Makes getActiveNetworkInfo() return null, so HttpUtil.isNetworkConnected is false. */
    public static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Loads palettes, graphs and chapters in LoadingActivity's order (files dir first, then assets). */
    public static void loadData() {
        Context context = RuntimeEnvironment.getApplication();
        PalletteManager.getInstance().initPalletteDatas(context);
        GraphManager.getInstance().initGraphDatas(context);
        ChapterManager.getInstance().initChapterDatas(context);
    }

    /** The like count the API stand-in holds for an image (read through its info endpoint), -1 if unreadable. */
    public static int serverLikes(String id) {
        // Any failure, including a missing "data" or "like" key, gives -1; the stream is closed
        // either way.
        try (InputStream in = new URL(System.getProperty("api.root") + "red/res/images/inspiration/" + id + "/info").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getInt("like");
        } catch (Exception e) {
            return -1;
        }
    }

    public static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper (advancing its clock) until the condition holds or the time is up, both
     * in real time and on the looper's clock, so a loaded machine still advances the whole span.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        long idled = 0;
        while (!condition.getAsBoolean()) {
            // Both limits must pass: for 1000 ms, at least 20 steps of 50 ms looper time and at
            // least 1 s of real time. Since each step also sleeps 20 ms, real time usually ends
            // it, after about 50 steps or 2500 ms of looper time.
            if (System.currentTimeMillis() > end && idled >= millis) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            idled += 50;
            try {
                // The pause lets other threads, such as network callbacks, post their results to
                // the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a timeout.
                return false;
            }
        }
        return true;
    }

    /** Waits for the activity to start another one, and returns that one set up and resumed. */
    public static Activity follow(Activity from, long millis) throws Exception {
        final Intent[] next = new Intent[1];
        // A one-element array, since a lambda cannot assign a local.
        if (!waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis)) {
            return null;
        }
        return start(next[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // Needs an explicit intent; getComponent() is null for an implicit one.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs what the activity posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
