/*
 * Shows the user's liked inspiration images in a vertical grid. onCreateView inflates the layout,
 * and bindView wires a RecyclerView to an InspirationAdapter in liked mode, using two columns on
 * phones and three on tablets. The parent InspirationFragment must be supplied through setParent
 * before any item is tapped, because the click handler reaches HomeActivity through it. updateList
 * only asks the adapter to redraw and changes no data itself.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.inspiration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.common.EvenGridSpacingItemDecoration;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.myart.BaseFragment;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScrollUtil;

public class LikedFragment extends BaseFragment {
    public InspirationAdapter mAdapter;
    public InspirationFragment mInspirationFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_myart_all, container, false);
        bindView(view);
        return view;
    }

    private void bindView(View view) {
        mRecycleView = (RecyclerView) view.findViewById(R.id.myart_all_recycle);
        // Column count and spacing both depend on the same tablet check, so the spacing decoration
        // is built with the same column count as the grid it decorates.
        int column = 2;
        if (ScreenUtil.isTablet(getContext())) {
            column = 3;
        }
        mAdapter = new InspirationAdapter(InspirationAdapter.MODE.LIKED_MODE ,this);

        int dimenRes = R.dimen.x14;
        if (ScreenUtil.isTablet(getContext())) {
            dimenRes = R.dimen.x12;
        }
        GridLayoutManager lm = new GridLayoutManager(getContext(), column, GridLayoutManager.VERTICAL, false);

        mRecycleView.setLayoutManager(lm);
        mRecycleView.addItemDecoration(new EvenGridSpacingItemDecoration(column,
                getResources().getDimensionPixelSize(dimenRes), true));
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mAdapter);
        ScrollUtil.setTouchSlop(mRecycleView);
        // Zero remove and change durations make removals and updates appear at once instead of
        // animating.
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setRemoveDuration(0);
        animator.setChangeDuration(0);
        mRecycleView.setItemAnimator(animator);
        // A tap passes the adapter position to the activity's large-image layout with false. It
        // casts the parent's activity to HomeActivity, so setParent must have been called first.
        mAdapter.setOnItemClickListener(new InspirationAdapter.ItemClickListener() {
            @Override
            public void OnClickItem(int position) {
                ((HomeActivity) mInspirationFragment.getActivity()).mLargeLayout.showThis(position, false);
            }
        });
    }

    public void setParent(InspirationFragment inspirationFragment) {
        mInspirationFragment = inspirationFragment;
    }

    /**
     * Redraws every cell, for use after the backing data has changed somewhere else.
     */
    public void updateList() {
        mAdapter.notifyDataSetChanged();
    }
}
