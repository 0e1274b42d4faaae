/*
 * Base for the tabs that have lists: subclasses set mRecycleView so scrollToTop can jump to the
 * first item.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.myart;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

public class BaseFragment extends Fragment {
    public RecyclerView mRecycleView;

    public void scrollToTop() {
        if (mRecycleView != null) {
            mRecycleView.scrollToPosition(0);
        }
    }
}
