package com.torritor.sy.sdk.core.fun.auth;

/**
 * Login outcome; info is set only for SUCCESS. restartLogin is true when the login was started
 * again by a logout with restart.
 */
public interface LoginCallback {
    void loginResult(Result result, AuthInfo info, String msg, boolean restartLogin);
}
