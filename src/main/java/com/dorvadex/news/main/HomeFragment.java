/*
 * Builds the home tab: an auto-scrolling banner pager with a circle indicator, a grid of channels
 * and a grid of featured images, all inside a pull-to-refresh layout. Once the activity is
 * created, the views are set up and loadContent runs; it either shows an offline panel with a
 * retry icon or fires three independent requests, one per section. Only the banner request ends
 * the refresh, and the channel request also rewrites the shared channel name cache in AppConfig.
 * Banner auto-scroll follows the fragment's visibility and is stopped before the view is
 * destroyed.
 */
package com.dorvadex.news.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.base.BaseFragment;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.main.adapter.ChannelAdapter;
import com.dorvadex.news.main.adapter.EliteAdapter;
import com.dorvadex.news.main.adapter.ImagePagerAdapter;
import com.dorvadex.news.main.search.SearchActivity;
import com.dorvadex.news.model.HomeChanModel;
import com.dorvadex.news.model.HomeChannelsModel;
import com.dorvadex.news.model.ImagesModel;
import com.dorvadex.news.refresh.PullToRefreshLayout;
import com.dorvadex.news.refresh.RefreshListener;
import com.dorvadex.news.util.NetworkUtils;
import com.dorvadex.news.util.StatusBarUtil;
import com.dorvadex.news.util.click.ViewUtils;
import com.dorvadex.news.util.json.JsonHelper;
import com.dorvadex.news.util.log.Logger;
import com.dorvadex.news.util.prefs.SettingsStore;
import com.dorvadex.news.views.GridViewInScrollView;

