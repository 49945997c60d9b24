/*
 * Connects HotFragment's top bar, refresh layout and list fields, plus its search-icon click, to
 * views inside a given root, and clears them again. The constructor casts each view found by id
 * into the fragment's fields and forwards debounced search clicks to target.onClick. unbind nulls
 * those fields and removes the listener, and it throws if called a second time.
 */
package com.dorvadex.news.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;
import com.dorvadex.news.refresh.PullToRefreshLayout;

public class HotFragment_ViewBinding implements Unbinder {
  private HotFragment target;

  private View viewSearch;

  @UiThread
  public HotFragment_ViewBinding(final HotFragment target, View source) {
    this.target = target;

    View view;
    target.comTopRootLl = Utils.findRequiredViewAsType(source, R.id.top_search_ll, "field 'comTopRootLl'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_hot_list_pla, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.contentRv = Utils.findRequiredViewAsType(source, R.id.fragment_hot_list_rv, "field 'contentRv'", RecyclerView.class);
    // Kept in viewSearch so unbind can detach this click listener.
    view = Utils.findRequiredView(source, R.id.comm_top_search_iv, "method 'onClick'");
    viewSearch = view;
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
    HotFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw instead of clearing again.
    this.target = null;

    target.comTopRootLl = null;
    target.refreshLayout = null;
    target.contentRv = null;

    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
