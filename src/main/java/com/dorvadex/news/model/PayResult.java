/*
 * Pulls only resultStatus out of the payment result map and drops the rest. A null map, or one
 * without that key, leaves it null.
 */
package com.dorvadex.news.model;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2返回的map）
 * resultStatus "9000" is paid, "6001" cancelled by the user.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
