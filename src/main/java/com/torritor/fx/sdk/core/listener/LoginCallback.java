package com.torritor.fx.sdk.core.listener;

/**
 * The result of an FX login: the account JSON on success, else a code and a message.
 */
public interface LoginCallback {
    void loginSuccess(String accountJson);

    void loginFailure(int code, String msg);
}
