package com.torritor.sy.sdk.core.factory.model;

import android.app.Activity;

import com.torritor.sy.sdk.core.fun.pay.PayCallback;
import com.torritor.sy.sdk.core.fun.pay.SyPayParams;

/**
 * 支付
 */
public interface Pay {

    /**
     * Opens the SDK's pay page for the order. The callback is answered once: with the page's
     * result, or with a failure when the page closes without one.
     */
    void pay(Activity activity, SyPayParams params, PayCallback callback);
}
