/*
 * Shows a paged, pull-to-refresh list of articles fetched from the API, with a status-bar spacer
 * and a search shortcut in the top bar. onActivityCreated builds the adapter over the shared
 * articles list and starts the first load. loadArticles asks for the page held in page, and its
 * observer either replaces (page 1) or appends results, advances page and switches the refresh
 * layout between content (0), empty (2) and error (3) states. Pull-to-refresh and both retry
 * buttons reset page to 1 before loading. Load-more only requests again while fewer articles are
 * held than the totalCount from the last response.
 */
package com.dorvadex.news.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.base.BaseFragment;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.main.channel.adapter.ChannelArticleAdapter;
import com.dorvadex.news.main.search.SearchActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.ArticlesModel;
import com.dorvadex.news.refresh.PullToRefreshLayout;
import com.dorvadex.news.refresh.RefreshListener;
import com.dorvadex.news.refresh.view.NormalFooterView;
import com.dorvadex.news.util.NetworkUtils;
import com.dorvadex.news.util.StatusBarUtil;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.click.ViewUtils;
import com.dorvadex.news.util.json.JsonHelper;
import com.dorvadex.news.util.log.Logger;
import com.dorvadex.news.util.prefs.SettingsStore;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseFragment {

    /**
     * The same list instance is handed to the adapter and grows across pages; a page-1 success or
     * a page-1 error clears it.
     */
    private List<ArticleModel> articles = new ArrayList<>();
    private ChannelArticleAdapter adapter;
    /**
     * Overwritten by each response and compared with articles.size() in onLoadMore; it stays 0
     * until the first response arrives.
     */
    private int totalCount = 0;
    /**
     * Next page to request, starting at 1; it only advances after a response is handled, so a
     * failed request repeats the same page.
     */
    private int page = 1;
    private int pageSize = 10;
    @BindView(R.id.top_search_ll)
    LinearLayout comTopRootLl;

    @BindView(R.id.fragment_hot_list_pla)
    PullToRefreshLayout refreshLayout;

    @BindView(R.id.fragment_hot_list_rv)
    RecyclerView contentRv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout goes into the inherited rootView before delegating, and the base class's
        // return value becomes this fragment's view.
        rootView = inflater.inflate(R.layout.fragment_hot, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Adds a status-bar-height spacer in the toolbar color, but only when no view with the
     * fake-status-bar id is already in the top bar, so repeated calls don't stack spacers.
     */
    @Override
    protected void initViews() {
        // 设置占位条颜色
        if (comTopRootLl.findViewById(R.id.statusbarutil_fake_status_bar_view) == null) {
            // 添加一个占位条
            View statusBarView = StatusBarUtil.createStatusBarView(getActivity(), getResources().getColor(R.color.toolbar_color));
            // Index 0 puts the spacer above the top bar's other children.
            comTopRootLl.addView(statusBarView, 0);
        }
    }

    /**
     * isFastClick drops repeated taps; otherwise the guide flag is turned off before
     * SearchActivity opens.
     */
    @OnClick(R.id.comm_top_search_iv)
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.comm_top_search_iv) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            SettingsStore.setShowGuide(false);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter, layout manager and first request are all set up here, after the activity
        // exists.
        initArticleList();
    }

    /**
     * Requests channel "0" with pageSize items of the current page, both sent as strings;
     * HttpResultfunc turns each result into an ArticlesModel for the observer.
     */
    private void loadArticles() {
        RetrofitClient.getInstance().createApiService().getOnSaleChannelArticles("0", false, String.valueOf(page),
                String.valueOf(pageSize))
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<ArticlesModel>())
                .subscribe(new BaseObserver<ArticlesModel>() {

                    @Override
                    protected void showToast(String errorMsg) {
                        // Both are finished because the failing request may have come from either
                        // a refresh or a load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A failed load-more (page above 1) keeps the shown pages and only tells
                        // the user.
                        if (page > 1) {
                            super.showToast(errorMsg);
                            return;
                        }
                        // 3: error view
                        refreshLayout.showView(3);
                        // The held articles are dropped while the error state is shown.
                        articles.clear();
                        showErrorView();
                    }

                    @Override
                    public void onStart(Disposable d) {
                        // The subscription goes to addDisposable so the fragment keeps track of
                        // it.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ArticlesModel articlesModel) {
                        handleArticles(articlesModel);
                    }

                    public void handleArticles(ArticlesModel articlesModel) {
                        // The full response is logged as JSON at error level on every delivery.
                        Logger.e("dbg", "onNext() " + JsonHelper.getInstance().toJson(articlesModel));
                        // 数据为空
                        if (page == 1 && (articlesModel.getList() == null || articlesModel.getList().size() == 0)) {
                            // 2: empty view
                            refreshLayout.showView(2);
                            // The empty state is only chosen on page 1, and showEmptyView wires
                            // its retry tap.
                            showEmptyView();
                            refreshLayout.finishRefresh();
                            return;
                        }
                        // On page 1 the list is cleared before adding, so a refresh replaces the
                        // old items instead of appending to them.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            articles.clear();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // For example, a first response of 10 items moves page from 1 to 2, so the
                        // next load-more asks for "2".
                        page++;
                        // 0: normal content view
                        refreshLayout.showView(0);
                        // The total from this response drives the next onLoadMore decision.
                        totalCount = articlesModel.getTotalCount();
                        articles.addAll(articlesModel.getList());
                        // The adapter is given the same list instance that was just extended.
                        adapter.updateData(articles, false);
                    }
                });
    }

    protected void initArticleList() {
        adapter = new ChannelArticleAdapter(articles, getActivity(), false);

        contentRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        contentRv.setAdapter(adapter);
        loadArticles();

        // The refresh listener is attached after the first load has started.
        refreshLayout.setRefreshListener(refreshListener);
    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting page makes the observer take the page-1 path, which clears the old items.
            page = 1;
            loadArticles();
        }

        @Override
        public void onLoadMore() {
            // 判断是否有网络
            if (!NetworkUtils.isNetworkAvailable(NeufApplicaiton.getInstance())) {
                // Without a network no request is made; the toast explains why and the footer
                // stops loading.
                AppUtils.showToast(BaseApplication.getInstance().getString(R.string.network_error_tips));
                refreshLayout.finishLoadMore();
                return;
            }
            // For example, with totalCount 25, 20 held articles load page 3; once 25 are held, 25
            // < 25 fails and the footer is marked all loaded.
            if (articles.size() < totalCount) {
                loadArticles();
            } else {
                ((NormalFooterView) refreshLayout.getFooterView()).setAllLoaded(true);
                refreshLayout.finishLoadMore();
            }
        }
    };

    /**
     * Looks up the error state view (3) and sets a retry tap on its refresh_error_root_rl element;
     * each call replaces the previous listener.
     */
    private void showErrorView(){
        View errorView = refreshLayout.getStateView(3);
        View refreshBtn = errorView.findViewById(R.id.refresh_error_root_rl);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state view is reset before the new page-1 request.
                refreshLayout.resetView();
                page = 1;
                loadArticles();
            }
        });
    }

    private void showEmptyView(){
        // The empty state (2) uses the same refresh_error_root_rl id for its retry target as the
        // error state.
        View emptyView = refreshLayout.getStateView(2);
        View refreshEmptyView = emptyView.findViewById(R.id.refresh_error_root_rl);
        refreshEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.resetView();
                page = 1;
                loadArticles();
            }
        });

    }
}
