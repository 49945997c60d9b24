/*
 * Shows the current user's comments as a paged list with pull-to-refresh and load-more.
 * loadComments asks for page currentPage of pageSize items. The response handler appends that page
 * to comments, advances currentPage and pushes the list to the adapter. Refresh and the error-view
 * retry reset currentPage to 1, so the next response replaces the list instead of extending it.
 * totalCount from the latest response decides whether load-more fetches another page, and each
 * request's subscription is handed to addDisposable when it starts.
 */
package com.dorvadex.news.main.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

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
import com.dorvadex.news.model.CommentModel;
import com.dorvadex.news.model.MyCommentsModel;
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

public class MyCommentActivity extends BaseActivity {
    @BindView(R.id.activity_my_comment_pla)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.activity_my_comment_rv)
    RecyclerView contentRv;
    @BindView(R.id.comm_top_back_iv)
    ImageView mBackIv;

    private CommentAdapter commentAdapter;
    /**
     * This one list is shared with the adapter and the handler. The handler clears it on a
     * successful page 1 and on a failed page 1, and otherwise only appends to it.
     */
    private List<CommentModel> comments = new ArrayList<>();
    /**
     * The total reported by the server. It stays 0 until the first successful response.
     */
    private int totalCount = 0;

    /**
     * The 1-based page the next request asks for. After a successful page it is one past that
     * page, for example 3 after pages 1 and 2 have loaded.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_comment);

        ButterKnife.bind(this);

        setupViews();
    }

    private void loadComments() {
        // The user id comes from UserManager, so a user must be set before this screen loads. Page
        // and size are sent as strings.
        RetrofitClient.getInstance().createApiService().getMyComments(UserManager.getInstance().getUser().getId(), String.valueOf(currentPage), String.valueOf(pageSize))
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<>())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The cast assumes that HttpResultfunc yields a MyCommentsModel for this
                        // call.
                        handleComments((MyCommentsModel) o);
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        MyCommentActivity.this.addDisposable(disposable);
                    }

                    public void handleComments(MyCommentsModel myCommentsModel) {
                        Logger.e("cjj", "onNext() " + JsonHelper.getInstance().toJson(myCommentsModel));
                        // A null or empty list counts as "no comments" only on page 1. In that
                        // case state view 2 is shown and given a retry action, and currentPage
                        // stays at 1.
                        if (currentPage == 1 && (myCommentsModel.getList() == null || myCommentsModel.getList().size() == 0)) {
                            refreshLayout.showView(2);
                            showEmptyView();
                            refreshLayout.finishRefresh();
                        } else {
                            // On page 1 the old rows are cleared only now, after the response
                            // arrives, so they stay visible during a pull-to-refresh.
                            if (currentPage == 1) {
                                refreshLayout.finishRefresh();
                                comments.clear();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            currentPage++;
                            refreshLayout.showView(0);
                            // totalCount is overwritten by every successful page, so the load-more
                            // check uses the latest server total.
                            totalCount = myCommentsModel.getTotalCount();
                            comments.addAll(myCommentsModel.getList());
                            commentAdapter.setComments(comments);
                        }
                    }

                    @Override
                    protected void showToast(String message) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A failed later page keeps the pages shown and only says so; a failed
                        // first page shows the error view.
                        if (currentPage > 1) {
                            super.showToast(message);
                            return;
                        }
                        refreshLayout.showView(3);
                        comments.clear();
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
        // The adapter gets the same comments list that the response handler fills.
        commentAdapter = new CommentAdapter(this, comments);
        contentRv.setLayoutManager(new LinearLayoutManager(this));
        contentRv.addItemDecoration(new DividerItemDecoration());
        contentRv.setAdapter(commentAdapter);
        // The first page is requested before the refresh listener is attached.
        loadComments();//加载首屏数据
        refreshLayout.setRefreshListener(refreshListener);
    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to 1 makes the handler replace the list rather than append to it.
            currentPage = 1;
            loadComments();
        }

        @Override
        public void onLoadMore() {
            //加载更多前检查网络状态
            if (!NetworkUtils.isNetworkAvailable(NeufApplicaiton.getAppContext())) {
                AppUtils.showToast(BaseApplication.getInstance().getString(R.string.network_error_tips));
                refreshLayout.finishLoadMore();
                return;
            }

            // Another page is fetched only while fewer rows are held than the server total. For
            // example, 20 held of 25 requests page 3, while 25 of 25 marks the footer as all
            // loaded.
            if (comments.size() < totalCount) {
                loadComments();
            } else {
                ((NormalFooterView) refreshLayout.getFooterView()).setAllLoaded(true);
                refreshLayout.finishLoadMore();
            }

        }
    };

    private void showErrorView() {
        // State view 3 is the one showToast just made visible. Tapping its root restores the
        // layout and reloads from page 1.
        View errorView = refreshLayout.getStateView(3);
        View rootRl = errorView.findViewById(R.id.refresh_error_root_rl);
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.resetView();
                currentPage = 1;
                loadComments();
            }
        });
    }

    private void showEmptyView() {
        // The retry here needs no page reset: this view is reached only on page 1, and currentPage
        // is not advanced in that branch, so the reload asks for page 1 again.
        View emptyView = refreshLayout.getStateView(2);
        View rootRl = emptyView.findViewById(R.id.refresh_error_root_rl);
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.resetView();
                loadComments();
            }
        });

    }
}
