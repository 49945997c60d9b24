/*
 * Fragment base that turns visibility changes into onVisible and onInvisible calls and drives
 * Umeng page tracking and lazyLoad from them. It also binds ButterKnife views and gathers Rx
 * subscriptions per view. A subclass assigns rootView before calling super.onCreateView, which
 * binds and returns that view. Subscriptions added with addDisposable are cleared, and bindings
 * released, in onDestroyView.
 */
package com.dorvadex.news.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvadex.news.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base fragment with visibility callbacks. onVisible fires from onViewCreated when
 * setUserVisibleHint has not been called since onCreate, and otherwise from setUserVisibleHint
 * once a view exists.
 */
public class BaseFragment extends Fragment {
    protected View rootView; // 根View

    /**
     * Set after onVisible and reset after onInvisible, so onInvisible, and with it onPageEnd, only
     * follows an earlier onVisible.
     */
    protected boolean isVisibleLoaded; //是否已显示过
    private CompositeDisposable compositeDisposable;
    private boolean userVisibleHintSet;//是否已调用setUserVisibleHint()
    private Context attachedContext;
    private Unbinder unbinder;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
        Logger.info("trace", toString() + " onAttach");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info("trace", toString() + " onCreateView");
        // Binds against whatever the subclass put in rootView; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        Logger.debug("trace", toString() + "onCreate");
        userVisibleHintSet = false;
        isVisibleLoaded = false;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        Logger.info("trace", toString() + " onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // 尚未调用过setUserVisibleHint()且当前可见时，在此触发可见回调
        if (!userVisibleHintSet && getUserVisibleHint()) {
            Log.d("trace", toString() + "onViewCreated --> onVisible()");
            onVisible();
            isVisibleLoaded = true;
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("trace", toString() + "onActivityCreated");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("trace", toString() + "onPause");

    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("trace", toString() + "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("trace", toString() + "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取全局上下文，即BaseApplication
     */
    protected Context getAppContext() {
        // Before onAttach, falls back to the application singleton's context.
        if (attachedContext != null) return attachedContext.getApplicationContext();
        return BaseApplication.getInstance().getApplicationContext();
    }

    /**
     * 监听Fragment显示状态，显示时加载数据，不显示时暂停
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //view尚未创建时直接返回
        if (getView() == null) return;
        // Recorded only once a view exists, so an earlier hint leaves onViewCreated to act on
        // getUserVisibleHint(). Example: a true hint before the view exists is skipped here and
        // onViewCreated calls onVisible; a later false hint finds isVisibleLoaded true and calls
        // onInvisible.
        userVisibleHintSet = true;
        // A true hint calls onVisible each time, even if the fragment already counts as visible.
        if (isVisibleToUser) {
            onVisible();
            isVisibleLoaded = true;
        } else if (isVisibleLoaded) {
            onInvisible();
            isVisibleLoaded = false;
        }
    }

    /**
     * onCreateView中的view初始化工作
     */
    protected void initViews() {
    }

    protected void onVisible() {
        Logger.debug("trace", toString() + " onVisible()");
        // The page name is toString plus " onVisible", the same string onInvisible passes to
        // onPageEnd.
        MobclickAgent.onPageStart(toString() + " onVisible");
        lazyLoad();
    }

    /**
     * 懒加载数据
     */
    protected boolean lazyLoad() {
        // Subclasses load their data by overriding this; the base version only logs and returns
        // true.
        Logger.debug("trace", toString() + " lazyLoad()");
        return true;
    }

    protected void onInvisible() {
        MobclickAgent.onPageEnd(toString() + " onVisible");
        Logger.debug("trace", toString() + " onInvisible()");
    }

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
    }


    @Override
    public void onDestroyView() {
        Logger.debug("trace", toString() + " onDestroyView()");
        // clear rather than dispose keeps the container usable, so subscriptions added after the
        // view is recreated are kept instead of being disposed at once.
        if (compositeDisposable != null) compositeDisposable.clear();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
