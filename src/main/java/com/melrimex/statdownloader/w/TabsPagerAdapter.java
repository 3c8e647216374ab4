/*
 * Supplies a pager with fragments and tab titles kept in two parallel lists. Each page index maps
 * to the fragment and title added in that order.
 */
package com.melrimex.statdownloader.w;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists grow together, so the nth call fixes page n's fragment and title. Pages must all
     * be added before the pager reads getCount.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }


    // fragment shown at the given page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
