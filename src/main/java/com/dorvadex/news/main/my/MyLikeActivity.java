/*
 * Shows the current user's liked articles in a paged, pull-to-refresh list. Each page comes from
 * loadArticles, which uses currentPage and pageSize. A successful response appends to the shared
 * articles list and advances currentPage, while pull-to-refresh and retry taps reset the page to 1
 * so the next response replaces the list. Load-more asks for another page only while fewer
 * articles are held than the server's reported total; otherwise it marks the footer as fully
 * loaded. A failure on the first page switches to the error state view, and tapping it restarts
 * from page 1.
 */
package com.dorvadex.news.main.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.ArticlesModel;
import com.dorvadex.news.refresh.PullToRefreshLayout;
import com.dorvadex.news.refresh.RefreshListener;
import com.dorvadex.news.refresh.view.NormalFooterView;
import com.dorvadex.news.util.NetworkUtils;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.click.ViewUtils;
import com.dorvadex.news.util.json.JsonHelper;
import com.dorvadex.news.util.log.Logger;
import com.dorvadex.news.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyLikeActivity extends BaseActivity {

    @BindView(R.id.activity_my_like_pla)
    PullToRefreshLayout refreshLayout;

    @BindView(R.id.activity_my_like_rv)
    RecyclerView contentRv;

    @BindView(R.id.activity_my_like_rootll)
    LinearLayout mRootLl;

    @BindView(R.id.comm_top_back_iv)
    ImageView mBackIv;

    private LikeAdapter adapter;

    /**
     * The same list instance is given to the adapter and passed again after each page. It is
     * cleared only when a first page arrives or the first page fails.
     */
    private List<ArticleModel> articles = new ArrayList<>();

    /**
     * Starts at 0 and is overwritten by each successful response. onLoadMore compares the number
     * of held articles against it.
     */
    private int totalCount = 0; // 总条数

    /**
     * Next page to request. Refresh and retry reset it to 1, and every successful response except
     * an empty first page increments it.
     */
    private int currentPage = 1; // 当前页码
    private int pageSize = 10; // 分页大小


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);
        ButterKnife.bind(this);
        initViews();
    }

    private void loadArticles() {
        // Page number and page size are both sent as strings for the logged-in user's id, and the
        // subscription is registered through addDisposable.
        RetrofitClient.getInstance().createApiService().getLikedArticles(UserManager.getInstance().getUser().getId(),
                String.valueOf(currentPage), String.valueOf(pageSize))
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<ArticlesModel>())
                .subscribe(new BaseObserver<ArticlesModel>() {
                    @Override
                    public void onStart(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(ArticlesModel articlesModel) {
                        handleArticles(articlesModel);
                    }
                    // 处理请求返回
                    private void handleArticles(ArticlesModel articlesModel) {
                        Logger.e("", "onNext() " + JsonHelper.getInstance().toJson(articlesModel));
                        // Only an empty first page shows the empty state. An empty later page
                        // falls through, adds nothing and still advances currentPage.
                        if (currentPage == 1 && (articlesModel.getList() == null || articlesModel.getList().size() == 0)) {
                            refreshLayout.showView(2);
                            showEmptyState();
                            refreshLayout.finishRefresh();
                        } else {
                            if (currentPage == 1) {
                                refreshLayout.finishRefresh();
                                // Clearing here rather than when the refresh starts keeps the old
                                // rows visible until the new first page arrives.
                                articles.clear();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            currentPage++;
                            refreshLayout.showView(0);
                            // Example: with pageSize 10 and a total of 25, articles holds 20 after
                            // pages 1 and 2, and 20 < 25, so onLoadMore fetches page 3. After that
                            // page, 25 is not less than 25, so the footer shows all loaded.
                            totalCount = articlesModel.getTotalCount();
                            articles.addAll(articlesModel.getList());
                            adapter.setLikes(articles);
                        }
                    }

                    @Override
                    protected void showToast(String tipMsg) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A failed later page keeps the pages shown and only says so; a failed
                        // first page shows the error view.
                        if (currentPage > 1) {
                            super.showToast(tipMsg);
                            return;
                        }
                        refreshLayout.showView(3);
                        articles.clear();
                        showNetworkError();

                    }
                });
    }

    protected void initViews() {
        // The adapter is attached before the first load so the first page's response can be pushed
        // into it.
        adapter = new LikeAdapter(this, articles);
        contentRv.setLayoutManager(new LinearLayoutManager(this));
        contentRv.addItemDecoration(new DividerItemDecoration());
        contentRv.setAdapter(adapter);
        loadArticles();
        refreshLayout.setRefreshListener(refreshListener);
    }

    private void showNetworkError() {
        // The root of the error state view gets a listener that resets the layout and reloads from
        // page 1. The listener is set again each time the error view is shown.
        View error = refreshLayout.getStateView(3);
        View rootRl = error.findViewById(R.id.refresh_error_root_rl);
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.resetView();
                currentPage = 1;
                loadArticles();
            }
        });
    }

    private void showEmptyState() {
        // The empty state view uses the same root id and the same retry behaviour as the error
        // view.
        View empty = refreshLayout.getStateView(2);
        View rootRl = empty.findViewById(R.id.refresh_error_root_rl);
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.resetView();
                currentPage = 1;
                loadArticles();
            }
        });
    }

    private RefreshListener refreshListener = new RefreshListener() {

        @Override
        public void onRefresh() {
            currentPage = 1;
            loadArticles();
        }

        @Override
        public void onLoadMore() {
            // When offline, load-more ends its loading state at once instead of sending a request.
            if (!NetworkUtils.isNetworkAvailable(NeufApplicaiton.getInstance())) {
                AppUtils.showToast(BaseApplication.getInstance().getString(R.string.network_error_tips));
                refreshLayout.finishLoadMore();
                return;
            }
            if (articles.size() < totalCount) {
                loadArticles();
            } else {
                NormalFooterView footerView = (NormalFooterView) refreshLayout.getFooterView();
                footerView.setAllLoaded(true);
                refreshLayout.finishLoadMore();
            }
        }
    };


    @OnClick({R.id.comm_top_back_iv})
    public void onClick(View view) {
        // A tap within 600 ms of the previous one is rejected with a toast instead of going back.
        if (ViewUtils.isFastClickWithin(600L)) {
            AppUtils.showToast("");
            return;
        }

        switch (view.getId()) {
            case R.id.comm_top_back_iv: // 返回上级界面
                onBackPressed();
                break;
        }
    }
}
