/*
 * Serves a fixed fragment list to a classic ViewPager through FragmentPagerAdapter, with a page
 * count of zero when the list is null.
 */
package com.mitemex.yuhang.widgets.easynavigation.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fragmentManager, List<Fragment>fragments) {
        super(fragmentManager);
        this.fragments=fragments;
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions come from the pager and stay below getCount, so the lookup stays in range.
        return fragments.get(position);

    }
}
