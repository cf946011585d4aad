package com.torritor.sy.sdk.core.fun.auth;

import com.torritor.sy.sdk.core.factory.UtilFactory;

/**
 * Whether the last login through the SDK screen succeeded and no logout followed, as LoginAuthImpl
 * tracks it; held in memory only.
 */
public class LoginStatus {
    private volatile boolean loginStatus = false;

    public LoginStatus(LoginAuthImpl loginAuth, UtilFactory utilFactory) {
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }
}
