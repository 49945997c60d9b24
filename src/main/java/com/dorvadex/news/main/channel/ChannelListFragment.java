/*
 * Shows one channel's articles in a paged pull-to-refresh list. The channel comes from the
 * fragment arguments, and onActivityCreated uses its id to choose a video adapter or an article
 * adapter, loads page 1 and wires the refresh listener. Each load calls a signed-in or signed-out
 * endpoint. Its observer either appends the results to the shared articles list, advances page and
 * pushes the list into the adapter, or switches the refresh layout to the empty (2) or error (3)
 * state view. Refresh and retry clicks reset page to 1, while load-more only asks for more while
 * fewer than totalCount articles are held; for the video channel, onPause and onStop release the
 * shared player unless a detail screen was just opened.
 */
package com.dorvadex.news.main.channel;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.base.BaseFragment;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.main.channel.adapter.ChannelArticleAdapter;
import com.dorvadex.news.main.channel.adapter.ChannelPagerAdapter;
import com.dorvadex.news.main.channel.adapter.ChannelVideoAdapter;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.ArticlesModel;
import com.dorvadex.news.model.HomeChanModel;
import com.dorvadex.news.refresh.PullToRefreshLayout;
import com.dorvadex.news.refresh.RefreshListener;
import com.dorvadex.news.refresh.view.NormalFooterView;
import com.dorvadex.news.util.NetworkUtils;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.json.JsonHelper;
import com.dorvadex.news.util.log.Logger;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表
 */

public class ChannelListFragment extends BaseFragment {

