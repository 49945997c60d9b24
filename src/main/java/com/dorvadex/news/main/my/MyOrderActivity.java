/*
 * Pages through the user's orders in a PullToRefreshLayout and lets an order be bought again.
 * handleOrderAction records the tapped order in payingOrder and shows the PayWayReadCodeFragment
 * dialog. createOrder then places a new order for that order's article and licence count, and
 * hands the server's reply to the Alipay SDK or the WeChat SDK. A successful Alipay payment
 * reloads the list from page 1.
 */
package com.dorvadex.news.main.my;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.main.detail.PayWayReadCodeFragment;
import com.dorvadex.news.model.OrderListModel;
import com.dorvadex.news.model.OrderModel;
import com.dorvadex.news.model.PayResult;
import com.dorvadex.news.model.WechatOrderModel;
import com.dorvadex.news.refresh.PullToRefreshLayout;
import com.dorvadex.news.refresh.RefreshListener;
import com.dorvadex.news.refresh.view.NormalFooterView;
import com.dorvadex.news.util.NetworkUtils;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.log.Logger;
import com.dorvadex.news.util.prefs.SettingsStore;
import com.dorvadex.news.views.DividerItemDecoration;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单：分页列出订单；待支付/已取消的订单可选支付方式重新购买同一文章同样数量的阅读码。
 */
public class MyOrderActivity extends BaseActivity {
    private PullToRefreshLayout refreshLayout;
    private RecyclerView contentRv;

    private OrderAdapter orderAdapter;
    /**
     * Shared with OrderAdapter, refilled in place, and indexed by handleOrderAction.
     */
    private List<OrderModel> orders = new ArrayList<>();
    private int totalCount = 0;
    /**
     * Next page to request. A value of 1 means the list is replaced on success.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    // 正在支付的订单
    private OrderModel payingOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        refreshLayout = findViewById(R.id.activity_my_order_pla);
        contentRv = findViewById(R.id.activity_my_order_rv);
        findViewById(R.id.comm_top_back_iv).setOnClickListener(v -> onBackPressed());

        orderAdapter = new OrderAdapter(this, orders);
        contentRv.setLayoutManager(new LinearLayoutManager(this));
        contentRv.addItemDecoration(new DividerItemDecoration());
        contentRv.setAdapter(orderAdapter);
        loadOrders();
        refreshLayout.setRefreshListener(refreshListener);
    }

    private void loadOrders() {
        RetrofitClient.getInstance().createApiService().getOrderList(UserManager.getInstance().getUser().getId(), String.valueOf(currentPage), String.valueOf(pageSize))
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<>())
                .subscribe(new BaseObserver<OrderListModel>() {
                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(OrderListModel orderListModel) {
                        // Only an empty first page switches to the empty state. An empty later
                        // page falls through to the else branch, adds nothing and just ends load
                        // more.
                        if (currentPage == 1 && (orderListModel.getList() == null || orderListModel.getList().isEmpty())) {
                            refreshLayout.showView(2);
                            bindRetry(2);
                            refreshLayout.finishRefresh();
                        } else {
                            if (currentPage == 1) {
                                refreshLayout.finishRefresh();
                                orders.clear();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            // Example with pageSize 10: after page 1, currentPage is 2, and load
                            // more asks for page 2 while orders.size() is below totalCount.
                            currentPage++;
                            refreshLayout.showView(0);
                            totalCount = orderListModel.getTotalCount();
                            orders.addAll(orderListModel.getList());
                            orderAdapter.setOrders(orders);
                        }
                    }

                    @Override
                    protected void showToast(String message) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        refreshLayout.showView(3);
                        bindRetry(3);
                    }
                });
    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            currentPage = 1;
            loadOrders();
        }

        @Override
        public void onLoadMore() {
            // Offline, load more is refused with a toast, and finishLoadMore releases the footer.
            if (!NetworkUtils.isNetworkAvailable(NeufApplicaiton.getAppContext())) {
                AppUtils.showToast(BaseApplication.getInstance().getString(R.string.network_error_tips));
                refreshLayout.finishLoadMore();
                return;
            }
            if (orders.size() < totalCount) {
                loadOrders();
            } else {
                ((NormalFooterView) refreshLayout.getFooterView()).setAllLoaded(true);
                refreshLayout.finishLoadMore();
            }
        }
    };

    /**
     * 空/错误界面点击后重新加载第一页
     */
    private void bindRetry(int state) {
        // Binding each time the state is shown replaces any earlier listener on the same view.
        refreshLayout.getStateView(state).findViewById(R.id.refresh_error_root_rl).setOnClickListener(view -> {
            refreshLayout.resetView();
            currentPage = 1;
            loadOrders();
        });
    }

