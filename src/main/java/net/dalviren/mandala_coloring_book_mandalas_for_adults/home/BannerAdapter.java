/*
 * Serves a fixed list of banner pages to a ViewPager: getItem and getCount read the caller's list
 * directly, so the list decides both how many pages exist and which fragment shows at each
 * position.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BannerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so the caller's list is the one read; changes to it matter only once the
     * pager asks for the count again.
     */
    private List<BannerFragment> fragments;

    public BannerAdapter(FragmentManager fm, List<BannerFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
