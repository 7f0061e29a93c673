/*
 * Feeds a pager from a fragment list and a parallel title array: position i pairs list.get(i) with
 * title[i], and getCount uses the list size, so title needs at least as many entries.
 */
package com.example.fangtui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages and their tab titles, paired by index.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

    private final String[] title;
    private final List<Fragment> list;

    public MyFragmentAdapter(FragmentManager fm, String[] title, List<Fragment> list) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at STARTED, so only the
        // shown page reaches onResume.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.title = title;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}
