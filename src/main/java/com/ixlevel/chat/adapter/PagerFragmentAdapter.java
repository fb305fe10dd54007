/*
 * Serves the given fragments as ViewPager pages in list order; the list is held by reference, so
 * its size at each call is the page count.
 */
package com.ixlevel.chat.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A ViewPager's pages: the given fragments, in their order.
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public PagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the visible page is resumed; the other pages that exist are held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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
