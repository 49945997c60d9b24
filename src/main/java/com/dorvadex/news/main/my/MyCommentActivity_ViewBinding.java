/*
 * Binds MyCommentActivity's annotated fields to views found under a given root, and routes
 * back-button clicks through a debouncing listener to target.onClick. unbind reverses both. The
 * one-argument constructor uses the activity window's decor view as the root.
 */
package com.dorvadex.news.main.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;
import com.dorvadex.news.refresh.PullToRefreshLayout;

public class MyCommentActivity_ViewBinding implements Unbinder {
  private MyCommentActivity target;

  private View backView;

  @UiThread
  public MyCommentActivity_ViewBinding(MyCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCommentActivity_ViewBinding(final MyCommentActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw when the id is missing or has the wrong type. The
    // quoted text names the field in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_my_comment_pla, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.contentRv = Utils.findRequiredViewAsType(source, R.id.activity_my_comment_rv, "field 'contentRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.comm_top_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.comm_top_back_iv, "field 'mBackIv'", ImageView.class);
    // The back view is kept so unbind can detach its click listener.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCommentActivity target = this.target;
    // Unbinding is allowed once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.contentRv = null;
    target.mBackIv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
