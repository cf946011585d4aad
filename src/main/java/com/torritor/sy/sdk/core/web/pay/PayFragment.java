package com.torritor.sy.sdk.core.web.pay;

import android.text.TextUtils;
import android.util.Log;

import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.fun.pay.PayCallback;
import com.torritor.sy.sdk.core.fun.pay.PayImpl;
import com.torritor.sy.sdk.core.fun.pay.PayOrder;

import org.json.JSONObject;

/**
 * The pay part of the pay page. ThirdApplicationContainerActivity shows the page URLType.PAY in a
 * ThirdWebFragment, which asks PayCallApi.checkOrderState on every resume; PayImpl registers this
 * on that page's web view, so the page can read its order and report its result.
 */
public class PayFragment implements WebBridgeObserver {

    /**
     * Calls into the pay page.
     */
    public interface PayCallApi {

        /**
         * Asks the page to check the order's state again (e.g. back from a payment app); the page
         * answers through registFunSuccessReportFunction or registFunFailFunction.
         */
        @SyCallHandler("checkOrderState")
        void checkOrderState();
    }

    private final PayOrder order;

    public PayFragment(PayOrder order) {
        this.order = order;
    }

    /**
     * The order's parameters as JSON.
     */
    @SyHandler("getOrdersInfo")
    public String getOrdersInfo() {
        return order.toJson();
    }

    @SyHandler("registFunSuccessReportFunction")
    public void paySuccess(String result) {
        order.success(result);
    }

    /**
     * The page's failure, e.g. an unpaid order: {"code":..,"msg":".."}; a missing code is
     * PayCallback.CODE_FAIL, a missing msg leaves the text as sent.
     */
    @SyHandler("registFunFailFunction")
    public void payFail(String result) {
        int code = PayCallback.CODE_FAIL;
        String msg = result;
        try {
            JSONObject json = new JSONObject(result);
            code = json.optInt("code", PayCallback.CODE_FAIL);
            String jsonMsg = json.optString("msg");
            if (!TextUtils.isEmpty(jsonMsg)) {
                msg = jsonMsg;
            }
        } catch (Exception e) {
            Log.w(PayImpl.TAG, "payFail: 非 JSON 结果 " + result);
        }
        order.fail(code, msg);
    }
}
