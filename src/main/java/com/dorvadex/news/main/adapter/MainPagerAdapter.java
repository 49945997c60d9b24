/*
 * Supplies the four top-level fragments of the main pager by position. FragmentPagerAdapter keeps
 * created fragments in the FragmentManager and calls getItem only for a position it has not yet
 * created, so createFragment runs only the first time each position is needed.
 */
package com.dorvadex.news.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvadex.news.base.BaseFragment;
import com.dorvadex.news.main.AboutFragment;
import com.dorvadex.news.main.HomeFragment;
import com.dorvadex.news.main.HotFragment;
import com.dorvadex.news.main.MyFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

  static final int PAGE_COUNT = 4;

  public MainPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public Fragment getItem(int position) {
    return createFragment(position);
  }

  @Override public int getCount() {
    return PAGE_COUNT;
  }

  /**
   * Positions 0 to 3 map to the home, my, hot and about fragments. Any other value returns null,
   * but getCount keeps the pager from asking for one.
   */
  public BaseFragment createFragment(int position) {
    switch (position) {
      case 0:
        return new HomeFragment();
      case 1:
        return new MyFragment();
      case 2:
        return new HotFragment();
      case 3:
        return new AboutFragment();
    }
    return null;
  }
}
