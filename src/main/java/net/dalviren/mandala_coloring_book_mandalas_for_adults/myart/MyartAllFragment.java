/*
 * Shows every saved artwork in a grid, through a MyartFragmentAdapter in ALL_MODE, with three
 * columns on tablets and two on phones. Spacing between cells also depends on the device type. A
 * tap passes the position and this adapter to the home activity's continue layout. MyartFragment
 * refreshes this tab by calling notifyDataSetChanged on mAdapter, which exists only after
 * onCreateView has run.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.myart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.common.EvenGridSpacingItemDecoration;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScrollUtil;

public class MyartAllFragment extends BaseFragment {
    public MyartFragmentAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_myart_all, container, false);
        bindView(view);
        return view;
    }


    private void bindView(View view) {
        mRecycleView = (RecyclerView) view.findViewById(R.id.myart_all_recycle);

        int spanCount = ScreenUtil.isTablet(getContext()) ? 3 : 2;
        int spacingDimenId = ScreenUtil.isTablet(getContext()) ? R.dimen.x12 : R.dimen.x14;

        mAdapter = new MyartFragmentAdapter(MyartFragmentAdapter.MODE.ALL_MODE, getContext());
        // Stable ids let the grid keep each item's view across notifyDataSetChanged, which needs
        // unique ids from the adapter's getItemId.
        mAdapter.setHasStableIds(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);
        final int margins = getResources().getDimensionPixelSize(spacingDimenId);
        mRecycleView.addItemDecoration(new EvenGridSpacingItemDecoration(spanCount, margins, true));
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mAdapter);

        //修改滑动
        ScrollUtil.setTouchSlop(mRecycleView);

        // The cast to HomeActivity throws ClassCastException if another activity hosts this
        // fragment.
        mAdapter.setOnClickMyartItemListener(new MyartFragmentAdapter.OnClickMyartItemListener() {
            @Override
            public void OnClickItem(int position) {
                ((HomeActivity) getActivity()).mContinueLayout.showThis(position, false, mAdapter);
            }

            // This tab takes no action for the yes-button callback.
            @Override
            public void OnclickYesBtn() {

            }
        });

        mRecycleView.setEnabled(false);
    }
}
