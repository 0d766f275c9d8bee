/*
 * Serves pages from a fragment list that is held by reference, so changes to that list change what
 * the pager sees.
 */
package com.quanelor.ccs_home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<Fragment>fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages; getItem has no such guard and expects a position below
        // the list size.
        return fragments != null ? fragments.size() : 0;
    }
}
