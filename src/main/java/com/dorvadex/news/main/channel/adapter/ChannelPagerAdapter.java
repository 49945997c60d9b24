/*
 * Pages one ChannelListFragment per channel. createFragment puts the channel in the arguments
 * under ARGS_CHANNEL_MODEL, and the fragment reads it back in onActivityCreated. setPrimaryItem
 * records the page on screen so callers can reach it through getCurrentFragment, for example to
 * call reloadFirstPage.
 */
package com.dorvadex.news.main.channel.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dorvadex.news.base.BaseFragment;
import com.dorvadex.news.main.channel.ChannelListFragment;
import com.dorvadex.news.model.HomeChanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道-分页
 */

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Copied in the constructor, so later changes to the caller's list do not reach the pager.
     */
    private List<HomeChanModel> channels = new ArrayList<>();
    private ChannelListFragment currentFragment;
    public static final String ARGS_CHANNEL_MODEL = "CHAN_MODELE";

    public ChannelPagerAdapter(List<HomeChanModel> channels, FragmentManager fm) {
        super(fm);
        this.channels.clear();
        this.channels.addAll(channels);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    public BaseFragment createFragment(int i) {
        BaseFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_CHANNEL_MODEL, channels.get(i));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because createFragment only builds ChannelListFragment. Until the first
        // call, getCurrentFragment returns null.
        currentFragment = (ChannelListFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public ChannelListFragment getCurrentFragment() {
        return currentFragment;
    }
}
