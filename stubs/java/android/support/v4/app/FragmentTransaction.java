// Stand-in for the Android support library's FragmentTransaction: collects added fragments and adds
// them to their manager on commit (at once, not posted).
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final List<Fragment> mFragments = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        fragment.mTag = tag;
        mFragments.add(fragment);
        return this;
    }

    /** Returns -1: transactions are never put on a back stack. */
    public int commitAllowingStateLoss() {
        // A second commit adds the fragments again; the support library throws.
        for (Fragment f : mFragments) {
            mManager.add(f, null);
        }
        return -1;
    }
}