    /**
     * 待支付或已取消的订单：选择支付方式
     */
    public void handleOrderAction(int position) {
        // createOrder reads this field, so the order must be recorded before a pay way is chosen.
        payingOrder = orders.get(position);
        FragmentManager fm = getSupportFragmentManager();
        // Reuses the dialog found by tag. If it is already added, it is dismissed and shown again
        // rather than stacked.
        Fragment fragment = fm.findFragmentByTag("PayWayReadCodeFragment");
        if (fragment == null) {
            fragment = new PayWayReadCodeFragment();
        }
        if (fragment.isAdded()) {
            ((DialogFragment) fragment).dismiss();
        }
        ((DialogFragment) fragment).show(fm, "PayWayReadCodeFragment");
    }

    /**
     * 与文章页相同：为该订单的文章和数量下单，支付宝或微信支付
     */
    public void createOrder(int payType) {
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("memberId", UserManager.getInstance().getUser().getId());
        // The article and licence count come from the order being bought again, so the new order
        // matches it.
        parmas.put("articleId", payingOrder.getArticleId());
        parmas.put("licenceCount", payingOrder.getLicenceCount());
        parmas.put("payType", payType);
        // A request is sent only when payType equals the WeChat or the Alipay constant; any other
        // value does nothing.
        if (payType == ArticleDetailActivity.PAY_TYPE_WECHAT) {
            RetrofitClient.getInstance().createApiService().payOrderByWechat(parmas).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc<>()).subscribe(new BaseObserver<WechatOrderModel>() {
                @Override
                public void onStart(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(WechatOrderModel wechatOrderModel) {
                    sendWechatPay(wechatOrderModel);
                }
            });
        } else if (payType == ArticleDetailActivity.PAY_TYPE_ALIPAY) {
            RetrofitClient.getInstance().createApiService().payOrder(parmas).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc<>()).subscribe(new BaseObserver<String>() {
                @Override
                public void onStart(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(String aliPayInfo) {
                    payWithAlipay(aliPayInfo);
                }
            });
        }
    }

    private void payWithAlipay(String aliPayInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and the
        // result is handled on the main thread. The subscription is tracked together with the
        // activity's other disposables.
        addDisposable(Observable.just(aliPayInfo).map(item -> new PayTask(MyOrderActivity.this).payV2(item, true))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    String resultStatus = new PayResult(it).getResultStatus();
                    // Status "9000" shows success and reloads page 1 so the order's state
                    // refreshes, and "6001" shows the cancelled toast. Any other status shows
                    // failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AppUtils.showToast("支付成功");
                        currentPage = 1;
                        loadOrders();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        AppUtils.showToast("用户中途取消");
                    } else {
                        AppUtils.showToast("支付失败");
                    }
                }, e -> Logger.error("MyOrderActivity", e)));
    }

    private void sendWechatPay(WechatOrderModel wechatPrePay) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        PayReq req = new PayReq();
        // Uses the app's WeChat id from NeufApplicaiton. The other fields copy the server's prepay
        // reply, with the package value fixed as "Sign=WXPay".
        req.appId = NeufApplicaiton.wechatAppId;
        req.partnerId = wechatPrePay.getPartnerid();
        req.prepayId = wechatPrePay.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wechatPrePay.getNoncestr();
        req.timeStamp = wechatPrePay.getTimestamp();
        req.sign = wechatPrePay.getSign();
        // The app id is registered with the SDK before the request is sent.
        api.registerApp(NeufApplicaiton.wechatAppId);
        // app跳转微信
        api.sendReq(req);
        SettingsStore.setWechatPay(false);
    }
}