import io.reactivex.disposables.Disposable;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class HomeFragment extends BaseFragment {

    static final String TAG = "HomeFragment";

    @BindView(R.id.refresh_home_fragment)
    PullToRefreshLayout refreshLayout;

    private RefreshListener refreshCallback = new RefreshListener() {
        @Override
        public void onRefresh() {
            // The refresh is not ended here. The banner response, its failure or the no-network
            // branch ends it.
            loadContent();
        }

        @Override
        public void onLoadMore() {
        }
    };

    @BindView(R.id.top_search_ll)
    LinearLayout comTopRootLl;
    @BindView(R.id.fragment_home_normal_ll)
    LinearLayout normalLl;
    @BindView(R.id.refresh_error_root_rl)
    RelativeLayout errorRl;

    // banner
    @BindView(R.id.home_banner_vp)
    AutoScrollViewPager mBannerPager;
    @BindView(R.id.home_banner_indicator)
    MagicIndicator mBannerindic;
    /**
     * Indicator drawn under the banner; its circle count starts at 0 and is set to the banner
     * count when banners arrive.
     */
    private CircleNavigator circleNavigator;
    /**
     * Each adapter is created in initViews and filled later by the response of its load method.
     */
    private ImagePagerAdapter bannerAdapter;

    // channels
    @BindView(R.id.home_channels_gv)
    GridViewInScrollView channelsGv;
    private ChannelAdapter channelsAdapter;

    // elites
    @BindView(R.id.home_elits_gv)
    GridViewInScrollView elitesGv;
    private EliteAdapter elitesAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, then handed on to BaseFragment.onCreateView through rootView.
        rootView = inflater.inflate(R.layout.fragment_home, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        // The status-bar filler is added to the top search bar only when absent, at index 0,
        // however often initViews runs.
        if (comTopRootLl.findViewById(R.id.statusbarutil_fake_status_bar_view) == null) {
            comTopRootLl.addView(StatusBarUtil.createStatusBarView(getActivity(),
                    getResources().getColor(R.color.toolbar_color)), 0);
        }
        // banner
        bannerAdapter = new ImagePagerAdapter(getActivity());
        mBannerPager.setAdapter(bannerAdapter);
        // The AutoScrollViewPager interval is in milliseconds, so pages advance every five seconds
        // while auto-scroll runs.
        mBannerPager.setInterval(5000);
        // channels
        channelsAdapter = new ChannelAdapter(getActivity());
        channelsGv.setAdapter(channelsAdapter);
        // elites
        elitesAdapter = new EliteAdapter(getActivity());
        elitesGv.setAdapter(elitesAdapter);

        refreshLayout.setRefreshListener(refreshCallback);
        // Load-more is disabled, so only a pull reaches refreshCallback.
        refreshLayout.setCanLoadMore(false);
        // The indicator is set up after the adapters, with zero circles until handleBanners
        // supplies the count.
        initBannerIndicator();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are prepared before loadContent because the response handlers write into the
        // adapters and the circleNavigator created there.
        initViews();
        loadContent();
    }

    private void initBannerIndicator() {
        circleNavigator = new CircleNavigator(getAppContext());
        circleNavigator.setCircleCount(0);
        circleNavigator.setCircleColor(0xFFCCCCCC);
        // Tapping a circle moves the pager to the same index.
        circleNavigator.setCircleClickListener(index -> HomeFragment.this.setBannerPosition(index));
        mBannerindic.setNavigator(circleNavigator);
        // Pager callbacks are forwarded to the indicator so its highlighted circle follows
        // scrolling and selection; the null checks skip them once the indicator field is gone.
        mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mBannerindic != null) {
                    mBannerindic.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mBannerindic != null) {
                    mBannerindic.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mBannerindic != null) {
                    mBannerindic.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private void setBannerPosition(int index) {
        mBannerPager.setCurrentItem(index);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (mBannerPager != null) {
            // Auto-scroll runs only while the fragment is visible; onInvisible and onDestroyView
            // stop it.
            mBannerPager.startAutoScroll();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (mBannerPager != null) {
            mBannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onDestroyView() {
        if (mBannerPager != null) {
            // The same call as onInvisible, made before super.onDestroyView.
            mBannerPager.stopAutoScroll();
        }
        super.onDestroyView();
    }

    private void loadContent() {
        // Offline, the content is hidden and the refresh ends at once because no request will end
        // it. The error panel's retry icon reruns this method, and setting its listener again
        // replaces the old one.
        if (!NetworkUtils.isNetworkAvailable(NeufApplicaiton.getInstance())) {
            normalLl.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            errorRl.setVisibility(View.VISIBLE);
            errorRl.findViewById(R.id.error_net_refresh_iv)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadContent();
                        }
                    });

        } else {
            normalLl.setVisibility(View.VISIBLE);
            errorRl.setVisibility(View.GONE);
            // These are three independent requests, and only the banner answer (a response or a
            // failure) ends the refresh. Channels and elites may still be loading when the spinner
            // stops.
            loadBanners();
            loadChannels();
            loadElites();
        }
    }

    @OnClick({R.id.comm_top_search_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_top_search_iv:
                // isFastClick drops quick repeat taps, so a burst of taps opens one search screen.
                if (ViewUtils.isFastClick()) return;
                Intent search = new Intent(getActivity(), SearchActivity.class);
                // Sets the guide flag to false before opening search; SplashActivity.goMain picks
                // GuideActivity or MainActivity from SettingsStore.isShowGuide.
                SettingsStore.setShowGuide(false);
                startActivity(search);
                break;
        }
    }

    public void loadBanners() {
        RetrofitClient.getInstance().createApiService().getHomeAds()
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<ImagesModel>())
                .subscribe(new BaseObserver<ImagesModel>() {
                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ImagesModel response) {
                        handleBanners(response);
                    }

                    // A failed banner request still ends the refresh before the base observer
                    // handles the error.
                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();
                        super.onError(e);
                    }

                    // Ends the refresh, then gives the list to the adapter and sizes the indicator
                    // to it, so four banners give four circles; requestLayout makes the navigator
                    // lay out the new count.
                    public void handleBanners(ImagesModel response) {
                        refreshLayout.finishRefresh();
                        Logger.e(TAG, "onNext() " + JsonHelper.getInstance().toJson(response));
                        bannerAdapter.setImages(response.getList());
                        circleNavigator.setCircleCount(response.getList().size());
                        circleNavigator.requestLayout();
                    }
                });
    }

    /**
     * Channels and elites have no onError override, so their failures go to BaseObserver alone and
     * leave the refresh state untouched.
     */
    public void loadChannels() {
        RetrofitClient.getInstance().createApiService().getHomeChannels()
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<HomeChannelsModel>())
                .subscribe(new BaseObserver<HomeChannelsModel>() {
                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HomeChannelsModel response) {
                        handleChannels(response);
                    }

                    public void handleChannels(HomeChannelsModel response) {
                        Logger.e(TAG, "onNext() " + JsonHelper.getInstance().toJson(response));
                        // The cache is cleared before refilling, so afterwards it holds only the
                        // ids and names of the latest response, and channels the server no longer
                        // lists are gone.
                        AppConfig.nameCache.clear();
                        for (HomeChanModel listBean : response.getList()) {
                            AppConfig.nameCache.put(listBean.getId(), listBean.getName());
                        }
                        channelsAdapter.setChannels(response.getList());
                    }
                });
    }

    public void loadElites() {
        RetrofitClient.getInstance().createApiService().getElites()
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<ImagesModel>())
                .subscribe(new BaseObserver<ImagesModel>() {
                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ImagesModel response) {
                        handleElites(response);
                    }

                    public void handleElites(ImagesModel response) {
                        Logger.e(TAG, "onNext() " + JsonHelper.getInstance().toJson(response));
                        // The elite adapter takes the list as is; nothing else on this screen
                        // depends on it.
                        elitesAdapter.setImages(response.getList());
                    }
                });
    }

}
