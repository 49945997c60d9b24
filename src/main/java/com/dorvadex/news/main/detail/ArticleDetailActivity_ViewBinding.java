/*
 * Binds the article detail screen's views to fields of ArticleDetailActivity using Butter Knife
 * helpers, and routes clicks from ten views to the activity's single onClick method. The
 * constructor looks up each id under a root view, casts it and stores it on the activity. For
 * clickable views it also keeps its own reference so unbind can detach the listener later. unbind
 * must be called once to release every field and listener; a second call throws.
 */
package com.dorvadex.news.main.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;
import com.dorvadex.news.views.CommHtmlView;
import com.dorvadex.news.views.ListViewInScrollView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; a null target marks the binding as
   * cleared.
   */
  private ArticleDetailActivity target;

  /**
   * Clickable views are kept here, including the back and share views that have no activity field,
   * because unbind still needs them after the activity fields are cleared.
   */
  private View sendCommentView;

  private View collectView;

  private View likeView;

  private View commentView;

  private View backView;

  private View shareView;

  private View shareWechatView;

  private View shareWechatFriendsView;

  private View shareWeiboView;

  private View shareCancelView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups fail.
   */
  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired lookup throws IllegalStateException naming the field if the id is absent or
   * the view has another type. A layout change that drops or retypes a view therefore fails here,
   * at bind time.
   */
  @UiThread
  public ArticleDetailActivity_ViewBinding(final ArticleDetailActivity target, View source) {
    this.target = target;

    View view;
    target.emotionFl = Utils.findRequiredViewAsType(source, R.id.fl_emotionview_main, "field 'emotionFl'", FrameLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.rootLl = Utils.findRequiredViewAsType(source, R.id.article_detail_root_ll, "field 'rootLl'", LinearLayout.class);
    target.topRl = Utils.findRequiredViewAsType(source, R.id.article_detail_top_rl, "field 'topRl'", RelativeLayout.class);
    target.mMidArticleLl = Utils.findRequiredViewAsType(source, R.id.mid_article_ll, "field 'mMidArticleLl'", LinearLayout.class);
    target.mBottomArticleLl = Utils.findRequiredViewAsType(source, R.id.article_bottom_ll, "field 'mBottomArticleLl'", LinearLayout.class);
    target.mHtmlView = Utils.findRequiredViewAsType(source, R.id.article_detail_html, "field 'mHtmlView'", CommHtmlView.class);
    target.articleVideoDescLl = Utils.findRequiredViewAsType(source, R.id.article_video_desc_ll, "field 'articleVideoDescLl'", LinearLayout.class);
    target.articleVideoDescTv = Utils.findRequiredViewAsType(source, R.id.article_video_desc_tv, "field 'articleVideoDescTv'", TextView.class);
    target.articleVideoViceDescTv = Utils.findRequiredViewAsType(source, R.id.article_video_vice_desc_tv, "field 'articleVideoViceDescTv'", TextView.class);
    target.mSimlarRv = Utils.findRequiredViewAsType(source, R.id.activity_article_simlar_rv, "field 'mSimlarRv'", ListViewInScrollView.class);
    target.mCommentRv = Utils.findRequiredViewAsType(source, R.id.activity_article_comment_rv, "field 'mCommentRv'", ListViewInScrollView.class);
    // A view that has both a field and a listener is first found untyped: the raw View gets the
    // listener and is kept for unbind, and castView supplies the typed field.
    view = Utils.findRequiredView(source, R.id.article_send_comment_btn, "field 'mSendCommentBtn' and method 'onClick'");
    target.mSendCommentBtn = Utils.castView(view, R.id.article_send_comment_btn, "field 'mSendCommentBtn'", Button.class);
    sendCommentView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap on send does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same target.onClick, so the activity must tell the views apart
        // by the id of v.
        target.onClick(v);
      }
    });
    target.simlarDivider = Utils.findRequiredViewAsType(source, R.id.simlar_divider_ll, "field 'simlarDivider'", LinearLayout.class);
    target.commentDivider = Utils.findRequiredViewAsType(source, R.id.comment_divider_ll, "field 'commentDivider'", LinearLayout.class);
    target.collecTv = Utils.findRequiredViewAsType(source, R.id.collect_tv, "field 'collecTv'", TextView.class);
    target.collecIv = Utils.findRequiredViewAsType(source, R.id.collect_iv, "field 'collecIv'", ImageView.class);
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.comment_tv, "field 'commentTv'", TextView.class);
    target.likeIv = Utils.findRequiredViewAsType(source, R.id.like_iv, "field 'likeIv'", ImageView.class);
    target.likeTv = Utils.findRequiredViewAsType(source, R.id.like_tv, "field 'likeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.collect_ll, "field 'collectLl' and method 'onClick'");
    target.collectLl = Utils.castView(view, R.id.collect_ll, "field 'collectLl'", LinearLayout.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.like_ll, "field 'likeLl' and method 'onClick'");
    target.likeLl = Utils.castView(view, R.id.like_ll, "field 'likeLl'", LinearLayout.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_ll, "field 'commentLl' and method 'onClick'");
    target.commentLl = Utils.castView(view, R.id.comment_ll, "field 'commentLl'", LinearLayout.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.shareLl = Utils.findRequiredViewAsType(source, R.id.share_total_ll, "field 'shareLl'", LinearLayout.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.article_video_player, "field 'videoPlayer'", NiceVideoPlayer.class);
    // The back button has no field; only its listener is bound, and backView is the sole reference
    // to it.
    view = Utils.findRequiredView(source, R.id.comm_top_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_ll, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three share targets and the cancel button follow the same listener-only pattern, and all
    // of them reach the same onClick.
    view = Utils.findRequiredView(source, R.id.share_wechat_tv, "method 'onClick'");
    shareWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat_fre_tv, "method 'onClick'");
    shareWechatFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weibo_tv, "method 'onClick'");
    shareWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_cancel_btn, "method 'onClick'");
    shareCancelView = view;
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
    ArticleDetailActivity target = this.target;
    // Guards against a second unbind: target is cleared on the first call, so calling again throws
    // instead of failing on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Kept in a local because the field is nulled before the activity's fields are cleared.
    this.target = null;

    // Nulling the activity's fields lets the old layout be garbage-collected even if the activity
    // itself stays referenced.
    target.emotionFl = null;
    target.errorLayout = null;
    target.rootLl = null;
    target.topRl = null;
    target.mMidArticleLl = null;
    target.mBottomArticleLl = null;
    target.mHtmlView = null;
    target.articleVideoDescLl = null;
    target.articleVideoDescTv = null;
    target.articleVideoViceDescTv = null;
    target.mSimlarRv = null;
    target.mCommentRv = null;
    target.mSendCommentBtn = null;
    target.simlarDivider = null;
    target.commentDivider = null;
    target.collecTv = null;
    target.collecIv = null;
    target.commentTv = null;
    target.likeIv = null;
    target.likeTv = null;
    target.collectLl = null;
    target.likeLl = null;
    target.commentLl = null;
    target.shareLl = null;
    target.videoPlayer = null;

    // Each anonymous listener captures the activity, so the listener is removed from its view and
    // the view reference is dropped too; otherwise the view would keep the activity reachable.
    sendCommentView.setOnClickListener(null);
    sendCommentView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    shareWechatView.setOnClickListener(null);
    shareWechatView = null;
    shareWechatFriendsView.setOnClickListener(null);
    shareWechatFriendsView = null;
    shareWeiboView.setOnClickListener(null);
    shareWeiboView = null;
    shareCancelView.setOnClickListener(null);
    shareCancelView = null;
  }
}
