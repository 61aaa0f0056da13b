/*
 * Feeds a fragment list to ViewPager2, returning the stored fragment at each position and
 * reporting no pages while the list is null.
 */
package com.mitemex.yuhang.widgets.easynavigation.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class ViewPager2Adapter extends FragmentStateAdapter {

    /**
     * The constructor does not set this list, so it must be assigned before any pages can show.
     */
    public List<Fragment> fragments;

    /**
     * The fragment hosting the pager supplies the fragment manager and lifecycle.
     */
    protected ViewPager2Adapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @Override
    @NonNull
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
