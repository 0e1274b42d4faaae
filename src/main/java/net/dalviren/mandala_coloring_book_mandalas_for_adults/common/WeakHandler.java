package net.dalviren.mandala_coloring_book_mandalas_for_adults.common;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Main-thread handler that holds posted runnables only weakly, so a pending post does not keep
 * the runnable's owner (for example a view) alive; the owner must keep its runnable itself.
 */
public class WeakHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys are held weakly and wrappers hold their runnable only through a WeakReference, so an
     * entry never keeps its own key alive.
     */
    private final Map<Runnable, Runnable> mPosted = new WeakHashMap<>();

    public boolean postDelayed(Runnable r, long delayMillis) {
        final WeakReference<Runnable> ref = new WeakReference<>(r);
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                Runnable target = ref.get();
                if (target != null) target.run();
            }
        };
        // Posting the same runnable again replaces its entry; removeCallbacks then cancels only
        // the latest post.
        mPosted.put(r, wrapper);
        return mHandler.postDelayed(wrapper, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        Runnable wrapper = mPosted.remove(r);
        if (wrapper != null) mHandler.removeCallbacks(wrapper);
    }
}
