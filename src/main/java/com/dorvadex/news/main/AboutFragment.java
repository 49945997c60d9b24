/*
 * Shows a remote about page in an html view inside a pull-to-refresh layout that cannot load more.
 * initViews wires the refresh listener, adds a status-bar filler and loads the page. Each pull
 * checks connectivity and either reloads the page or swaps it for an error panel whose retry icon
 * repeats the check. onDestroyView tears the html view down before the base class runs.
 */
package com.dorvadex.news.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseFragment;
import com.dorvadex.news.refresh.PullToRefreshLayout;
import com.dorvadex.news.refresh.RefreshListener;
import com.dorvadex.news.util.NetworkUtils;
import com.dorvadex.news.util.StatusBarUtil;
import com.dorvadex.news.views.CommHtmlView;

public class AboutFragment extends BaseFragment {

    @BindView(R.id.refresh_about_fragment)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.about_html_view)
    CommHtmlView aboutHtml;
    @BindView(R.id.refresh_error_root_rl)
    RelativeLayout errorRl;

    private RefreshListener refreshCallback = new RefreshListener() {
        @Override
        public void onRefresh() {
            loadContent();
            // loadContent only checks connectivity, swaps panels and, when connected, starts the
            // page's reload, all synchronously, so the refresh can end right away.
            refreshLayout.finishRefresh();
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is filled before delegating to BaseFragment.onCreateView, whose result is
        // returned.
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        refreshLayout.setRefreshListener(refreshCallback);
        refreshLayout.setCanLoadMore(false);
        // The filler is added only when absent, at index 0 so it sits above the content; the cast
        // requires the root of fragment_about to be a LinearLayout.
        if (rootView.findViewById(R.id.statusbarutil_fake_status_bar_view) == null) {
            LinearLayout rootLl = (LinearLayout) rootView;
            rootLl.addView(StatusBarUtil.createStatusBarView(getActivity(),
                    getResources().getColor(R.color.toolbar_color)), 0);
        }

        // The first load goes straight to the URL, without the network check that loadContent
        // makes.
        aboutHtml.loadUrl("https://m.newsportal.example/#/about2");
    }

    private void loadContent() {
        if (!NetworkUtils.isNetworkAvailable(NeufApplicaiton.getInstance())) {
            aboutHtml.setVisibility(View.GONE);
            errorRl.setVisibility(View.VISIBLE);
            // Setting the listener again on each offline pass replaces the previous one, so
            // retries do not pile up.
            errorRl.findViewById(R.id.error_net_refresh_iv)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadContent();
                        }
                    });
        } else {
            aboutHtml.setVisibility(View.VISIBLE);
            errorRl.setVisibility(View.GONE);
            // Only the online branch reloads; the offline branch just hides the page and leaves it
            // as it was.
            aboutHtml.reload();
        }
    }

    @Override
    public void onDestroyView() {
        // The html view is stopped, emptied, paused and destroyed before super.onDestroyView
        // unbinds it, which drops the reference.
        if (aboutHtml != null) {
            aboutHtml.stopLoading();
            aboutHtml.clearCache(true);
            aboutHtml.loadUrl("about:blank");
            aboutHtml.onPause();
            aboutHtml.destroy();
            aboutHtml = null;
        }
        super.onDestroyView();
    }
}
