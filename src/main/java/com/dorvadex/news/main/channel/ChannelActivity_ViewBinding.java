/*
 * Binds ChannelActivity's annotated views and click handlers. The constructor looks up each
 * required view in the source, assigns the fields, and routes clicks from the back button and the
 * four share controls to the activity's onClick. The clicked views are kept in fields so that
 * unbind can detach their listeners before the activity's fields are cleared. unbind may run only
 * once.
 */
package com.dorvadex.news.main.channel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;

public class ChannelActivity_ViewBinding implements Unbinder {
  private ChannelActivity target;

  private View backView;
  private View wechatView;
  private View wechatMomentsView;
  private View weiboView;
  private View cancelView;

  @UiThread
  public ChannelActivity_ViewBinding(ChannelActivity target) {
    // Uses the window's decor view as the source, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelActivity_ViewBinding(final ChannelActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field when the id is missing, so the field
    // is never left null.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.top_search_rl, "field 'mRootLl'", LinearLayout.class);
    // The back icon is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.comm_top_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.comm_top_back_iv, "field 'mBackIv'", ImageView.class);
    backView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.shareLl = Utils.findRequiredViewAsType(source, R.id.share_total_ll, "field 'shareLl'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.channel_vp, "field 'mViewPager'", ViewPager.class);
    // The share controls are only click targets; they are stored in fields only so that unbind can
    // reach them.
    view = Utils.findRequiredView(source, R.id.share_wechat_tv, "method 'onClick'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat_fre_tv, "method 'onClick'");
    wechatMomentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weibo_tv, "method 'onClick'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_cancel_btn, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelActivity target = this.target;
    // A second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mBackIv = null;
    target.shareLl = null;
    target.mViewPager = null;

    // Detaching the listeners removes their references to the activity.
    backView.setOnClickListener(null);
    backView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    wechatMomentsView.setOnClickListener(null);
    wechatMomentsView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
