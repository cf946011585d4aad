package com.torritor.sy.sdk.core.factory.model;

import com.torritor.sy.sdk.core.fun.anti.addiction.RealNameCallback;

/**
 * 防沉迷（实名认证）
 */
public interface AntiAddiction {

    /**
     * The listener receives the result of the real-name page that opens after a login whose user
     * is not yet verified. A later call replaces the listener; null removes it.
     */
    void setRealNameCallbackListener(RealNameCallback listener);

    /**
     * True when the current login left the user unverified (the login sent a real-name page) and
     * the page has not reported a result yet.
     */
    boolean needRealName();
}
