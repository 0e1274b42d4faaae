/*
 * Fragment that shows the published artworks in a vertical grid, using MyartFragmentAdapter in
 * PUBLISHED_MODE. It picks the column count and spacing by whether the device is a tablet, and it
 * turns off the remove and change animations. The adapter's remove overlays are cleared when the
 * user starts dragging the list, and whenever the host calls resetRecycle or reset.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.myart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.common.EvenGridSpacingItemDecoration;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScrollUtil;

public class MyartPublishedFragment extends BaseFragment {
    private MyartFragmentAdapter mAdapter;//适配器

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_myart_all, container, false);
        bindView(view);//绑定视图
        return view;
    }

    /**
     * 绑定视图
     * 初始化recycleview和adapter
     *
     * @param view 视图对象
     */
    private void bindView(View view) {
        mRecycleView = (RecyclerView) view.findViewById(R.id.myart_all_recycle);

        //首先计算格子列数
        int gridSpanCount = ScreenUtil.isTablet(getContext()) ? 3 : 2;

        //根据不同标准的设备，选择格子间边距的尺寸资源
        int spacingDimenId = ScreenUtil.isTablet(getContext()) ? R.dimen.x12 : R.dimen.x14;

        //设置网格列管理器：参数1：上下文， 参数2：每行多少列， 参数3：方向（默认VERTICAL）， 参数4：是否反向绘制item（底部开始的绘制）
        //参数2决定网格列多少列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), gridSpanCount, GridLayoutManager.VERTICAL, false);

        //new一个列表适配器：因为所属类是已发布界面所以是PUBLISHED_MODE
        mAdapter = new MyartFragmentAdapter(MyartFragmentAdapter.MODE.PUBLISHED_MODE, getContext());

        //设置列表布局管理器
        mRecycleView.setLayoutManager(gridLayoutManager);

        //给列表添加网格间ItemDecoration（注意！！！）
        mRecycleView.addItemDecoration(new EvenGridSpacingItemDecoration(gridSpanCount, getResources().getDimensionPixelSize(spacingDimenId), true));

        // Tells RecyclerView that adapter changes do not alter its own size, so item inserts and
        // removals do not force a layout of the list itself.
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mAdapter);

        ScrollUtil.setTouchSlop(mRecycleView);

        //关闭移除和变更动画
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Zero durations make a deleted row vanish at once and make flag rebinds redraw without a
        // crossfade.
        animator.setRemoveDuration(0);
        animator.setChangeDuration(0);
        mRecycleView.setItemAnimator(animator);

        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        System.out.println("recyclerview已经停止滚动");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A new drag clears every overlay flag, but rows that are already bound
                        // keep their overlay until they are rebound.
                        mAdapter.resetStatue();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        System.out.println("recyclerview正在依靠惯性滚动");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 恢复已发布界面未被点击的图片
     */
    public void resetRecycle() {
        // Clears the overlay flags only; overlays that are already visible stay on screen until
        // their rows are rebound.
        mAdapter.resetStatue();
    }

    /**
     * 恢复发布界面的所有图片并刷新列表
     */
    public void reset() {
        // Clears the flags and rebinds every visible row, so all overlays disappear at once.
        mAdapter.resetStatue();
        mAdapter.notifyDataSetChanged();
    }
}