    @BindView(R.id.fragment_cha_list_pla)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.fragment_cha_list_rv)
    RecyclerView contentRv;

    /**
     * Set only from the fragment arguments in onActivityCreated. loadArticles and setupList read its
     * id, so they rely on it being set; onPause and onStop check it first.
     */
    private HomeChanModel channelModel;
    /**
     * Each received page is appended here, and a successful or failed first page clears it first.
     * The adapters copy its contents through updateData, so a change here shows only after the
     * next updateData call.
     */
    private List<ArticleModel> articles = new ArrayList<>();

    private ChannelArticleAdapter articleAdapter;
    private ChannelVideoAdapter videoAdapter;
    /**
     * Becomes true when a detail screen is opened from the video list, so the onPause and onStop
     * that follow skip NiceVideoPlayerManager.instance().releaseNiceVideoPlayer(). onStop resets it.
     */
    private boolean videoPlaying = false;
    /**
     * Total reported by the last successful response. onLoadMore compares articles.size() with it
     * to decide whether another request is needed.
     */
    private int totalCount = 0;
    /**
     * Next page to request, counting from 1. handleArticles increments it after every response
     * except an empty first page, so a failed load-more asks for the same page again. Example:
     * after a first page of 10 items it is 2.
     */
    private int page = 1;
    /**
     * Sent as a string with each request. With a totalCount of 25, loads of 10, 10 and 5 fill the
     * list, and the fourth load-more shows the all-loaded footer instead of requesting.
     */
    private int pageSize = 10;

    /**
     * Compared with channelModel.getId(). Id 8 turns on the purchase flag in requests and in the
     * article adapter.
     */
    public static final int PURCHASE_CHANNEL_ID = 8;
    /**
     * Id 4 selects the video adapter, its recycler listener and the player release in onPause and
     * onStop.
     */
    public static final int VIDEO_CHANNEL_ID = 4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is set before the super call, and that call's result is what this method
        // returns.
        rootView = inflater.inflate(R.layout.fragment_cha_list, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            Parcelable channelModelParcel = getArguments().getParcelable(ChannelPagerAdapter.ARGS_CHANNEL_MODEL);
            // Any other argument type leaves channelModel null, and the early return below then
            // skips list setup and loading entirely.
            if (channelModelParcel != null && channelModelParcel instanceof HomeChanModel) {
                channelModel = (HomeChanModel) channelModelParcel;
            }
        }
        if (channelModel == null) {
            return;
        }
        setupList();
    }

    /**
     * Starts again from page 1, so the response replaces the list instead of appending to it. It
     * needs setupList to have run, because loadArticles reads channelModel and the adapter for
     * that channel.
     */
    public void reloadFirstPage() {
        page = 1;
        loadArticles();
    }

    private void loadArticles() {
        // Kept final so the observer hands the same flag to the article adapter that the request
        // used.
        final boolean purchaseTagEnabled = channelModel.getId() == PURCHASE_CHANNEL_ID;
        Observable observable = null;
        // A user id of -1 selects the request that carries no user id.
        if (UserManager.getInstance().getUser().getId() != -1) {
            observable = RetrofitClient.getInstance().createApiService().getChannelArticles(String.valueOf(channelModel.getId()), UserManager.getInstance().getUser().getId(), purchaseTagEnabled, String.valueOf(page), String.valueOf(pageSize));
        } else {
            observable = RetrofitClient.getInstance().createApiService().getOnSaleChannelArticles(String.valueOf(channelModel.getId()), purchaseTagEnabled, String.valueOf(page), String.valueOf(pageSize));
        }
        // applyIoMain and HttpResultfunc are applied before subscribing, so the observer's
        // callbacks receive an unwrapped ArticlesModel.
        observable.compose(RxSchedulers.<ArticlesModel>applyIoMain())
                .map(new HttpResultfunc<ArticlesModel>())
                .subscribe(new BaseObserver<ArticlesModel>() {

                    @Override
                    protected void showToast(String error) {
                        // Both refresh and load-more are ended because either one may have started
                        // this request. A failed load-more (page above 1) keeps the shown pages and
                        // only tells the user. Otherwise state 3 is the view that showNetworkError
                        // reads with getStateView(3).
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (page > 1) {
                            super.showToast(error);
                            return;
                        }
                        refreshLayout.showView(3);
                        articles.clear();
                        showNetworkError();
                    }

                    @Override
                    public void onStart(Disposable d) {
                        // The subscription is given to addDisposable from the base fragment.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ArticlesModel value) {
                        handleArticles(value);
                    }

                    public void handleArticles(ArticlesModel articlesModel) {
                        Logger.e("dev","onNext() " + JsonHelper.getInstance().toJson(articlesModel));
                        // An empty first page wires the retry click on state view 2 and stops the
                        // spinner, and page stays 1. An empty later page takes the else branch
                        // instead: page still advances and nothing is added.
                        if (page == 1 && (articlesModel.getList() == null || articlesModel.getList().size() == 0)) {
                            refreshLayout.showView(2);
                            showEmptyView();
                            refreshLayout.finishRefresh();
                        } else {
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                // A first page replaces what was shown instead of appending to it.
                                articles.clear();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            page++;
                            refreshLayout.showView(0);
                            // Refreshed from every response, so load-more always compares against
                            // the latest total.
                            totalCount = articlesModel.getTotalCount();
                            articles.addAll(articlesModel.getList());
                            // setupList built only one of the two adapters for this channel, and
                            // the same id test picks that adapter here.
                            if (channelModel.getId() == VIDEO_CHANNEL_ID) {
                                videoAdapter.updateData(articles);
                            } else {
                                articleAdapter.updateData(articles, purchaseTagEnabled);
                            }
                        }
                    }
                });
    }

    protected void setupList() {
        // Needs channelModel set and the bound views present.
        contentRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (channelModel.getId() == VIDEO_CHANNEL_ID) {
            videoAdapter = new ChannelVideoAdapter(articles, getActivity(), playbackListener);
            contentRv.setAdapter(videoAdapter);
            // The holder is cast to VideoViewHolder because this adapter creates no other holder
            // type. The player is released only when the recycled row holds the current player, so
            // scrolling a playing video out of view stops it while other rows leave it alone.
            contentRv.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    ChannelVideoAdapter.VideoViewHolder vHolder = (ChannelVideoAdapter.VideoViewHolder) holder;
                    if (vHolder.player == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }
            });
        } else {
            articleAdapter = new ChannelArticleAdapter(articles, getActivity(), channelModel.getId() == PURCHASE_CHANNEL_ID);
            contentRv.setAdapter(articleAdapter);
        }
        loadArticles();
        refreshLayout.setRefreshListener(refreshListener);
    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-down restarts from the first page, and the response replaces the list.
            page = 1;
            loadArticles();
        }

        @Override
        public void onLoadMore() {
            // When offline, the user gets a toast and load-more ends without a request, so page is
            // unchanged.
            if (!NetworkUtils.isNetworkAvailable(NeufApplicaiton.getInstance())) {
                AppUtils.showToast(BaseApplication.getInstance().getString(R.string.network_error_tips));
                refreshLayout.finishLoadMore();
                return;
            }
            // Example: with totalCount 25 and 20 articles held, page 3 is requested. With all 25
            // held, the footer is marked all loaded instead.
            if (articles.size() < totalCount) {
                loadArticles();
            } else {
                // The cast requires the layout's footer to be a NormalFooterView.
                NormalFooterView view = (NormalFooterView) refreshLayout.getFooterView();
                view.setAllLoaded(true);
                refreshLayout.finishLoadMore();
            }
        }
    };

    /**
     * Passed to ChannelVideoAdapter, whose openDetail calls it before starting the detail screen.
     */
    private PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onPlaybackStart() {
            videoPlaying = true;
        }
    };

    /**
     * Wires the retry click on state view 3, which showToast has just shown. The click resets the
     * layout and reloads page 1.
     */
    private void showNetworkError() {
        View loadErrorView = refreshLayout.getStateView(3);
        View v = loadErrorView.findViewById(R.id.refresh_error_root_rl);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.resetView();
                page = 1;
                loadArticles();
            }
        });
    }

    /**
     * Same retry wiring as showNetworkError, but on the empty state view 2, which uses the same
     * root view id.
     */
    private void showEmptyView() {
        View emptyView = refreshLayout.getStateView(2);
        View v = emptyView.findViewById(R.id.refresh_error_root_rl);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.resetView();
                page = 1;
                loadArticles();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skipped as a detail screen opened from this list covers it. The flag is cleared then, so
        // leaving the list later releases the player.
        if (!videoPlaying && channelModel != null && channelModel.getId() == VIDEO_CHANNEL_ID) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
        // The flag is cleared here and not in onPause, so the pause that comes before this stop is
        // skipped too.
        videoPlaying = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the video list releases the shared player, unless openDetail has just set the
        // flag.
        if (!videoPlaying && channelModel != null && channelModel.getId() == VIDEO_CHANNEL_ID) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }

    ///////////////////////////Inner Class////////////////////////////

    public interface PlaybackListener {
        /**
         * Called from ChannelVideoAdapter.openDetail before the detail screen starts.
         */
        void onPlaybackStart();
    }
}
