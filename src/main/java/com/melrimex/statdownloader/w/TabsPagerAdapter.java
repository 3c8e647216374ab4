package com.melrimex.statdownloader.w;

import android.support.v4.app.Fragment;
import android.support.v4.app.j;
import android.support.v4.app.m;

import java.util.ArrayList;

/**
 * Pager adapter backed by two parallel lists; a page's index is its position in both lists.
 */
public class TabsPagerAdapter extends m {
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();

    public TabsPagerAdapter(j fm) {
        super(fm);
    }

    /**
     * Pages appear in the order they are added; the fragment and its title are appended together
     * to keep the lists aligned.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }


    // fragment shown at the given page
    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    // number of pages
    @Override
    public int b() {
        return fragments.size();
    }

    // title of the given page
    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
