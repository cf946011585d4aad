package com.torritor.sy.sdk.core.fun.anti.addiction;

/**
 * Result of the real-name (anti-addiction) page.
 */
public interface RealNameCallback {

    int CODE_NOT_VERIFIED = -1;

    /**
     * @param result the JSON the page reported, as it was sent
     */
    void onSuccess(String result);

    /**
     * Called with CODE_NOT_VERIFIED when the page closes before it reports a result.
     */
    void onFailure(int code, String msg);
}
