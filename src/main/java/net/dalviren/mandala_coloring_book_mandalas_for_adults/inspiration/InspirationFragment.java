/*
 * Hosts the Recent and Liked inspiration tabs in a ViewPager tied to a TabLayout. Both child
 * fragments are created once, get this fragment through setParent, and are kept in tabFragments,
 * whose order matches the titles in texts and the pager pages. The children call updateChildList
 * to refresh the sibling tab after a like changes, while recycleToTop, reset and
 * sendRecentScrollDepathToFirebase let other code drive the tabs. On resume it may show the
 * rate-us dialog.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.inspiration;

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
import net.dalviren.mandala_coloring_book_mandalas_for_adults.myart.BaseFragment;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScrollUtil;

public class InspirationFragment extends Fragment {
    public RecentFragment mRecentFragment;
    private LikedFragment mLikeFragment;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Index i of texts titles page i of tabFragments; ContentPagerAdapter reads both lists by the
     * same position.
     */
    private List<String> texts = new ArrayList<>();
    private List<BaseFragment> tabFragments = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_inspiration, container, false);
        bindView(view);
        return view;
    }

    /**
     * Fills the lists only for the first view; a recreated view keeps the same titles and
     * fragments, which the child fragment manager still holds.
     */
    private void bindView(View view) {
        if (tabFragments.isEmpty()) {
            texts.add("Recent");
            texts.add("Liked");


            mRecentFragment = new RecentFragment();
            tabFragments.add(mRecentFragment);
            mRecentFragment.setParent(this);

            mLikeFragment = new LikedFragment();
            tabFragments.add(mLikeFragment);
            mLikeFragment.setParent(this);
        }

        mTabLayout = (TabLayout) view.findViewById(R.id.ins_tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.ins_viewpager);

        ScrollUtil.setTouchSlop(mViewPager);
        // The pager uses the child fragment manager, so the tab fragments are owned by this
        // fragment.
        mViewPager.setAdapter(new ContentPagerAdapter(getChildFragmentManager()));

        mTabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.myart_btn_not_select),
                ContextCompat.getColor(getContext(), R.color.myart_btn_selected));
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.toolbar_color));
        mTabLayout.setupWithViewPager(mViewPager, true);

        setTabLayoutTextFonts();
    }


    /**
     * A zero-delay post runs after the current message, once setupWithViewPager has built the tab
     * views. Each tab view's private textView field is read by reflection to set the font and turn
     * off all-caps; if the field is absent the stack trace is printed and the tabs keep their
     * default look. With no activity attached the font step is skipped.
     */
    private void setTabLayoutTextFonts() {
        mTabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        Field textViewField = tabView.getClass().getDeclaredField("textView");
                        textViewField.setAccessible(true);
                        TextView textView = (TextView) textViewField.get(tabView);
                        if(textView != null && getActivity()!=null) {
                            textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/Muli-Regular.ttf"));
                            textView.setAllCaps(false);
                        }
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }


    public void recycleToTop() {
        // Scrolls whichever tab the pager currently shows.
        tabFragments.get(mViewPager.getCurrentItem()).scrollToTop();
    }

    /**
     * True refreshes the Recent tab, which the Liked tab asks for after removing a like; false
     * refreshes the Liked tab.
     */
    public void updateChildList(boolean toRecent) {
        if (toRecent)
            mRecentFragment.updateList();
        else
            mLikeFragment.updateList();
    }

    /**
     * Shows the Recent tab's loading view and jumps to the first page without animation.
     */
    public void reset() {
        mRecentFragment.showLoadingView();
        mViewPager.setCurrentItem(0,false);
    }


    /**
     * pop up rate us
     */
    @Override
    public void onResume() {
        super.onResume();
        // The key evaluates to "isShowUsRateUs3". The dialog shows only when the in-memory flag is
        // set, rateTimeThan24h holds and the stored key is not true; the flag is cleared on every
        // resume whether or not the dialog shows, so a later resume can show it only if the flag
        // is set true again.
        String rateUSKey = "isShowUsRateUs" + "3.1.1".substring(0, 1);
        if (Config.isEnableShowRateUS &&
                Config.rateTimeThan24h() &&
                !Config.mSp.getBoolean(rateUSKey, false)) {
            CustomDialogUtil.createRateUsDialog(getContext());
            Config.isEnableShowRateUS = false;
        }
        Config.isEnableShowRateUS = false;
    }

    public void sendRecentScrollDepathToFirebase(){
        mRecentFragment.sendRecentScrollDepathToFirebase();
    }

    /**
     * Returns the prebuilt instances held in tabFragments rather than creating new fragments, with
     * page count and titles taken from the same lists.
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
}
