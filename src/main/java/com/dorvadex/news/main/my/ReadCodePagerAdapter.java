/*
 * Supplies a two-page pager in which each page is a new ReadCodeFragment. The page at position 0
 * gets READTYPE 0 in its arguments and the page at position 1 gets READTYPE 1. getItem passes to
 * createFragment, and the fragment manager requests only positions below getCount.
 */
package com.dorvadex.news.main.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvadex.news.base.BaseFragment;

public class ReadCodePagerAdapter extends FragmentPagerAdapter {

    /**
     * getCount returns this, so the pager asks only for positions 0 and 1.
     */
    private static final int PAGE_COUNT = 2;

    public ReadCodePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * Any position other than 0 or 1 falls through the switch and returns null. The "READTYPE" key
     * must match the name the fragment reads from its arguments.
     */
    public BaseFragment createFragment(int position) {
        switch (position) {
            case 0:
                ReadCodeFragment readCodeFragment = new ReadCodeFragment();
                Bundle bundle0 = new Bundle();
                bundle0.putInt("READTYPE", 0);
                readCodeFragment.setArguments(bundle0);
                return readCodeFragment;
            case 1:
                ReadCodeFragment readCodeFragment2 = new ReadCodeFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("READTYPE", 1);
                readCodeFragment2.setArguments(bundle1);
                return readCodeFragment2;
        }
        return null;
    }

}
