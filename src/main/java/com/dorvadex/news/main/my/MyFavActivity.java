/*
 * Shows the current user's favorite articles as a paged list with pull-to-refresh and load-more.
 * loadFavorites asks for page currentPage of pageSize items. The handler appends the page to
 * favorites, advances currentPage and gives the list to ArticleAdapter. Refresh, retry and the
 * empty view reset currentPage to 1 so the next success replaces the list. totalCount from the
 * latest response decides whether load-more fetches more, and each request's subscription goes to
 * addDisposable.
 */
package com.dorvadex.news.main.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MyFavActivity extends BaseActivity {
    @BindView(R.id.activity_my_like_pla)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.activity_my_like_rv)
    RecyclerView contentRv;

    @BindView(R.id.comm_top_back_iv)
    ImageView mBackIv;
    @BindView(R.id.comm_top_title_tv)
    TextView titleTv;
    @BindView(R.id.activity_my_like_rootll)
    LinearLayout mRootLl;

    private ArticleAdapter favAdapter;
    /**
     * This one list is shared with the adapter and the handler, and is cleared only when a page-1
     * response arrives with items.
     */
    private List<ArticleModel> favorites = new ArrayList<>();
    /**
     * The total reported by the server. It stays 0 until the first successful response.
     */
    private int totalCount = 0;

    /**
     * The 1-based page the next request asks for, one past the last page that loaded. For example,
     * after pages 1 and 2 it is 3.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_fav);

        ButterKnife.bind(this);

        // The top bar's title is set in code before the list is set up.
        titleTv.setText("我的收藏");

        setupViews();
    }

    private void loadFavorites() {
        // The user id comes from UserManager, so a user must be set before this screen loads. Page
        // and size are sent as strings.
        RetrofitClient.getInstance().createApiService().getFavoriteList(UserManager.getInstance().getUser().getId(), String.valueOf(currentPage), String.valueOf(pageSize))
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<>())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The cast assumes HttpResultfunc yields an ArticlesModel for this call.
                        handleArticles((ArticlesModel) o);
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        MyFavActivity.this.addDisposable(disposable);
                    }

                    public void handleArticles(ArticlesModel articlesModel) {
                        Logger.e("cjj", "onNext() " + JsonHelper.getInstance().toJson(articlesModel));
                        // A null or empty list is treated as "no favorites" only on page 1. In
                        // that case state view 2 is shown with a retry action, and currentPage
                        // stays at 1.
                        if (currentPage == 1 && (articlesModel.getList() == null || articlesModel.getList().size() == 0)) {
                            refreshLayout.showView(2);
                            showEmptyView();
                            refreshLayout.finishRefresh();
                        } else {
                            // The old rows are cleared only after a page-1 response arrives, so
                            // they stay visible during a refresh.
                            if (currentPage == 1) {
                                refreshLayout.finishRefresh();
                                favorites.clear();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            currentPage++;
                            refreshLayout.showView(0);
                            // totalCount is replaced by each successful page's total, which the
                            // load-more check reads.
                            totalCount = articlesModel.getTotalCount();
                            favorites.addAll(articlesModel.getList());
                            favAdapter.setArticles(favorites);
                        }
                    }

                    @Override
                    protected void showToast(String message) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        refreshLayout.showView(3);
                        showErrorView();
                    }
                });
    }

    @OnClick({R.id.comm_top_back_iv})
    public void onClick(View view) {
        // Drops the tap when ViewUtils reports another click within the 600L window.
        if (ViewUtils.isFastClickWithin(600L)) {
            return;
        }
        switch (view.getId()) {
            case R.id.comm_top_back_iv:
                onBackPressed();
                break;
        }
    }

    protected void setupViews() {
        // The adapter gets the same favorites list that the response handler fills.
        favAdapter = new ArticleAdapter(this, favorites);
        contentRv.setLayoutManager(new LinearLayoutManager(this));
        contentRv.addItemDecoration(new DividerItemDecoration());
        contentRv.setAdapter(favAdapter);
        // The first page is requested before the refresh listener is attached.
        loadFavorites();//加载首屏数据
        refreshLayout.setRefreshListener(refreshListener);
    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to 1 makes the next successful response replace the list.
            currentPage = 1;
            loadFavorites();
        }

        @Override
        public void onLoadMore() {
            //加载更多前检查网络状态
            if (!NetworkUtils.isNetworkAvailable(NeufApplicaiton.getAppContext())) {
                AppUtils.showToast(BaseApplication.getInstance().getString(R.string.network_error_tips));
                refreshLayout.finishLoadMore();
                return;
            }

            // Another page is fetched only while fewer favorites are held than the server total.
            // For example, 10 held of 15 requests page 2, while 15 of 15 marks the footer as all
            // loaded.
            if (favorites.size() < totalCount) {
                loadFavorites();
            } else {
                ((NormalFooterView) refreshLayout.getFooterView()).setAllLoaded(true);
                refreshLayout.finishLoadMore();
            }

        }
    };

    private void showErrorView() {
        // This is state view 3, made visible by showToast. Tapping its root restores the layout
        // and reloads from page 1.
        View errorView = refreshLayout.getStateView(3);
        View rootRl = errorView.findViewById(R.id.refresh_error_root_rl);
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.resetView();
                currentPage = 1;
                loadFavorites();
            }
        });
    }

    private void showEmptyView() {
        // This is state view 2, shown for an empty first page. Its retry sets currentPage to 1
        // explicitly, although that branch already leaves it at 1.
        View emptyView = refreshLayout.getStateView(2);
        View rootRl = emptyView.findViewById(R.id.refresh_error_root_rl);
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.resetView();
                currentPage = 1;
                loadFavorites();
            }
        });

    }
}
