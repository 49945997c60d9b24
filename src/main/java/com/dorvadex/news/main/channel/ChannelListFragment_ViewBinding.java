/*
 * Binds ChannelListFragment's two views. The constructor finds each required view in source by id,
 * checks its type and assigns it to the target's field. unbind clears both fields and drops the
 * target, so a second unbind call throws.
 */
package com.dorvadex.news.main.channel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvadex.news.R;
import com.dorvadex.news.refresh.PullToRefreshLayout;

public class ChannelListFragment_ViewBinding implements Unbinder {
  private ChannelListFragment target;

  @UiThread
  public ChannelListFragment_ViewBinding(ChannelListFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_cha_list_pla, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.contentRv = Utils.findRequiredViewAsType(source, R.id.fragment_cha_list_rv, "field 'contentRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelListFragment target = this.target;
    // A cleared target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.contentRv = null;
  }
}
