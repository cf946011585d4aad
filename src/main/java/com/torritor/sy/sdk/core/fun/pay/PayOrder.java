package com.torritor.sy.sdk.core.fun.pay;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * One pay call: the order's parameters as the pay page receives them, and its callback, which is
 * answered once.
 */
public class PayOrder {

    private final Map<String, String> params;
    private final PayCallback callback;
    private boolean answered;
    ThirdPageWatch watch;

    PayOrder(Map<String, String> params, PayCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    /**
     * The order's parameters as JSON, with the same keys as in the pay page's URL.
     */
    public String toJson() {
        return new JSONObject(params).toString();
    }

    public void success(String result) {
        if (answer()) {
            Log.d(PayImpl.TAG, "支付成功: " + result);
            callback.onSuccess(result);
        }
    }

    public void fail(int code, String msg) {
        if (answer()) {
            Log.d(PayImpl.TAG, "支付失败: " + code + " " + msg);
            callback.onFailure(code, msg);
        }
    }

    /**
     * The pay screen went away; without a result so far this is a failure.
     */
    void closed() {
        fail(PayCallback.CODE_CLOSED, "支付窗口已关闭");
    }

    /**
     * Ends an order that a newer one replaces.
     */
    void replaced() {
        if (watch != null) {
            watch.cancel();
        }
        fail(PayCallback.CODE_REPLACED, "已发起新的支付");
    }

    private synchronized boolean answer() {
        if (answered) {
            return false;
        }
        answered = true;
        return true;
    }
}
