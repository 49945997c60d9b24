/*
 * Holds one page of OrderModel entries and the server's totalCount. The list starts empty, not
 * null.
 */
package com.dorvadex.news.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的订单列表
 */
public class OrderListModel {

    private List<OrderModel> list = new ArrayList<>();
    private int totalCount;

    public List<OrderModel> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
