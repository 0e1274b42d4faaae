// Stand-in for the Android support library's FragmentManager: holds the fragments added to one
// activity (or, as a child manager, to one fragment) and moves each to the state of its host.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mHost;
    private final Fragment mParent;
    final List<Fragment> mAdded = new ArrayList<>();
    private int mState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : mAdded) {
            // In this stub a null tag throws NullPointerException and the first added match wins,
            // while the library returns null for a null tag and searches from the most recently
            // added.
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** Adds the fragment; its view, once created, goes into container (null for a headless fragment). */
    void add(Fragment f, ViewGroup container) {
        f.mFragmentManager = this;
        f.mContainer = container;
        mAdded.add(f);
        moveToState(f, mState);
    }

    void dispatch(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
    }

    private void moveToState(Fragment f, int state) {
        while (f.mState < state) {
            f.mState++;
            if (f.mState == Fragment.CREATED) {
                f.mHost = mHost;
                f.mParentFragment = mParent;
                f.onAttach(mHost);
                f.mView = f.onCreateView(LayoutInflater.from(mHost), f.mContainer, null);
                if (f.mView != null && f.mContainer != null) {
                    f.mContainer.addView(f.mView);
                }
            } else if (f.mState == Fragment.STARTED) {
                f.onStart();
            } else {
                f.onResume();
            }
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatch(f.mState);
            }
        }
        while (f.mState > state) {
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatch(f.mState - 1);
            }
            // Stepping down from RESUMED calls nothing here, where the library calls onPause.
            if (f.mState == Fragment.STARTED) {
                f.onStop();
            } else if (f.mState == Fragment.CREATED) {
                f.onDestroy();
                f.onDetach();
                f.mHost = null;
            }
            f.mState--;
        }
    }
}
