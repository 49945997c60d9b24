/*
 * Shows one article and lets a user act on it: the page loads either an external link or an in-app
 * article in a WebView, or a video player for the video channel, together with the article's
 * counters, similar articles and comments. onCreate calls loadArticle, which wires up the WebView
 * and the emoji input fragment. loadArticleData then starts the summary, related-article and
 * per-user status requests, whose observers fill articleInfo, similarArticles and articleStatus on
 * the main thread. Later click handlers read those fields, so they assume the matching request has
 * already succeeded. Paid access starts from a JavaScript topay call on the page, passes through
 * permission checks, read-code and purchase dialog fragments, order creation and Alipay or WeChat
 * payment, and shares the purchased field and the WeChat-pay preference flag with onResume.
 */
package com.dorvadex.news.main.detail;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.internal.LinkedTreeMap;
import com.dorvadex.news.MainActivity;
import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.login.SplashActivity;
import com.dorvadex.news.main.channel.ChannelListFragment;
import com.dorvadex.news.main.comment.EditTextWithBack;
import com.dorvadex.news.main.comment.EmotionMainFragment;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.ArticleStatus;
import com.dorvadex.news.model.ArticleTotalInfo;
import com.dorvadex.news.model.ArticlesModel;
import com.dorvadex.news.model.CommArticleStatus;
import com.dorvadex.news.model.CommentModel;
import com.dorvadex.news.model.PayResult;
import com.dorvadex.news.model.ReadCodeListModel;
import com.dorvadex.news.model.ReadCodeModel;
import com.dorvadex.news.model.WechatOrderModel;
import com.dorvadex.news.util.StatusBarUtil;
import com.dorvadex.news.util.TimeUtils;
import com.dorvadex.news.util.GlideUtils;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.ViewAnimUtils;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.click.DensityUtil;
import com.dorvadex.news.util.json.JsonHelper;
import com.dorvadex.news.util.log.Logger;
import com.dorvadex.news.util.prefs.SettingsStore;
import com.dorvadex.news.views.CommDialog;
import com.dorvadex.news.views.CommHtmlView;
import com.dorvadex.news.views.ListViewInScrollView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ArticleDetailActivity extends BaseActivity {
    /**
     * Request code for opening CommentListActivity. onActivityResult reloads the summary only when
     * this code comes back together with RESULT_COMMENT_CHANGED.
     */
    public static final int REQUEST_COMMENT_LIST = 10004;
    public static final int RESULT_COMMENT_CHANGED = 10005;

    /**
     * Required extra: loadArticle reads an ArticleModel parcelable under this key and uses it
     * without a null check, so every launching intent must supply it.
     */
    public static final String EXTRA_ARTICLE = "ARTICLE";
    /**
     * Put on the CommentListActivity intent so that screen knows which article's comments to show.
     */
    public static final String EXTRA_ARTICLE_ID = "ARTICLE_ID";
    /**
     * Read in finish(); when it equals SplashActivity's simple class name, closing this screen
     * opens MainActivity.
     */
    public static final String EXTRA_ARTICLE_SOURCE = "ARTICLE_SOURCE";

    /**
     * Matched in onRequestPermissionsResult to resume the purchase flow started by
     * ensurePermissions.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 1002;

    /**
     * Sent as "payType" in createOrder, which also uses it to pick the order endpoint. Any value
     * other than these two sends no request at all.
     */
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;

    @BindView(R.id.article_detail_root_ll)
    LinearLayout rootLl;
    @BindView(R.id.article_detail_top_rl)
    RelativeLayout topRl;
    @BindView(R.id.activity_article_simlar_rv)
    ListViewInScrollView mSimlarRv;
    @BindView(R.id.activity_article_comment_rv)
    ListViewInScrollView mCommentRv;
    @BindView(R.id.article_send_comment_btn)
    Button mSendCommentBtn;
    @BindView(R.id.article_detail_html)
    CommHtmlView mHtmlView;
    @BindView(R.id.comment_ll)
    LinearLayout commentLl;


    @BindView(R.id.collect_tv)
    TextView collecTv;
    @BindView(R.id.like_tv)
    TextView likeTv;
    @BindView(R.id.comment_tv)
    TextView commentTv;
    @BindView(R.id.comment_divider_ll)
    LinearLayout commentDivider;
    @BindView(R.id.collect_ll)
    LinearLayout collectLl;
    @BindView(R.id.collect_iv)
    ImageView collecIv;
    @BindView(R.id.like_ll)
    LinearLayout likeLl;
    @BindView(R.id.like_iv)
    ImageView likeIv;
    @BindView(R.id.simlar_divider_ll)
    LinearLayout simlarDivider;
    @BindView(R.id.article_bottom_ll)
    LinearLayout mBottomArticleLl;
    @BindView(R.id.mid_article_ll)
    LinearLayout mMidArticleLl;
    @BindView(R.id.share_total_ll)
    LinearLayout shareLl;

    @BindView(R.id.article_video_player)
    NiceVideoPlayer videoPlayer;
    /**
     * Created in loadArticle only for video-channel articles. When the intent carries
     * NEED_REQUEST_URL, it is attached to the player later, inside fetchArticleInfo.
     */
    TxVideoPlayerController videoController;

    @BindView(R.id.article_video_desc_ll)
    LinearLayout articleVideoDescLl;
    @BindView(R.id.article_video_desc_tv)
    TextView articleVideoDescTv;

    @BindView(R.id.article_video_vice_desc_tv)
    TextView articleVideoViceDescTv;
    /**
     * Holds the emoji/comment input fragment. Its visibility acts as the "input panel open" flag
     * checked by dispatchTouchEvent and toggled by the comment, reply and back handlers.
     */
    @BindView(R.id.fl_emotionview_main)
    FrameLayout emotionFl;


    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;

    private ArticleSimilarAdapter similarAdapter;
    private CommentListAdapter commentAdapter;
    /**
     * At most one comment-action popup exists at a time. The field is non-null while the popup is
     * shown and is set back to null by restoreWindowAlpha on dismiss, which is how onBackPressed
     * knows a popup is open.
     */
    PopupWindow popupWindow;

    /**
     * Taken from the launching intent. Its id drives every request on this screen.
     */
    private ArticleModel article;
    private ArticlesModel similarArticles;
    /**
     * Set only by fetchArticleInfo's onNext. The counters, sharing, payment and image-tap code all
     * dereference it, so they need a successful summary load first.
     */
    private ArticleTotalInfo articleInfo;
    /**
     * Starts as a fresh instance rather than null. It is replaced only when fetchArticleStatus
     * receives a non-null status, and is then edited locally by like and favorite actions.
     */
    private ArticleStatus articleStatus = new ArticleStatus();

    private CommDialog deleteDialog;
    /**
     * Built in loadArticle for in-app articles, with "?memberId=" appended when a user is logged
     * in. It is used as the share link and reloaded after a read code is redeemed. It stays null
     * for external-link articles.
     */
    private String articleUrl = null;

    /**
     * True when a video article must wait for the summary response before setting up the player.
     * fetchArticleInfo consumes it once and resets it.
     */
    private boolean needRequestUrl = false;

    private EmotionMainFragment emotionFragment;
    // 评论回复到
    private CommentModel replyComment;

    /**
     * Licence count the user picked. showPayWayDialog stores it and createOrder sends it as
     * "licenceCount".
     */
    private int licenceCount = 0;
    /**
     * Set from getArticleInfo in loadArticle, or by a successful read-code redemption. It chooses
     * between the buy dialog and the read-code dialog, and gates the image viewer.
     */
    private boolean purchased = false;

    /**
     * Filled by the injected script through ImageBridge.readImageUrl and cleared before each
     * injection. It may hold duplicates, which getDistinctImageUrls removes.
     */
    private ArrayList<String> imageUrls;

    /**
     * volatile because onPageStarted writes it on the UI thread, while NativeBridge.topay reads it
     * on the WebView's JavaScript bridge thread.
     */
    private volatile String currentPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the WeChat-pay flag at start-up so a leftover value cannot make onResume prompt
        // for a read code straight away.
        SettingsStore.setWechatPay(false);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(AppConfig.ACTION_INVALID_TOKEN);
        // Paired with the unregisterReceiver call in onDestroy. The receiver only hides the bottom
        // action bar.
        registerReceiver(invalidTokenReceiver, filter);
        setContentView(R.layout.activity_article_detail);
        ButterKnife.bind(this);
        setKeyboardAutoHide(false);
        loadArticle();
    }

    /**
     * Branches on the article's outer link. An external page is loaded directly with the middle
     * section hidden, and no adapters or data requests are set up. Otherwise it builds the article
     * URL, queries purchase state, chooses video or HTML display, starts the data requests and
     * installs the list adapters. setupWebView runs first so the WebViewClient and both JavaScript
     * bridges are in place before any loadUrl.
     */
    private void loadArticle() {
        setupWebView();
        // Share panel, input panel and bottom bar all start hidden. The bottom bar appears only
        // when fetchArticleStatus succeeds and calls positionBottomBar.
        shareLl.setVisibility(View.GONE);
        initEmotionFragment();
        emotionFl.setVisibility(View.GONE);
        mBottomArticleLl.setVisibility(View.GONE);
        // 单文章页面
        if (getIntent() != null) {
            article = getIntent().getParcelableExtra(EXTRA_ARTICLE);
            // TextUtils.isEmpty treats both null and "" as no outer link.
            if (!TextUtils.isEmpty(article.getOuterLink())) {
                mMidArticleLl.setVisibility(View.GONE);
                mHtmlView.loadUrl(article.getOuterLink());
            } else {
                // h5拼接收费信息，app判断逻辑
                articleUrl = "https://m.newsly.example/#/article-details/" + article.getId();
                // An id of -1 means no logged-in user, the same test used throughout this class.
                if (UserManager.getInstance().getUser().getId() != -1L) {
                    // For example, article 7 and member 42 give a URL whose path ends in
                    // article-details/7?memberId=42.
                    articleUrl += "?memberId=" + UserManager.getInstance().getUser().getId();
                    // Only the purchase flag is taken from this response. The lambda parameter
                    // shadows the articleInfo field, so the field is not replaced here.
                    RetrofitClient.getInstance().createApiService().getArticleInfo(article.getId(), UserManager.getInstance().getUser().getId()).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver<ArticleTotalInfo>() {
                        @Override
                        public void onStart(io.reactivex.disposables.Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        protected void onNullError() {

                        }

                        @Override
                        public void onNext(ArticleTotalInfo articleInfo) {
                            Logger.e("dbg", "onSucc() ");
                            purchased = articleInfo.isPurchased();
                        }
                    });
                }

                Logger.e("dbg", "load url:" + articleUrl);

                // Video articles hide the HTML view and show the outline and a meta line instead.
                // The article content is used as the video source.
                if (article.getChannelId() == ChannelListFragment.VIDEO_CHANNEL_ID) {
                    mHtmlView.setVisibility(View.GONE);
                    articleVideoDescLl.setVisibility(View.VISIBLE);
                    articleVideoDescTv.setText(article.getOutline());

                    // The meta line joins a fixed label, a relative time from TimeUtils and the
                    // click count followed by a views suffix.
                    articleVideoViceDescTv.setText("Newsly  " + TimeUtils.formatTimeAgo(article.getCreateTime()) + "  " + article.getClicks() + "次浏览");

                    videoController = new TxVideoPlayerController(this);
                    // With NEED_REQUEST_URL, playback setup is deferred until the summary arrives,
                    // and fetchArticleInfo then uses the summary's content as the source.
                    if (getIntent().getBooleanExtra("NEED_REQUEST_URL", false)) {
                        needRequestUrl = true;
                    } else {
                        videoPlayer.setController(videoController);
                        videoController.setTitle("");
                        GlideUtils.getRequestManager(this).loadString(article.getThemeImg()).placeholder(R.mipmap.chan_default_bg).into(videoController.imageView());
                        videoPlayer.continueFromLastPosition(false);
                        // The article's content field serves as the video URL, with playback
                        // starting from position 0 because resuming from the last position is
                        // turned off.
                        videoPlayer.setUp(article.getContent(), null);
                        videoPlayer.start(0L);
                    }

                } else {
                    mHtmlView.loadUrl(articleUrl);
                    mHtmlView.setVisibility(View.VISIBLE);
                    articleVideoDescLl.setVisibility(View.GONE);
                }
                // The adapters below are created after this call, yet the response observers write
                // to them. That works only because the responses are delivered on the main thread
                // after loadArticle returns.
                loadArticleData(article.getId());

                mMidArticleLl.setVisibility(View.VISIBLE);

                similarAdapter = new ArticleSimilarAdapter(this);
                mSimlarRv.setAdapter(similarAdapter);

                commentAdapter = new CommentListAdapter(this);
                commentAdapter.setOnCommentClickListener(commentActionListener);
                mCommentRv.setAdapter(commentAdapter);
            }

        }
    }

    /**
     * Fetches the per-user status again only while the bottom bar is hidden, meaning no status has
     * arrived or a token-invalid broadcast hid it. It also requires a logged-in user and a
     * non-zero article id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBottomArticleLl.getVisibility() == View.GONE) {
            if (UserManager.getInstance().getUser().getId() != -1L && article.getId() != 0) {
                fetchArticleStatus(article.getId());
            }
        }
        // 微信支付回调后
        if (SettingsStore.isWechatPay()) {
            // The flag is cleared before prompting, so each return from WeChat prompts at most
            // once.
            SettingsStore.setWechatPay(false);
            promptPurchaseIfOnSale();
        }
    }

    /**
     * Starts the summary and related-article requests, plus the status request for logged-in
     * users. The error layout's retry calls this method again.
     */
    private void loadArticleData(long articleId) {
        fetchArticleInfo(articleId, false);
        fetchSimilarArticles(articleId);
        // Hides the bottom bar until the status request succeeds. For guests it stays hidden.
        mBottomArticleLl.setVisibility(View.GONE);
        if (UserManager.getInstance().getUser().getId() != -1L) {
            fetchArticleStatus(articleId);
        }
    }

    /**
     * isRefresh is false on the first load, which reveals the send-comment button. Refreshes after
     * a comment change leave the button as it is. articleInfo must be non-null, because the
     * comment check below dereferences it.
     */
    private void refreshArticleView(boolean isRefresh) {
        if (articleInfo != null && !isRefresh) {
            mSendCommentBtn.setVisibility(View.VISIBLE);
        }
        // Both branches hand the comments to the adapter, even a null or empty list, so stale
        // comments are replaced. Only the divider depends on whether any comments exist.
        if (articleInfo.getComments() != null && articleInfo.getComments().size() != 0) {
            commentAdapter.setComments(articleInfo.getComments());
            commentDivider.setVisibility(View.VISIBLE);
        } else {
            commentAdapter.setComments(articleInfo.getComments());
            commentDivider.setVisibility(View.GONE);
        }

        // Counters are shown from the server's stats here. Like and favorite actions later adjust
        // these stats locally instead of reloading.
        collecTv.setText(String.valueOf(articleInfo.getArticleStat().getFavoriteCount()));
        commentTv.setText(String.valueOf(articleInfo.getArticleStat().getCommentCount()));
        likeTv.setText(String.valueOf(articleInfo.getArticleStat().getLikedCount()));


    }

    /**
     * Loads the article summary, including comments. It stores the result, refreshes the views and
     * finishes any deferred video setup. Failures switch to a tappable error layout.
     */
    public void fetchArticleInfo(long articleId, boolean isRefresh) {
        RetrofitClient.getInstance().createApiService().getArticleSummary(articleId, true)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc())
                .subscribe(new BaseObserver<ArticleTotalInfo>() {
                    @Override
                    public void onStart(io.reactivex.disposables.Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ArticleTotalInfo articleInfo) {
                        // A successful load hides any earlier error layout and shows the middle
                        // section again.
                        errorLayout.setVisibility(View.GONE);
                        mMidArticleLl.setVisibility(View.VISIBLE);
                        Logger.e("dbg", "onNext() " + JsonHelper.getInstance().toJson(articleInfo));
                        // The lambda parameter shadows the field, so the outer-class qualifier is
                        // what stores the response.
                        ArticleDetailActivity.this.articleInfo = articleInfo;
                        refreshArticleView(isRefresh);

                        // Deferred video setup for NEED_REQUEST_URL intents. It uses the summary's
                        // outline and content, while the theme image still comes from the intent's
                        // article.
                        if (needRequestUrl) {
                            needRequestUrl = false;
                            articleVideoDescTv.setText(ArticleDetailActivity.this.articleInfo.getOutline());
                            videoPlayer.setController(videoController);
                            videoController.setTitle("");
                            GlideUtils.getRequestManager(getApplicationContext()).loadString(ArticleDetailActivity.this.article.getThemeImg()).placeholder(R.mipmap.chan_default_bg).into(videoController.imageView());
                            videoPlayer.continueFromLastPosition(false);
                            videoPlayer.setUp(ArticleDetailActivity.this.articleInfo.getContent(), null);
                            videoPlayer.start(0L);
                        }
                    }

                    // Here an empty result counts as a load error, unlike the delete and post
                    // observers, where onNullError signals success. Tapping the error layout
                    // retries all requests through loadArticleData.
                    @Override
                    protected void onNullError() {
                        mMidArticleLl.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorLayout.setOnClickListener(v -> {
                            loadArticleData(article.getId());
                        });
                    }

                    // Any error message shown by the base observer also switches the screen to the
                    // error layout.
                    @Override
                    protected void showToast(String error) {
                        super.showToast(error);
                        onNullError();
                    }
                });
    }

    /**
     * Fills the related-article list. The divider is shown only when the list is non-empty.
     */
    public void fetchSimilarArticles(long articleId) {
        RetrofitClient.getInstance().createApiService().getRelatedArticles(articleId)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc())
                .subscribe(new BaseObserver<ArticlesModel>() {
                    @Override
                    public void onStart(io.reactivex.disposables.Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ArticlesModel articles) {
                        Logger.e("dbg", "onNext() " + JsonHelper.getInstance().toJson(articles));
                        ArticleDetailActivity.this.similarArticles = articles;
                        similarAdapter.setArticles(similarArticles.getList());
                        // A null list and an empty list both hide the divider.
                        if (ArticleDetailActivity.this.similarArticles.getList() == null || ArticleDetailActivity.this.similarArticles.getList().size() == 0) {
                            simlarDivider.setVisibility(View.GONE);
                        } else {
                            simlarDivider.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a change reported by the comment list triggers a reload. isRefresh is true so the
        // send button state is left alone.
        if (requestCode == REQUEST_COMMENT_LIST && resultCode == RESULT_COMMENT_CHANGED) {
            fetchArticleInfo(article.getId(), true);
        }
    }

    @OnClick({R.id.share_ll, R.id.share_wechat_fre_tv, R.id.share_wechat_tv, R.id.share_weibo_tv, R.id.share_cancel_btn, R.id.comment_ll, R.id.article_send_comment_btn, R.id.collect_ll, R.id.like_ll, R.id.comm_top_back_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_top_back_iv:
                onBackPressed();
                break;
            case R.id.comment_ll:
                // Without a token, an app-wide invalid-token broadcast is sent instead. This
                // activity's own receiver reacts to it by hiding the bottom bar.
                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getToken())) {
                    Intent intent = new Intent(AppConfig.ACTION_INVALID_TOKEN);
                    NeufApplicaiton.getInstance().sendBroadcast(intent);
                    return;
                } else if (articleStatus == null) {
                    return;
                }

                // Comment access depends on the per-user status. Banned users only see a toast.
                Logger.e("dbg", "评论权限:" + articleStatus.isCommentPermit());
                if (articleStatus.isCommentPermit()) {
                    Intent i = new Intent(this, CommentListActivity.class);
                    i.putExtra(EXTRA_ARTICLE_ID, article.getId());
                    startActivityForResult(i, REQUEST_COMMENT_LIST);
                } else {
                    AppUtils.showToast("您已被禁止评论!");
                }
                break;
            case R.id.article_send_comment_btn:
                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getToken())) {
                    Intent intent = new Intent(AppConfig.ACTION_INVALID_TOKEN);
                    NeufApplicaiton.getInstance().sendBroadcast(intent);
                    return;
                } else if (articleStatus == null) {
                    return;
                }

                if (articleStatus.isCommentPermit()) {

                    emotionFl.setVisibility(View.VISIBLE);
                    emotionFragment.getEditText().setHint("写点内容吧...");
                    emotionFragment.getEmotionKeyboard().openSoftInput();
                    // Clears any pending reply target so postComment sends a top-level comment
                    // with no replyToId.
                    replyComment = null;
                } else {
                    AppUtils.showToast("您已被禁止评论!");
                }
                break;
            case R.id.like_ll:
                // A null liked status means not yet liked. Otherwise the stored status id is
                // deleted. The cast relies on fetchArticleStatus or likeArticle having stored a
                // CommArticleStatus.
                if (articleStatus.getLiked() == null) {
                    likeArticle();
                } else {
                    unlikeArticle(((CommArticleStatus) articleStatus.getLiked()).getId());
                }
                break;
            case R.id.collect_ll:
                // Same toggle as for likes, using the favorite status and its stored id.
                if (articleStatus.getFavorite() == null) {
                    favoriteArticle();
                } else {
                    unfavoriteArticle(((CommArticleStatus) articleStatus.getFavorite()).getId());
                }
                break;
            case R.id.share_ll:
                shareLl.setVisibility(View.VISIBLE);
                // Darkens the status bar to match the translucent share panel. hideSharePanel
                // restores it through setToolbarColor.
                StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black_translucent60));
                break;
            case R.id.share_wechat_fre_tv:
                shareArticle(SHARE_MEDIA.WEIXIN_CIRCLE);
                hideSharePanel();
                break;
            case R.id.share_wechat_tv:
                shareArticle(SHARE_MEDIA.WEIXIN);
                hideSharePanel();
                break;
            case R.id.share_weibo_tv:
                shareArticle(SHARE_MEDIA.SINA);
                hideSharePanel();
                break;
            case R.id.share_cancel_btn:
                hideSharePanel();
                break;
            default:
                break;
        }
    }


    /**
     * Hides the share panel and resets the status bar colour. Used by every share option, the
     * cancel button and the back key.
     */
    private void hideSharePanel() {
        shareLl.setVisibility(View.GONE);
        setToolbarColor();
    }

    /**
     * Tears down the WebView by stopping it, clearing its cache, loading a blank page, freeing
     * memory, pausing it and dropping the reference. Nulling the field is what makes
     * onPageFinished and injectImageClickScript skip work afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHtmlView != null) {
            mHtmlView.stopLoading();
            mHtmlView.clearCache(true);
            mHtmlView.loadUrl("about:blank");
            mHtmlView.freeMemory();
            mHtmlView.onPause();
            mHtmlView = null;
        }
        unregisterReceiver(invalidTokenReceiver);
    }

    /**
     * Hides the bottom action bar when the token is reported invalid. onResume then re-queries the
     * status once the user is logged in again.
     */
    private BroadcastReceiver invalidTokenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConfig.ACTION_INVALID_TOKEN)) {
                mBottomArticleLl.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Toasts the outcome of a share started by shareArticle. onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            AppUtils.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            AppUtils.showToast("分享失败" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ArticleDetailActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Builds a web share from articleUrl, using title, theme image and outline from the summary.
     * It therefore needs both articleUrl and articleInfo to be set.
     */
    private void shareArticle(SHARE_MEDIA type) {
        UMWeb web = new UMWeb(articleUrl);
        web.setTitle(articleInfo.getTitle());
        web.setThumb(new UMImage(this, articleInfo.getThemeImg()));
        web.setDescription(articleInfo.getOutline());
        new ShareAction(this).setPlatform(type).withMedia(web).setCallback(shareListener).share();

    }

    /**
     * Disables the like button while the request runs. On success it adds one to the local count
     * (for example 5 becomes 6), highlights the icon and stores the returned status id, so the
     * next tap unlikes the article.
     */
    private void likeArticle() {
        RetrofitClient.getInstance().createApiService().addLike(article.getId(), UserManager.getInstance().getUser().getId()).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver<Long>() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable d) {
                likeLl.setClickable(false);
                addDisposable(d);
            }

            @Override
            public void onNext(Long statusId) {
                Logger.e("dbg", "onNext() " + JsonHelper.getInstance().toJson(statusId));
                int likeCount = articleInfo.getArticleStat().getLikedCount();
                articleInfo.getArticleStat().setLikedCount(likeCount + 1);
                likeTv.setText(String.valueOf(likeCount + 1));
                likeLl.setClickable(true);
                likeIv.setImageResource(R.mipmap.ic_like_highlight);
                ViewAnimUtils.bounceView(likeIv);
                CommArticleStatus commArticleStatus = new CommArticleStatus();
                commArticleStatus.setId(statusId);
                articleStatus.setLiked(commArticleStatus);
            }

            // The error path only re-enables the button. The count and icon stay unchanged.
            @Override
            protected void showToast(String errorMsg) {
                super.showToast(errorMsg);
                likeLl.setClickable(true);
            }
        });
    }

    /**
     * The delete endpoint signals success with an empty result, so onNullError does the local
     * update rather than onNext. The count drops by one, for example 6 becomes 5, and the liked
     * status is cleared.
     */
    private void unlikeArticle(long statusId) {
        RetrofitClient.getInstance().createApiService().deleteLike(statusId).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable d) {
                addDisposable(d);
                likeLl.setClickable(false);
            }

            @Override
            public void onNext(Object o) {
                Logger.e("dbg", "onSucc() ");
            }

            @Override
            protected void onNullError() {
                int likeCount = articleInfo.getArticleStat().getLikedCount();
                articleInfo.getArticleStat().setLikedCount(likeCount - 1);
                likeTv.setText(String.valueOf(likeCount - 1));
                likeIv.setImageResource(R.mipmap.ic_like_normal);
                ViewAnimUtils.bounceView(likeIv);
                articleStatus.setLiked(null);
            }

            // On failure the button is re-enabled and the liked state is kept.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                likeLl.setClickable(true);
            }
        });
    }

    /**
     * Mirrors likeArticle for favorites: the button is disabled during the request, the count is
     * incremented locally and the returned id is stored as the favorite status.
     */
    private void favoriteArticle() {
        RetrofitClient.getInstance().createApiService().addFavorite(article.getId(), UserManager.getInstance().getUser().getId()).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver<Long>() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable d) {
                collectLl.setClickable(false);
                addDisposable(d);
            }

            @Override
            public void onNext(Long statusId) {
                Logger.e("dbg", "onNext() " + JsonHelper.getInstance().toJson(statusId));
                int favCount = articleInfo.getArticleStat().getFavoriteCount();
                articleInfo.getArticleStat().setFavoriteCount(favCount + 1);
                collecTv.setText(String.valueOf(favCount + 1));
                collectLl.setClickable(true);
                collecIv.setImageResource(R.mipmap.ic_collection_heighlight);
                ViewAnimUtils.bounceView(collecIv);
                CommArticleStatus commArticleStatus = new CommArticleStatus();
                commArticleStatus.setId(statusId);
                ArticleDetailActivity.this.articleStatus.setFavorite(commArticleStatus);
            }

            @Override
            protected void showToast(String errorMsg) {
                super.showToast(errorMsg);
                ArticleDetailActivity.this.collectLl.setClickable(true);
            }
        });
    }

    /**
     * Mirrors unlikeArticle for favorites. Success arrives as an empty result through onNullError.
     */
    private void unfavoriteArticle(long statusId) {
        RetrofitClient.getInstance().createApiService().deleteFavorite(statusId).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable d) {
                addDisposable(d);
                collectLl.setClickable(false);
            }

            @Override
            public void onNext(Object o) {
                Logger.e("dbg", "onNext() " + JsonHelper.getInstance().toJson(o));
            }

            @Override
            protected void onNullError() {
                Logger.e("dbg", "onSucc() ");
                int favCount = articleInfo.getArticleStat().getFavoriteCount();
                articleInfo.getArticleStat().setFavoriteCount(favCount - 1);
                collecTv.setText(String.valueOf(favCount - 1));
                collecIv.setImageResource(R.mipmap.ic_collection_normal);
                ViewAnimUtils.bounceView(collecIv);
                articleStatus.setFavorite(null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                collectLl.setClickable(true);
            }
        });
    }

    /**
     * Loads this user's like, favorite and comment-permit state. The first success also shows the
     * bottom bar. Gson leaves the untyped favorite and liked values as LinkedTreeMap objects with
     * numeric ids as Double, so each is rebuilt as a CommArticleStatus holding a long id, for
     * example 12.0 becomes 12, which the click handlers can cast to.
     */
    private void fetchArticleStatus(long articleId) {
        RetrofitClient.getInstance().createApiService().getArticleStatus(UserManager.getInstance().getUser().getId(), articleId).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver<ArticleStatus>() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ArticleStatus status) {
                positionBottomBar();
                Logger.e("dbg", "onNext() " + JsonHelper.getInstance().toJson(status));
                // A null status keeps the previous one, which starts as an empty instance.
                if (status != null) {
                    articleStatus = status;
                    if (articleStatus.getFavorite() != null) {
                        CommArticleStatus commArticleStatus = new CommArticleStatus();
                        commArticleStatus.setId(((Double) ((LinkedTreeMap) articleStatus.getFavorite()).get("id")).longValue());
                        articleStatus.setFavorite(commArticleStatus);
                        collecIv.setImageResource(R.mipmap.ic_collection_heighlight);
                    }
                    if (articleStatus.getLiked() != null) {
                        CommArticleStatus commArticleStatus = new CommArticleStatus();
                        commArticleStatus.setId(((Double) ((LinkedTreeMap) articleStatus.getLiked()).get("id")).longValue());
                        articleStatus.setLiked(commArticleStatus);
                        likeIv.setImageResource(R.mipmap.ic_like_highlight);
                    }
                }

            }
        });
    }

    /**
     * Pins the bar to the bottom edge by using a top margin of screen height minus the bar height
     * minus the status bar height. For example, a 1920 px screen with a 120 px bar and a 72 px
     * status bar gives a margin of 1728.
     */
    private void positionBottomBar() {
        mBottomArticleLl.setVisibility(View.VISIBLE);
        int statusH = DensityUtil.getStatusBarHeight(this);
        int barH = DensityUtil.dp2px(this, 40.0F);

        ((RelativeLayout.LayoutParams) mBottomArticleLl.getLayoutParams()).setMargins(0, DensityUtil.getScreenHeight(this) - barH - statusH, 0, 0);
    }

    /**
     * When the screen was opened from SplashActivity, MainActivity is started before finishing, so
     * closing the article leads to the main screen.
     */
    @Override
    public void finish() {
        String source = getIntent().getStringExtra(EXTRA_ARTICLE_SOURCE);
        if (!TextUtils.isEmpty(source) && source.equals(SplashActivity.class.getSimpleName())) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }


    /**
     * Must run before any page loads. It resets the image list, resumes WebView timers and
     * installs the user agent, both JavaScript bridges and the page client. The bridge name
     * "imagelistner" must match the name used in the injected script.
     */
    private void setupWebView() {
        imageUrls = new ArrayList<>();
        mHtmlView.resumeTimers();
        setupUserAgent();
        mHtmlView.addJavascriptInterface(new ImageBridge(this), "imagelistner");
        mHtmlView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded again inside this same WebView.
                mHtmlView.loadUrl(url);
                Logger.e("dbg", " shouldOverrideUrlLoading: " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Injects the image script 800 ms after the page finishes. The null check covers a
                // callback that arrives after onDestroy has dropped the view.
                super.onPageFinished(view, url);
                if (mHtmlView != null) {
                    mHtmlView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            injectImageClickScript();
                        }
                    }, 800);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the URL so NativeBridge.topay can check which page is calling.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * Clears the collected URLs, then runs a script that reports every img src through
     * readImageUrl and sets each image's click handler to call openImage. Each injection therefore
     * rebuilds the list from the current page.
     */
    private void injectImageClickScript() {
        if (mHtmlView == null)
            return;
        imageUrls.clear();

        mHtmlView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++) " +
                " {window.imagelistner.readImageUrl(objs[i].src);" +
                "   objs[i].onclick=function()" +
                "   {" +
                "   window.imagelistner.openImage(this.src);" +
                "    }" +
                "  }" +
                "})()");
    }

    /**
     * 清除重复图片Url
     */
    private ArrayList<String> getDistinctImageUrls() {
        // Keeps the first occurrence of each URL in its original order, because HashSet.add
        // returns false for a repeat. For example, [a, b, a, c] becomes [a, b, c].
        ArrayList<String> distinctedImageUrls = new ArrayList<>();
        Set<String> rawImageUrls = new HashSet<>();

        for (String imgUrl : imageUrls) {
            if (rawImageUrls.add(imgUrl))
                distinctedImageUrls.add(imgUrl);
        }
        return distinctedImageUrls;
    }

    /**
     * 初始化表情界面
     */
    public void initEmotionFragment() {
        // The fragment is bound to the top content layout and replaces whatever sits in the input
        // container. The click handlers later call its edit text and keyboard, which assumes this
        // transaction has run by then.
        emotionFragment = new EmotionMainFragment();
        emotionFragment.setEmotionSelectListener(emotionSelectListener);
        emotionFragment.bindToContentView(topRl);
        emotionFragment.setBackPressListener(emotionBackListener);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        transaction.commit();
    }


    /**
     * Sends the typed text as a comment, then closes the input panel. Whether it is a reply is
     * decided by the replyComment field.
     */
    private EmotionMainFragment.EmotionSelectListener emotionSelectListener = new EmotionMainFragment.EmotionSelectListener() {
        @Override
        public void onSend(String content) {

            postComment(content);

            emotionFl.setVisibility(View.GONE);
            emotionFragment.getEmotionKeyboard().hideEmotionLayout();
        }


    };

    /**
     * Posts a comment for the current member, adding replyToId only when a reply target was chosen
     * through the popup. Success arrives as an empty result, which reloads the summary with
     * refresh true so the comment list and counters update.
     */
    private void postComment(String content) {
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("memberId", UserManager.getInstance().getUser().getId());
        parmas.put("content", content);
        if (replyComment != null) {
            parmas.put("replyToId", replyComment.getReplyToId());
        }

        RetrofitClient.getInstance().createApiService().postComment(article.getId(), parmas).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver<Long>() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Long commentId) {
                Logger.e("dbg", "onNext() " + JsonHelper.getInstance().toJson(commentId));
            }

            @Override
            protected void onNullError() {
                Logger.e("dbg", "发表评论成功 onSucc() ");
                fetchArticleInfo(article.getId(), true);
            }
        });
    }

    /**
     * Guards a reply with the same token and permission checks as the comment button. It closes
     * any open input panel before showing the action popup.
     */
    private CommentRecyclerAdapter.OnCommentClickListener commentActionListener = new CommentRecyclerAdapter.OnCommentClickListener() {

        @Override
        public void onReplyClick(CommentModel commentModel) {
            if (TextUtils.isEmpty(UserManager.getInstance().getUser().getToken())) {
                NeufApplicaiton.getInstance().sendBroadcast(new Intent(AppConfig.ACTION_INVALID_TOKEN));
                return;
            } else if (!articleStatus.isCommentPermit()) {
                AppUtils.showToast("您已被禁止评论!");
                return;
            }
            emotionFl.setVisibility(View.GONE);
            emotionFragment.getEmotionKeyboard().hideEmotionLayout();

            showCommentPopup(commentModel);
        }

    };

    /**
     * Deletes a comment. An empty result means success and reloads the summary so the list and
     * counters update.
     */
    private void deleteComment(long commentId) {
        RetrofitClient.getInstance().createApiService().deleteComment(commentId).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver<Object>() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                Logger.e("dbg", "onSucc() ");
            }

            @Override
            protected void onNullError() {
                fetchArticleInfo(article.getId(), true);
            }
        });
    }

    /**
     * Dismisses any earlier dialog first, so at most one delete confirmation exists. The right
     * button deletes and the left button only closes.
     */
    private void confirmDeleteComment(long commentId) {
        dismissDeleteDialog();
        deleteDialog = new CommDialog(this, "删除此条评论?", "", false);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
        deleteDialog.hideMessage();
        deleteDialog.bindOutsideDismiss();
        deleteDialog.setLeftButtonText("取消");
        deleteDialog.setRightButtonText("删除");
        deleteDialog.setLeftButtonPrimary(false);
        deleteDialog.setRightButtonPrimary(true);

        deleteDialog.setRightButtonListener((dialog, which) -> {
            onDeleteConfirmed(commentId, dialog, which);
        });
        deleteDialog.setLeftButtonListener((dialog, which) -> {
            onDeleteCancelled(dialog, which);
        });
    }

    private void onDeleteConfirmed(long commentId, DialogInterface dialog, int which) {
        dismissDeleteDialog();
        deleteComment(commentId);
    }

    private void onDeleteCancelled(DialogInterface dialog, int which) {
        dismissDeleteDialog();
    }

    /**
     * Cancels the dialog and drops the reference, so later calls do nothing.
     */
    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog = null;
        }
    }

    /**
     * Shows a bottom popup with delete, reply and cancel actions for one comment. Delete stays
     * visible only when the comment's member id equals its reply-to id. Any existing popup is
     * dismissed first. The window is dimmed to half opacity until the dismiss listener restores
     * it.
     */
    protected void showCommentPopup(CommentModel model) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_popupwindow, null);
        TextView deleteBtn = contentView.findViewById(R.id.btn_delete);
        TextView replyBtn = contentView.findViewById(R.id.btn_reply);
        TextView cancelBtn = contentView.findViewById(R.id.btn_cancel);

        if (model.getMemberId() != (model.getReplyToId())) {
            deleteBtn.setVisibility(View.GONE);
        }

        // Dismissing the old popup runs its listener, which already nulls the field. The explicit
        // null assignment covers the case where no listener ran.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black_translucent50));

        popupWindow.setOutsideTouchable(true);
        View rootview = LayoutInflater.from(ArticleDetailActivity.this).inflate(R.layout.activity_comment_list, null);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        // The same params object is passed to the dismiss listener, which sets alpha back to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;//设置透明度
        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(() -> restoreWindowAlpha(params));

        deleteBtn.setOnClickListener(v -> onDeleteClicked(model, v));
        replyBtn.setOnClickListener(v -> onReplyClicked(model, v));
        cancelBtn.setOnClickListener(v -> onCancelClicked(v));
    }

    /**
     * Runs on every popup dismissal. It restores full opacity, hides the input panel and clears
     * the popup field that onBackPressed checks.
     */
    private void restoreWindowAlpha(WindowManager.LayoutParams params) {
        emotionFl.setVisibility(View.GONE);
        params.alpha = 1f;
        getWindow().setAttributes(params);
        popupWindow = null;
    }

    /**
     * Closes the popup, resets the input hint and asks for confirmation before deleting.
     */
    private void onDeleteClicked(CommentModel model, View v) {
        popupWindow.dismiss();
        emotionFragment.getEditText().setHint("写点内容吧...");
        confirmDeleteComment(model.getId());
    }

    /**
     * Opens the input panel with a reply hint and stores the comment, so onSend posts it with a
     * replyToId.
     */
    private void onReplyClicked(CommentModel model, View v) {
        popupWindow.dismiss();

        emotionFl.setVisibility(View.VISIBLE);
        emotionFragment.getEditText().setHint("回复 " + model.getReplyToNickName() + ":");

        emotionFragment.getEmotionKeyboard().setSoftInputShown(true);
        replyComment = model;
    }

    private void onCancelClicked(View v) {
        popupWindow.dismiss();
    }

    /**
     * Releases the video player on both pause and stop, so leaving the screen stops playback.
     */
    @Override
    protected void onStop() {
        super.onStop();
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    /**
     * The back key is handled in order: the player's own back handling first, then an open popup,
     * then the share panel, and only then normal back navigation.
     */
    @Override
    public void onBackPressed() {
        if (com.xiao.nicevideoplayer.NiceVideoPlayerManager.instance().onBackPressd())
            return;
        if (popupWindow != null) {
            popupWindow.dismiss();
            emotionFl.setVisibility(View.GONE);
            return;
        }
        if (shareLl.getVisibility() == View.VISIBLE) {
            hideSharePanel();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Back pressed inside the input box hides the emoji layout and the soft keyboard, and closes
     * the panel.
     */
    private EditTextWithBack.BackPressListener emotionBackListener = new EditTextWithBack.BackPressListener() {
        @Override
        public void onBack() {
            emotionFragment.getEmotionKeyboard().hideEmotionLayout();
            emotionFragment.getEmotionKeyboard().setSoftInputShown(false);
            emotionFl.setVisibility(View.GONE);
        }
    };

    /**
     * While the input panel is open, a touch down outside its window bounds collapses the keyboard
     * and panel and is consumed, so it does not reach the views underneath. For example, with the
     * panel at y 1500 to 1800, a touch at y 1600 passes through and one at y 1000 closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && emotionFl.getVisibility() == View.VISIBLE) {
            int[] location = {0, 0};
            emotionFl.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + emotionFl.getHeight(), right = left
                    + emotionFl.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击位置如果是编辑框的区域，忽略点击事件。
                return super.dispatchTouchEvent(ev);
            }
            // 收起表情操作符面板
            emotionFragment.getEmotionKeyboard().setSoftInputShown(false);
            emotionFragment.getEmotionKeyboard().hideEmotionLayout();
            emotionFl.setVisibility(View.GONE);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Both permissions must already be granted to continue straight to checkPurchaseAndShow.
     * Otherwise they are requested and the flow resumes in onRequestPermissionsResult.
     */
    public void ensurePermissions() {
        int readPhoneStateCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int writeStorageCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        boolean permissionsGranted = (readPhoneStateCheck == PackageManager.PERMISSION_GRANTED)
                && (writeStorageCheck == PackageManager.PERMISSION_GRANTED);
        if (!permissionsGranted) {
            ActivityCompat.requestPermissions(ArticleDetailActivity.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_CODE);
            return;
        }
        checkPurchaseAndShow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE: {
                if (grantResults.length == 0) {
                    // If action is cancelled, result arrays are empty.
                    AppUtils.showToast("您已取消授权");
                    return;
                }
                // Permission was denied
                for (int grantResult : grantResults) {
                    // A single denied permission stops the flow with a toast.
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        AppUtils.showToast("您已拒绝授权");
                        return;
                    }
                }

                // Permission Granted
                checkPurchaseAndShow();
            }
            break;
        }
    }

    /**
     * Appends a fixed app suffix to the WebView's default user agent and exposes NativeBridge to
     * page scripts under the name "native".
     */
    private void setupUserAgent() {
        String customUserAgent = mHtmlView.getSettings().getUserAgentString();
        customUserAgent += "; dorvadex";
        mHtmlView.getSettings().setUserAgentString(customUserAgent);
        mHtmlView.addJavascriptInterface(new NativeBridge(), "native");
    }

    /**
     * Called by page JavaScript on the WebView bridge thread. It starts the purchase flow only
     * while the current page passes isArticlePage.
     */
    class NativeBridge {
        @JavascriptInterface
        public void topay() {
            if (!isArticlePage(currentPageUrl)) {
                return;
            }
            ensurePermissions();
        }
    }

    /**
     * Accepts only https URLs on the app's mobile article host, comparing scheme and host without
     * regard to case. A null URL, an http URL or any other host returns false.
     */
    private boolean isArticlePage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && "m.newsly.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Without a token it broadcasts invalid-token. A buyer gets the buy-more dialog, and anyone
     * else gets the read-code entry dialog with a code lookup.
     */
    private void checkPurchaseAndShow() {
        if (TextUtils.isEmpty(UserManager.getInstance().getUser().getToken())) {
            Intent intent = new Intent(AppConfig.ACTION_INVALID_TOKEN);
            NeufApplicaiton.getInstance().sendBroadcast(intent);
        } else if (purchased)
            showBuyReadCodeDialog();
        else {
            showReadCodeDialog(true);
        }
    }


    /**
     * Reuses the fragment registered under the tag and dismisses it if it is already added before
     * showing it again, so only one instance is on screen. The optional fetch fills in a code the
     * user already owns.
     */
    private void showReadCodeDialog(boolean isFetchCode) {
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = fm.findFragmentByTag("EnterReadCodeFragment");
        if (fragment == null) {
            fragment = new EnterReadCodeFragment();
        }
        if (fragment.isAdded()) {
            ((DialogFragment) fragment).dismiss();
        }
        ((DialogFragment) fragment).show(getSupportFragmentManager(), "EnterReadCodeFragment");

        if (isFetchCode) {
            fetchReadCode();
        }
    }

    /**
     * Requests this member's read codes for the article. When the list is non-empty, the first
     * code is filled into the entry dialog, provided that dialog is still registered.
     */
    private void fetchReadCode() {
        RetrofitClient.getInstance().createApiService().getReadCodeListForArticle(UserManager.getInstance().getUser().getId(), 0, article.getId()).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver<ReadCodeListModel>() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ReadCodeListModel readCodeListModel) {
                if (!readCodeListModel.getList().isEmpty()) {
                    ReadCodeModel readCode = (ReadCodeModel) readCodeListModel.getList().get(0);
                    String code = readCode.getCode();

                    FragmentManager fm = getSupportFragmentManager();
                    Fragment fragment = fm.findFragmentByTag("EnterReadCodeFragment");
                    if (fragment != null)
                        ((EnterReadCodeFragment) fragment).setReadCode(code);
                }
            }

            @Override
            protected void onNullError() {

            }
        });
    }

    /**
     * The price comes from articleInfo only when the fragment is first created. A reused fragment
     * keeps the price it was built with.
     */
    public void showBuyReadCodeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("BuyReadCodeFragment");
        if (fragment == null) {
            fragment = BuyReadCodeFragment.newInstance(articleInfo.getPrice());
        }
        if (fragment.isAdded()) {
            ((DialogFragment) fragment).dismiss();
        }
        ((DialogFragment) fragment).show(fm, "BuyReadCodeFragment");
    }

    /**
     * Stores the chosen licence count for createOrder, then shows the payment-method dialog using
     * the same reuse pattern as the other dialogs.
     */
    public void showPayWayDialog(int count) {
        licenceCount = count;
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("PayWayReadCodeFragment");
        if (fragment == null) {
            fragment = new PayWayReadCodeFragment();
        }
        if (fragment.isAdded()) {
            ((DialogFragment) fragment).dismiss();
        }
        ((DialogFragment) fragment).show(fm, "PayWayReadCodeFragment");
    }

    /**
     * Sends member, article, licence count and pay type. The pay type selects the endpoint, and
     * each success hands the server's order data to the matching payment method.
     */
    public void createOrder(int payType) {
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("memberId", UserManager.getInstance().getUser().getId());
        parmas.put("articleId", articleInfo.getId());
        parmas.put("licenceCount", licenceCount);
        parmas.put("payType", payType);
        if (payType == PAY_TYPE_WECHAT) {
            RetrofitClient.getInstance().createApiService().payOrderByWechat(parmas).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver<WechatOrderModel>() {
                @Override
                public void onStart(io.reactivex.disposables.Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(WechatOrderModel wechatOrderModel) {
                    Logger.e("dbg", "onNext() " + wechatOrderModel);
                    sendWechatPay(wechatOrderModel);
                }

                @Override
                protected void onNullError() {
                    Logger.e("dbg", "获取订单 onSucc() ");
                }
            });
        } else if (payType == PAY_TYPE_ALIPAY) {
            RetrofitClient.getInstance().createApiService().payOrder(parmas).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver<String>() {
                @Override
                public void onStart(io.reactivex.disposables.Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(String aliPayInfo) {
                    Logger.e("dbg", "onNext() " + aliPayInfo);
                    payWithAlipay(aliPayInfo);
                }

                @Override
                protected void onNullError() {
                    Logger.e("dbg", "获取订单 onSucc() ");
                }
            });
        }
    }


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result is
     * handled on the main thread. The code shows the success toast and then prompts for a read
     * code when the status is "9000", a cancel toast for "6001", and a failure toast otherwise.
     */
    private void payWithAlipay(String aliPayInfo) {
        Observable.just(aliPayInfo).map(item -> {
            PayTask alipay = new PayTask(ArticleDetailActivity.this);
            Map<String, String> result = alipay.payV2(aliPayInfo, true);
            return result;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(it -> {
            PayResult payResult = new PayResult(it);
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                AppUtils.showToast("支付成功");
                promptPurchaseIfOnSale();
            } else {
                if (TextUtils.equals(resultStatus, "6001")) {
                    AppUtils.showToast("用户中途取消");
                } else {
                    AppUtils.showToast("支付失败");
                }
            }
        });


    }

    /**
     * Builds a WeChat pay request from the server's prepay fields and a fixed package value,
     * registers the app id and then sends the request, which switches to the WeChat app.
     */
    private void sendWechatPay(WechatOrderModel wechatPrePay) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        PayReq req = new PayReq();
        req.appId = NeufApplicaiton.wechatAppId;
        req.partnerId = wechatPrePay.getPartnerid();
        req.prepayId = wechatPrePay.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wechatPrePay.getNoncestr();
        req.timeStamp = wechatPrePay.getTimestamp();
        req.sign = wechatPrePay.getSign();
        api.registerApp(NeufApplicaiton.wechatAppId);
        // app跳转微信
        api.sendReq(req);
        SettingsStore.setWechatPay(false);
    }


    /**
     * Redeems a read code for this article. The endpoint signals success with an empty result, so
     * onNullError closes the entry dialog, marks the article purchased in both places and reloads
     * the page.
     */
    public void redeemReadCode(String readCode) {
        RetrofitClient.getInstance().createApiService().consumeLicence(article.getId(), readCode, String.valueOf(UserManager.getInstance().getUser().getId())).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc()).subscribe(new BaseObserver() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            protected void onNullError() {
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentByTag("EnterReadCodeFragment");
                EnterReadCodeFragment enterCodefragment = (EnterReadCodeFragment) fragment;
                enterCodefragment.dismiss();
                articleInfo.setPurchased(true);
                purchased = true;
                // Appends the member id only when it is missing, so repeated redemptions never add
                // a second query parameter.
                if (!articleUrl.contains("memberId")) {
                    articleUrl += "?memberId=" + UserManager.getInstance().getUser().getId();
                }
                mHtmlView.loadUrl(articleUrl);
            }
        });
    }

    /**
     * Prompts only for articles on sale that the user has not bought, and fetches an existing code
     * to fill in.
     */
    public void promptPurchaseIfOnSale() {
        if (articleInfo.isOnSale() && !purchased) {
            showReadCodeDialog(true);
        }
    }

    /**
     * Receives calls from the injected image script on the WebView bridge thread. readImageUrl
     * collects image URLs and openImage launches the image viewer.
     */
    class ImageBridge {
        private Context context;

        public ImageBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void readImageUrl(String url) {
            imageUrls.add(url);
        }

        @JavascriptInterface
        public void openImage(String currentUrl) {
            // Images of an on-sale article that has not been bought do not open the viewer.
            if (articleInfo.isOnSale() && !purchased) {
                return;
            }
            Logger.e("dbg", " openImage ");
            // Finds the tapped URL in the de-duplicated list, falling back to 0 when it is absent.
            // For example, with [a, b, c] a tap on c starts the viewer at index 2.
            int index = 0;
            ArrayList<String> urlList = getDistinctImageUrls();
            for (String item : urlList) {
                if (item.equals(currentUrl))
                    index = urlList.indexOf(currentUrl);
            }
            Intent intent = new Intent();
            Bundle b = new Bundle();
            // The viewer receives the list and the start index inside a Bundle stored under the
            // extra "bundle".
            b.putStringArrayList("list_image", urlList);
            b.putInt("index", index);
            intent.putExtra("bundle", b);
            intent.setClass(context, ViewPagerActivity.class);
            context.startActivity(intent);
        }
    }

}
