// Plain stand-in for the Alipay SDK's PayTask, written from this app's calls: payV2 (called off the
// main thread) answers every order unpaid, resultStatus "6001" (cancelled), as no Alipay app is here.
// Only after a test has called answerPaid(true) does it pay, the way Alipay's server would: it
// posts the trade result to the order's notify_url and answers "9000" only if that says "success".
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: true makes later payV2 calls pay (through the order's notify_url, see the class
     * comment); false, the default, makes them answer unpaid again.
     */
    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (!answerPaid) {
            return result("6001", "", "用户取消支付");
        }
        try {
            Map<String, String> order = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String outTradeNo = new JSONObject(order.get("biz_content")).getString("out_trade_no");
            URL notifyUrl = new URL(order.get("notify_url"));
            if (!InetAddress.getByName(notifyUrl.getHost()).isLoopbackAddress()) {
                return result("4000", "", "支付失败");
            }
            String form = "out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8")
                    + "&trade_status=TRADE_SUCCESS&sign=" + URLEncoder.encode(order.get("sign"), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) notifyUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            String body = "";
            if (code == 200) {
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    body = bytes.toString("UTF-8").trim();
                }
            }
            connection.disconnect();
            if (code == 200 && "success".equals(body)) {
                return result("9000", new JSONObject().put("out_trade_no", outTradeNo).toString(), "");
            }
        } catch (Exception ignored) {
        }
        return result("4000", "", "支付失败");
    }

    private static Map<String, String> result(String resultStatus, String result, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", memo);
        return map;
    }
}
