/*
 * Runs the search screen: a hot-word list shown until a search starts, then a paged list of
 * matching articles with load-more. Views are bound in onCreate, then the search box callbacks and
 * both adapters are set up and hot words are fetched. Every article request goes through
 * loadArticles, which reads the shared page field. A new search, retry or refresh sets page to 1
 * so handleArticles replaces the list, while load-more leaves page alone so the result is
 * appended. page advances only after a non-empty response, and the totalCount from the last
 * response decides when load-more stops requesting.
 */
package com.dorvadex.news.main.search;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.main.search.views.OnSearchListener;
import com.dorvadex.news.main.search.views.SearchView;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.ArticlesModel;
import com.dorvadex.news.model.HotWordsModel;
import com.dorvadex.news.refresh.PullToRefreshLayout;
import com.dorvadex.news.refresh.RefreshListener;
import com.dorvadex.news.refresh.view.NormalFooterView;
import com.dorvadex.news.util.NetworkUtils;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.json.JsonHelper;
import com.dorvadex.news.util.log.Logger;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.search_view)       SearchView         searchView;
    @BindView(R.id.search_hot_lv)     ListView           hotWordListView;
    @BindView(R.id.hot_search_ll)     LinearLayout       hotSearchLl;
    @BindView(R.id.search_artivles_lv)ListView           searchArticlesListView;
    @BindView(R.id.activity_search_article_prl)
                                      PullToRefreshLayout refreshLayout;

    private String keyword;
    /**
     * The cumulative result list; each successful page is added here and the adapter is handed all
     * of it.
     */
    private List<ArticleModel> articles = new ArrayList<>();
    private ArticleAdapter articleAdapter;
    private HotWordAdapter hotWordAdapter;
    private HotWordsModel hotWords;
    /**
     * Total reported by the latest response, compared with articles.size() to decide whether more
     * pages exist.
     */
    private int  totalCount = 0;
    /**
     * The next page to request; when it is 1 the next response replaces the list instead of
     * appending.
     */
    private int  page       = 1;
    private int  pageSize   = 10;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        initSearchView();
        initViews();

    }

    private void initViews() {
        loadHotWords();
        hotWordAdapter = new HotWordAdapter(hotWordClickListener);
        hotWordListView.setAdapter(hotWordAdapter);

        articleAdapter = new ArticleAdapter(this);
        searchArticlesListView.setAdapter(articleAdapter);

        // Pull-down refresh is switched off, while the listener still receives load-more events.
        refreshLayout.setCanRefresh(false);
        refreshLayout.setRefreshListener(refreshListener);
    }

    private void loadHotWords() {

        RetrofitClient.getInstance().createApiService().searchHotWords("", "1", "10")
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<HotWordsModel>())
                .subscribe(new BaseObserver<HotWordsModel>() {

                    @Override public void onStart(Disposable d) {
                        // Registering the subscription through addDisposable ties it to the
                        // activity's disposable handling.
                        addDisposable(d);
                    }

                    @Override public void onNext(HotWordsModel hotWordsModel) {
                        handleHotWords(hotWordsModel);
                    }

                });

    }

    /**
     * The response replaces any earlier hot-word model, and its list is sorted in place with
     * dataSequence before the adapter copies it.
     */
    private void handleHotWords(HotWordsModel hotWordsModel) {
        Logger.e("cjj", "onNext() " + JsonHelper.getInstance().toJson(hotWordsModel));
        hotWords = hotWordsModel;

        Collections.sort(hotWords.getList(), (o1, o2) -> dataSequence.compare(o1, o2));
        hotWordAdapter.setHotWords(hotWords.getList());

    }

    Comparator dataSequence = new Comparator<HotWordsModel.HotWordBean>() {
        @Override
        public int compare(HotWordsModel.HotWordBean o1, HotWordsModel.HotWordBean o2) {
            return 0;
        }
    };

    /**
     * Requests whatever page holds at call time with the fixed pageSize; the observer then updates
     * both refreshLayout's state and the list.
     */
    private void loadArticles(String keyword) {
        RetrofitClient.getInstance().createApiService().searchArticles(keyword,
                String.valueOf(page),
                String.valueOf(pageSize))
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<ArticlesModel>())
                .subscribe(new BaseObserver<ArticlesModel>() {
                    @Override
                    public void onNext(ArticlesModel articlesModel) {
                        handleArticles(articlesModel);
                    }

                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    // This override ends both refresh and load-more. A failed load-more (page above
                    // 1) keeps the shown pages and only tells the user; a failed first page switches
                    // to state 3, whose view showRefreshError wires up for retry, and empties the
                    // local list.
                    @Override
                    protected void showToast(String message) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (page > 1) {
                            super.showToast(message);
                            return;
                        }
                        refreshLayout.showView(3);
                        articles.clear();
                        showRefreshError();
                    }
                });

    }

    private void handleArticles(ArticlesModel articlesModel) {
        Logger.e("cjj", "onNext() " + JsonHelper.getInstance().toJson(articlesModel));

        // An empty first page shows state 2 and wires that view for retry. page is not advanced,
        // so a retry asks for page 1 again.
        if (page == 1 && (articlesModel.getList() == null || articlesModel.getList().size() == 0)) {
            refreshLayout.showView(2);
            showEmptyView();
            refreshLayout.finishRefresh();
        } else {
            // Page 1 clears earlier results first, so a new keyword never appends to old matches.
            if (page == 1) {
                refreshLayout.finishRefresh();
                articles.clear();
            } else {
                refreshLayout.finishLoadMore();
            }
            // Example with pageSize 10 and totalCount 25: after the first success page is 2, and
            // after the third articles holds 25 items, so onLoadMore stops requesting and marks
            // the footer as all loaded.
            page++;
            // State 0 after each success hides any empty or error view left from an earlier
            // attempt.
            refreshLayout.showView(0);
            totalCount = articlesModel.getTotalCount();
            articles.addAll(articlesModel.getList());
            // The adapter copies this list, so the rows match articles only right after this call.
            articleAdapter.setArticles(articles);

        }
    }

    private void initSearchView() {

        searchView.setOnClickSearch(new OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // Hot words are hidden once a search starts; onClear shows them again.
                hotSearchLl.setVisibility(View.GONE);
                hideKeyboard(searchView.getWindowToken());
                // Stored so load-more and the retry views repeat the same keyword.
                SearchActivity.this.keyword = keyword;
                // Reset so the response replaces the list instead of appending to the previous
                // search.
                page = 1;
                loadArticles(keyword);

            }

            @Override
            public void onClear() {
                hotSearchLl.setVisibility(View.VISIBLE);
            }
        });

        searchView.setOnClickBack(() -> onBackClick());

    }


    private void onBackClick() {
        finish();
    }

    private void showRefreshError() {

        // The error state's root becomes a retry button that requests page 1 with the stored
        // keyword; each failure sets a new listener over the old one.
        View view = refreshLayout.getStateView(3).findViewById(R.id.
                refresh_error_root_rl);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                page = 1;
                loadArticles(keyword);
            }
        });
    }

    private void showEmptyView() {

        // Same retry wiring for the empty state, found by the same id inside state 2's view.
        View view = refreshLayout.getStateView(2).findViewById(R.id
                .refresh_error_root_rl);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                page = 1;
                loadArticles(keyword);
            }
        });
    }

    private HotWordAdapter.OnHotWordClickListener hotWordClickListener = new HotWordAdapter
            .OnHotWordClickListener() {

        @Override
        public void onHotWordClick(String word) {
            // A tapped hot word only fills the search box, puts the cursor at its end and opens
            // the keyboard; no request is made here.
            searchView.getSearchEditText().setText(word);
            searchView.getSearchEditText().setSelection(word.length());
            searchView.getSearchEditText().requestFocus();
            showKeyboard(searchView);
        }

    };


    private RefreshListener refreshListener = new RefreshListener() {

        @Override
        public void onRefresh() {

            // Reset so the response replaces the list.
            page = 1;

            loadArticles(keyword);
        }

        @Override
        public void onLoadMore() {
            // With no network the load-more indicator is stopped at once and page keeps its value,
            // so the next attempt asks for the same page.
            if (!NetworkUtils.isNetworkAvailable(NeufApplicaiton.getInstance())) {
                AppUtils.showToast(BaseApplication.getInstance().getString(R.string
                        .network_error_tips));
                refreshLayout.finishLoadMore();
                return;
            }

            // More pages are requested only while fewer items are held than the server reported;
            // otherwise the footer is marked all loaded.
            if (articles.size() < totalCount) {
                loadArticles(keyword);
            } else {
                NormalFooterView footerView = (NormalFooterView) refreshLayout.getFooterView();
                footerView.setAllLoaded(true);
                refreshLayout.finishLoadMore();
            }

        }
    };


}
