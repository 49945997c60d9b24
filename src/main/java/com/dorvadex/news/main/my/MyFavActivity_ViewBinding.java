/*
 * Binds the views of a MyFavActivity layout into the activity's fields and sends back-button
 * clicks to its onClick, then undoes all of it in unbind. The one-argument constructor looks views
 * up from the window's decor view. The two-argument constructor does the lookups, and each one
 * throws an exception naming the field if its id is missing. unbind may run only once, and
 * afterwards the activity's view fields are null.
 */
package com.dorvadex.news.main.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;
import com.dorvadex.news.refresh.PullToRefreshLayout;

public class MyFavActivity_ViewBinding implements Unbinder {
  private MyFavActivity target;

  /**
   * Kept so unbind can detach the click listener from the back button after the target's fields
   * are cleared.
   */
  private View backView;

  @UiThread
  public MyFavActivity_ViewBinding(MyFavActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFavActivity_ViewBinding(final MyFavActivity target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_my_like_pla, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.contentRv = Utils.findRequiredViewAsType(source, R.id.activity_my_like_rv, "field 'contentRv'", RecyclerView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.activity_my_like_rootll, "field 'mRootLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.comm_top_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.comm_top_back_iv, "field 'mBackIv'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.comm_top_title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFavActivity target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.contentRv = null;
    target.mRootLl = null;
    target.mBackIv = null;
    target.titleTv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
