/*
 * Starts a payment: it checks the login, builds the order parameters and opens the PAY URL with
 * them as query parameters. A PayOrder tied to the page answers the callback with the page's
 * result or with its closing. Only the latest order is kept, and a new call first ends the
 * previous one with CODE_REPLACED, which changes nothing if it already had an answer.
 */
package com.torritor.sy.sdk.core.fun.pay;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.Pay;
import com.torritor.sy.sdk.core.listener.UtilModule;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;
import com.torritor.sy.sdk.core.web.pay.PayFragment;
import com.torritor.sy.sdk.core.web.third.LoadConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付：在 ThirdApplicationContainerActivity 中打开支付页面（URLType.PAY + 订单参数），
 * 页面的结果或页面关闭交给回调
 */
public class PayImpl implements Pay, PayEventCallback, UtilModule {

    public static final String TAG = "sy-pay";

    private final UtilFactory utilFactory;
    /**
     * The latest order; a new pay call ends it if it has no result yet.
     */
    private PayOrder order;

    public PayImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void constructorInit() {
        // Nothing to prepare: each order follows its own pay screen.
    }

    @Override
    public void pay(Activity activity, SyPayParams params, PayCallback callback) {
        // Without a login the callback fails at once, and the running order is left untouched.
        if (!utilFactory.config().isLogin()) {
            callback.onFailure(PayCallback.CODE_NOT_LOGIN, "您还未登录");
            return;
        }
        if (order != null) {
            order.replaced();
        }
        Map<String, String> orderParams = orderParams(params);
        // The same map feeds both the URL and PayOrder.toJson, so the page's query and the JSON
        // carry the same keys and values.
        PayOrder payOrder = new PayOrder(orderParams, callback);
        order = payOrder;
        String url = payUrl(orderParams);
        Log.d(TAG, "打开支付页面: " + url);
        payOrder.watch = ThirdPageWatch.open(activity, new LoadConfig(url), new ThirdPageWatch.Listener() {
            @Override
            public void onPage(SDKWebView webView) {
                // Each page the watch reports gets a PayFragment for this order.
                webView.register(new PayFragment(payOrder));
            }

            @Override
            public void onClose() {
                // Closing after a result changes nothing, because PayOrder answers only once.
                payOrder.closed();
            }
        });
    }

    /**
     * The parameters the pay page receives; absent values are left out.
     */
    private Map<String, String> orderParams(SyPayParams params) {
        String accessToken = params.getAccessToken();
        // An empty token in the params falls back to the logged-in user's token, and the key is
        // left out when there is no user info.
        if (TextUtils.isEmpty(accessToken)) {
            SyUserInfo userInfo = utilFactory.config().getUserInfo();
            accessToken = userInfo == null ? null : userInfo.getAccessToken();
        }
        // LinkedHashMap keeps insertion order, so the query parameters appear in the order listed
        // below.
        Map<String, String> map = new LinkedHashMap<>();
        put(map, "app_key", utilFactory.appKey());
        put(map, "user_id", utilFactory.config().getUserId());
        put(map, "access_token", accessToken);
        put(map, "game_order_id", params.getGameOrderId());
        put(map, "product_id", params.getProductId());
        put(map, "product_name", params.getProductName());
        put(map, "product_desc", params.getProductDesc());
        put(map, "product_number", params.getProductNumber());
        put(map, "money", params.getMoney());
        put(map, "rate", params.getRate());
        put(map, "server_id", params.getServerId());
        put(map, "server_name", params.getServerName());
        put(map, "role_id", params.getRoleId());
        put(map, "role_name", params.getRoleName());
        put(map, "role_level", params.getRoleLevel());
        put(map, "role_vip_level", params.getRoleVipLevel());
        put(map, "extension", params.getExtension());
        put(map, "notify_url", params.getNotifyUrl());
        return map;
    }

    private static void put(Map<String, String> map, String key, Object value) {
        // Null values are skipped and the rest become strings through String.valueOf; for example,
        // an Integer 6 becomes "6".
        if (value != null) {
            map.put(key, String.valueOf(value));
        }
    }

    private String payUrl(Map<String, String> orderParams) {
        Uri.Builder builder = Uri.parse(utilFactory.config().webUrl().get(URLType.PAY)).buildUpon();
        for (Map.Entry<String, String> entry : orderParams.entrySet()) {
            // appendQueryParameter encodes each key and value and keeps any query already in the
            // PAY URL.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
