/*
 * Connects HomeFragment's view fields and its search-icon click to views inside a given root, and
 * later clears them again. The constructor looks up each view by id under source, casts it to the
 * field's type and assigns it straight into the fragment's fields. It also routes search-icon
 * clicks through a debouncing listener to target.onClick. unbind is meant to run once after
 * construction: it nulls every field and detaches the click listener, and a second call throws
 * IllegalStateException.
 */
package com.dorvadex.news.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.dorvadex.news.R;
import com.dorvadex.news.refresh.PullToRefreshLayout;
import com.dorvadex.news.views.GridViewInScrollView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewSearch;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the id is missing or the view has another
    // type; the quoted string names the field in that error.
    target.comTopRootLl = Utils.findRequiredViewAsType(source, R.id.top_search_ll, "field 'comTopRootLl'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_home_fragment, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.normalLl = Utils.findRequiredViewAsType(source, R.id.fragment_home_normal_ll, "field 'normalLl'", LinearLayout.class);
    target.errorRl = Utils.findRequiredViewAsType(source, R.id.refresh_error_root_rl, "field 'errorRl'", RelativeLayout.class);
    target.mBannerPager = Utils.findRequiredViewAsType(source, R.id.home_banner_vp, "field 'mBannerPager'", AutoScrollViewPager.class);
    target.mBannerindic = Utils.findRequiredViewAsType(source, R.id.home_banner_indicator, "field 'mBannerindic'", MagicIndicator.class);
    target.channelsGv = Utils.findRequiredViewAsType(source, R.id.home_channels_gv, "field 'channelsGv'", GridViewInScrollView.class);
    target.elitesGv = Utils.findRequiredViewAsType(source, R.id.home_elits_gv, "field 'elitesGv'", GridViewInScrollView.class);
    view = Utils.findRequiredView(source, R.id.comm_top_search_iv, "method 'onClick'");
    // The search view is kept so unbind can remove its listener later.
    viewSearch = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before forwarding one to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.comTopRootLl = null;
    target.refreshLayout = null;
    target.normalLl = null;
    target.errorRl = null;
    target.mBannerPager = null;
    target.mBannerindic = null;
    target.channelsGv = null;
    target.elitesGv = null;

    // Detaching the listener drops the anonymous listener's hold on the fragment.
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
