/*
 * Serves pages from a fragments list that subclasses or same-package code must assign after the
 * protected constructor runs, because getCount reads the list's size without a null check.
 */
package com.quanelor.ccs_home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {
    public List<? extends Fragment> fragments;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    protected HomeViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
