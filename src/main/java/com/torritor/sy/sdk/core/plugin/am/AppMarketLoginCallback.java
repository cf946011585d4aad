package com.torritor.sy.sdk.core.plugin.am;

/**
 * Receives the outcome of a market sign-in. info is null or carries a null openid when the
 * result is not SUCCESS.
 */
public interface AppMarketLoginCallback {
    void done(LoginResult result, AmLoginInfo info);
}
