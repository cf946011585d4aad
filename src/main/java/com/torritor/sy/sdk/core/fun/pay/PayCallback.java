package com.torritor.sy.sdk.core.fun.pay;

/**
 * Answer to one Pay.pay call; exactly one of the methods is called, once.
 */
public interface PayCallback {

    /**
     * The pay page reported a failure without a code of its own.
     */
    int CODE_FAIL = -1;
    /**
     * The pay page closed before it reported a result.
     */
    int CODE_CLOSED = -2;
    /**
     * Nobody is logged in.
     */
    int CODE_NOT_LOGIN = -3;
    /**
     * A newer pay call took over before this one had a result.
     */
    int CODE_REPLACED = -4;

    /**
     * @param result the JSON the pay page reported, as it was sent
     */
    void onSuccess(String result);

    void onFailure(int code, String msg);
}
