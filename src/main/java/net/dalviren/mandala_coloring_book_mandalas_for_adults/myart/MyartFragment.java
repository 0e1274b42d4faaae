/*
 * Builds the My Art screen: a ViewPager with two tabs, All and Published, linked to a TabLayout
 * whose labels get an asset font and normal case. The tab fragments are made once and kept in this
 * fragment's lists, so a rebuilt view reuses them. resetFragment refreshes both tabs and goes back
 * to the first, and recycleToTop scrolls the tab now showing. Each onResume may show a rate-us
 * dialog, then clears Config.isEnableShowRateUS so it is not shown again until that flag is set
 * again.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.myart;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.custom.CustomDialogUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScrollUtil;

public class MyartFragment extends Fragment {
    /**
     * texts and tabFragments run in parallel: position i holds the title and the fragment of tab
     * i.
     */
    private List<String> texts = new ArrayList<>();
    private List<BaseFragment> tabFragments = new ArrayList<>();

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_myart, container, false);
        bindView(view);
        return view;
    }

    private void bindView(View view) {
        // Stops the lists from doubling when onCreateView runs again on this same instance.
        if (tabFragments.isEmpty()) {
            texts.add("All");
            texts.add("Published");

            MyartAllFragment allFragment = new MyartAllFragment();
            tabFragments.add(allFragment);

            MyartPublishedFragment publishedFragment = new MyartPublishedFragment();
            tabFragments.add(publishedFragment);
        }

        mTabLayout = (TabLayout) view.findViewById(R.id.myart_tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.myart_viewpager);

        //修改滑动
        ScrollUtil.setTouchSlop(mViewPager);

        // The child manager keeps these tab fragments nested in this one, so a recreated view
        // reuses them.
        mViewPager.setAdapter(new ContentPagerAdapter(getChildFragmentManager()));
        mTabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.myart_btn_not_select),
                ContextCompat.getColor(getContext(), R.color.myart_btn_selected));
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.toolbar_color));

        // Builds the tabs from the adapter's page titles; true rebuilds them when the adapter's
        // data changes.
        mTabLayout.setupWithViewPager(mViewPager, true);

        // Must follow setupWithViewPager, because the tab views it styles exist only after that.
        setTabLayoutTextFonts();
    }

    private void setTabLayoutTextFonts() {

        try {
            // The first child of TabLayout is the strip that holds the tab views, and each tab
            // view's private textView field is read by reflection. If that field is absent, the
            // exception is caught and the tabs keep their default look.
            LinearLayout tabLayout = (LinearLayout) mTabLayout.getChildAt(0);
            for (int j = 0; j < tabLayout.getChildCount(); j++) {
                View tabView = tabLayout.getChildAt(j);
                Field mTextViewFild = tabView.getClass().getDeclaredField("textView");
                mTextViewFild.setAccessible(true);
                TextView mTextView = (TextView) mTextViewFild.get(tabView);
                if (mTextView != null && getActivity() != null) {
                    mTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Muli-Regular.ttf"));
                    mTextView.setAllCaps(false);
                }
                tabView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager and calls
     * getItem only the first time a position is needed.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return texts.get(position);
        }
    }

    public void recycleToTop() {
        // Needs the view to be built, since bindView sets mViewPager.
        tabFragments.get(mViewPager.getCurrentItem()).scrollToTop();
    }

    public void resetFragment() {
        // Before the first view is built the lists are empty, so there is nothing to refresh.
        if (tabFragments.size() <= 0) {
            return;
        }
        //allfragment
        final MyartAllFragment allFragment = (MyartAllFragment) tabFragments.get(0);
        // Depends on the All tab's view being built, since that is where mAdapter is set.
        allFragment.mAdapter.notifyDataSetChanged();

        //更新published
        final MyartPublishedFragment publishedFragment = (MyartPublishedFragment) tabFragments.get(1);
        publishedFragment.reset();

        // false switches pages without the scroll animation.
        mViewPager.setCurrentItem(0 , false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses the first character of "3.1.1", so the key is "isShowUsRateUs3".
        String config = "isShowUsRateUs" + "3.1.1".substring(0, 1);
        // All three must hold: the enable flag, rateTimeThan24h, and no true stored in Config.mSp
        // under that key.
        if (Config.isEnableShowRateUS && Config.rateTimeThan24h() && !Config.mSp.getBoolean(config, false)) {
            CustomDialogUtil.createRateUsDialog(getContext());
            //确保本次激活只弹一次
            Config.isEnableShowRateUS = false;
        }
    }
}
