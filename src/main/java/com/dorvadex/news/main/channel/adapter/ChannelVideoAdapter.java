/*
 * Binds video rows. Each row's NiceVideoPlayer gets the article content as its source and a
 * TxVideoPlayerController showing the title and cover. The like area toggles through likeArticle
 * and unlikeArticle, which call the server and then update the count, the icon and the member
 * status stored on the ArticleModel itself, so a later bind shows the new state. The comment and
 * bottom areas go through openDetail, which first notifies the fragment's PlaybackListener. The
 * share area and the disposables need context to be a ChannelActivity.
 */
package com.dorvadex.news.main.channel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.main.channel.ChannelActivity;
import com.dorvadex.news.main.channel.ChannelListFragment;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.ArticleStatus;
import com.dorvadex.news.model.CommArticleStatus;
import com.dorvadex.news.util.GlideUtils;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.ViewAnimUtils;
import com.dorvadex.news.util.json.JsonHelper;
import com.dorvadex.news.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道-视频
 */

public class ChannelVideoAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * A private copy that only the constructor and updateData refill.
     */
    private List<ArticleModel> articles = new ArrayList<>();
    /**
     * The fragment's listener, told when a detail screen is about to open.
     */
    private ChannelListFragment.PlaybackListener listener;

    public ChannelVideoAdapter(List<ArticleModel> articles, Context context, ChannelListFragment.PlaybackListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    public void updateData(List<ArticleModel> articles) {
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((VideoViewHolder) viewHolder, i);
    }

    public VideoViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated without a parent, so nothing is attached here.
        View view = inflater.inflate(R.layout.refresh_layout_video_item, null);
        return new VideoViewHolder(view);
    }

    public void bindItem(final VideoViewHolder viewHolder, int position) {
        final ArticleModel articleModel = articles.get(position);

        viewHolder.controller.setTitle(articleModel.getTitle());
        GlideUtils.getRequestManager(context).loadString(articleModel.getThemeImg())
                .placeholder(R.mipmap.chan_default_bg)
                .into(viewHolder.controller.imageView());
        // A reused player starts from the beginning instead of resuming, and getContent() is this
        // row's video source.
        viewHolder.player.continueFromLastPosition(false);
        viewHolder.player.setUp(articleModel.getContent(), null);

        // getArticleStat() must be non-null for every article, or binding fails here.
        viewHolder.likeCountView.setText(String.valueOf(articleModel.getArticleStat().getLikedCount()));
        viewHolder.commentCountView.setText(String.valueOf(articleModel.getArticleStat().getCommentCount()));

        // Liked is read as a Gson LinkedTreeMap, where numbers arrive as Double. On the first bind it
        // is replaced with a CommArticleStatus so the click handler can cast it; a later bind finds
        // that one already. For example, an id of 123.0 becomes 123L.
        if (articleModel.getMemberArticleStatus() != null && articleModel.getMemberArticleStatus().getLiked() != null) {
            if (articleModel.getMemberArticleStatus().getLiked() instanceof LinkedTreeMap) {
                CommArticleStatus commArticleStatus = new CommArticleStatus();
                commArticleStatus.setId(((Double) ((LinkedTreeMap) articleModel.getMemberArticleStatus().getLiked()).get("id")).longValue());
                articleModel.getMemberArticleStatus().setLiked(commArticleStatus);
            }
            // Any non-null liked value shows the highlighted icon.
            viewHolder.likeIcon.setImageResource(R.mipmap.ic_like_highlight);
        } else {
            viewHolder.likeIcon.setImageResource(R.mipmap.ic_like_normal);
        }

        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token, only the ACTION_INVALID_TOKEN broadcast is sent, and no request
                // is made.
                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getToken())) {//未登录
                    NeufApplicaiton.getInstance().sendBroadcast(new Intent(AppConfig.ACTION_INVALID_TOKEN));
                } else {
                    // A list loaded signed out has no member status: the member has not liked it.
                    if (articleModel.getMemberArticleStatus() == null) {
                        articleModel.setMemberArticleStatus(new ArticleStatus());
                    }
                    // Any exception from the cast or the calls is caught, and the click then does
                    // nothing more.
                    try {
                        // A null liked value means like. Otherwise the stored like id is sent to
                        // unlikeArticle.
                        if (articleModel.getMemberArticleStatus().getLiked() == null) {
                            likeArticle(articleModel, viewHolder);
                        } else {
                            unlikeArticle(articleModel, viewHolder, ((CommArticleStatus) articleModel.getMemberArticleStatus().getLiked()).getId());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(articleModel);
            }
        });

        // Requires context to be a ChannelActivity.
        viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChannelActivity)context).showShareMenu(articleModel);
            }
        });

        viewHolder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(articleModel);
            }
        });
    }

    /**
     * The listener is told before the screen starts, so the fragment's onPause and onStop skip
     * NiceVideoPlayerManager.instance().releaseNiceVideoPlayer(). The result comes back under
     * REQUEST_CODE_DETAIL, so context must be an Activity.
     */
    public void openDetail(ArticleModel articleModel) {
        listener.onPlaybackStart();
        Intent detailIntent = new Intent(context, ArticleDetailActivity.class);
        detailIntent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE, articleModel);
        ((Activity) context).startActivityForResult(detailIntent, REQUEST_CODE_DETAIL);
    }

    private DisplayImageOptions buildDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        return builder.bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.chan_default_bg)
                .showImageOnFail(R.mipmap.chan_default_bg)
                .showImageOnLoading(R.mipmap.chan_default_bg)
                .build();
    }

    ///////////////////////////Inner Class////////////////////////////

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so the fragment's recycler listener can compare it with the current player.
         */
        public NiceVideoPlayer player;
        public TxVideoPlayerController controller;

        private LinearLayout bottomLayout;
        private LinearLayout likeLayout;
        private LinearLayout commentLayout;
        private LinearLayout shareLayout;
        private TextView likeCountView;
        private TextView commentCountView;
        private ImageView likeIcon;

        public VideoViewHolder(View v) {
            super(v);
            bottomLayout = v.findViewById(R.id.video_bottom_ll);
            likeLayout = v.findViewById(R.id.like_ll);
            commentLayout = v.findViewById(R.id.comment_ll);
            shareLayout = v.findViewById(R.id.share_ll);
            likeCountView = v.findViewById(R.id.like_tv);
            commentCountView = v.findViewById(R.id.comment_tv);
            likeIcon = v.findViewById(R.id.like_iv);
            player = v.findViewById(R.id.video_player);
            // Each holder gets its own controller, built with the adapter's context.
            setController(new TxVideoPlayerController(context));
        }

        public void setController(TxVideoPlayerController controller) {
            this.controller = controller;
            player.setController(this.controller);
        }
    }

    /**
     * Disables the like area until the request ends so repeated taps are ignored, and an error
     * toast enables it again. On success the count rises, for example 7 to 8, and the returned id
     * is stored as liked so the next tap unlikes that id. It relies on the click handler having
     * created the member status.
     */
    private void likeArticle(final ArticleModel articleModel, final VideoViewHolder vHolder) {
        RetrofitClient.getInstance().createApiService().addLike(articleModel.getId(), UserManager.getInstance().getUser().getId())
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<Long>())
                .subscribe(new BaseObserver<Long>() {

                    @Override
                    protected void showToast(String error) {
                        super.showToast(error);
                        vHolder.likeLayout.setClickable(true);
                    }

                    @Override
                    public void onStart(Disposable d) {
                        // The subscription is registered with ChannelActivity.
                        vHolder.likeLayout.setClickable(false);
                        ((ChannelActivity)context).addDisposable(d);
                    }

                    @Override
                    public void onNext(Long id) {
                        onLikeSuccess(id);
                    }

                    public void onLikeSuccess(Long id) {
                        Logger.e("dev","onNext() " + JsonHelper.getInstance().toJson(id));
                        int likeCount = articleModel.getArticleStat().getLikedCount();
                        // The pre-increment makes the stored and shown values equal: 7 becomes 8
                        // in both.
                        articleModel.getArticleStat().setLikedCount(++likeCount);
                        vHolder.likeCountView.setText(String.valueOf(likeCount));
                        vHolder.likeLayout.setClickable(true);
                        vHolder.likeIcon.setImageResource(R.mipmap.ic_like_highlight);
                        ViewAnimUtils.bounceView(vHolder.likeIcon);
                        CommArticleStatus commArticleStatus = new CommArticleStatus();
                        commArticleStatus.setId(id);
                        articleModel.getMemberArticleStatus().setLiked(commArticleStatus);
                    }
                });
    }

    /**
     * The count, the icon and the liked status change in onNullError, not in onNext, which only
     * logs.
     */
    private void unlikeArticle(final ArticleModel articleModel, final VideoViewHolder vHolder, long id) {
        RetrofitClient.getInstance().createApiService().deleteLike(id)
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<>())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onStart(Disposable d) {
                        ((ChannelActivity)context).addDisposable(d);
                        vHolder.likeLayout.setClickable(false);
                    }

                    @Override
                    public void onNext(Object value) {
                        Logger.e("dev","onSucc() ");
                    }

                    @Override
                    protected void onNullError() {
                        int likeCount = articleModel.getArticleStat().getLikedCount();
                        // The pre-decrement keeps stored and shown in step: 8 becomes 7.
                        articleModel.getArticleStat().setLikedCount(--likeCount);
                        vHolder.likeCountView.setText(String.valueOf(likeCount));
                        vHolder.likeIcon.setImageResource(R.mipmap.ic_like_normal);
                        ViewAnimUtils.bounceView(vHolder.likeIcon);
                        // A null liked value makes the next tap send a like again.
                        articleModel.getMemberArticleStatus().setLiked(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error enables the like area again so the user can retry.
                        vHolder.likeLayout.setClickable(true);
                    }
                });
    }

    /**
     * Request code that openDetail passes to startActivityForResult.
     */
    public static final int REQUEST_CODE_DETAIL = 10001;
}
