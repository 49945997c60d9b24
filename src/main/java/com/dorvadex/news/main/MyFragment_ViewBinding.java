/*
 * Connects MyFragment's annotated fields and its click handler to the views under a given root.
 * Each of the nine clickable views is looked up by id, cast to its field's type and given a
 * DebouncingOnClickListener that forwards to MyFragment.onClick, while the blur image is only
 * looked up. A missing view or a wrong type makes the lookup throw, using the quoted field
 * description. The clickable views are also kept here so unbind can detach their listeners; unbind
 * nulls the fragment's fields and these references and may run only once.
 */
package com.dorvadex.news.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;
import com.dorvadex.news.views.CircleImageView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private MyFragment target;

  /**
   * Kept apart from the fragment's typed fields so unbind can still reach each view to remove its
   * listener after those fields are nulled.
   */
  private View viewUserHead;

  private View viewUserName;

  private View viewPhoneNo;

  private View viewLike;

  private View viewCollect;

  private View viewOrder;

  private View viewComment;

  private View viewEdit;

  private View viewLogout;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.my_user_civ, "field 'userHeadCiv' and method 'onClick'");
    target.userHeadCiv = Utils.castView(view, R.id.my_user_civ, "field 'userHeadCiv'", CircleImageView.class);
    viewUserHead = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, on top of MyFragment's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_userName_tv, "field 'userNameTv' and method 'onClick'");
    target.userNameTv = Utils.castView(view, R.id.my_userName_tv, "field 'userNameTv'", TextView.class);
    viewUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_phoneno_tv, "field 'phoneNoTv' and method 'onClick'");
    target.phoneNoTv = Utils.castView(view, R.id.my_phoneno_tv, "field 'phoneNoTv'", TextView.class);
    viewPhoneNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_like_tv, "field 'likeTv' and method 'onClick'");
    target.likeTv = Utils.castView(view, R.id.my_like_tv, "field 'likeTv'", TextView.class);
    viewLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_collect_tv, "field 'collectTv' and method 'onClick'");
    target.collectTv = Utils.castView(view, R.id.my_collect_tv, "field 'collectTv'", TextView.class);
    viewCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_order_tv, "field 'orderTv' and method 'onClick'");
    target.orderTv = Utils.castView(view, R.id.my_order_tv, "field 'orderTv'", TextView.class);
    viewOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_comment_tv, "field 'commentTv' and method 'onClick'");
    target.commentTv = Utils.castView(view, R.id.my_comment_tv, "field 'commentTv'", TextView.class);
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_edit_tv, "field 'editTv' and method 'onClick'");
    target.editTv = Utils.castView(view, R.id.my_edit_tv, "field 'editTv'", TextView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_btn, "field 'logoutBtn' and method 'onClick'");
    target.logoutBtn = Utils.castView(view, R.id.logout_btn, "field 'logoutBtn'", Button.class);
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // blurIv has no click binding, so it is found and cast in one call and keeps no View reference
    // here.
    target.blurIv = Utils.findRequiredViewAsType(source, R.id.my_avatar_bg_blur_iv, "field 'blurIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // Because target is cleared just below, a second call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so it no longer holds these views.
    target.userHeadCiv = null;
    target.userNameTv = null;
    target.phoneNoTv = null;
    target.likeTv = null;
    target.collectTv = null;
    target.orderTv = null;
    target.commentTv = null;
    target.editTv = null;
    target.logoutBtn = null;
    target.blurIv = null;

    // Listeners are removed from the views themselves, since the views can outlive this binding
    // and would otherwise still forward clicks to the fragment.
    viewUserHead.setOnClickListener(null);
    viewUserHead = null;
    viewUserName.setOnClickListener(null);
    viewUserName = null;
    viewPhoneNo.setOnClickListener(null);
    viewPhoneNo = null;
    viewLike.setOnClickListener(null);
    viewLike = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
    viewOrder.setOnClickListener(null);
    viewOrder = null;
    viewComment.setOnClickListener(null);
    viewComment = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
  }
}
