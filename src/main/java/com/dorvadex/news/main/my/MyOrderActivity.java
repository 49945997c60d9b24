package com.dorvadex.news.main.my;

import com.dorvadex.news.base.BaseActivity;

public class MyOrderActivity extends BaseActivity {
    public void handleOrderAction(int position) {
    }

    public void createOrder(int payType) {
    }
}
