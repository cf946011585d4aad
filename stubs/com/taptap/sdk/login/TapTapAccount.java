/*
 * Stand-in for the TapTap SDK's signed-in account (com.taptap.sdk.login.TapTapAccount). The
 * TapTap sign-in service is not rebuilt.
 */
package com.taptap.sdk.login;

public class TapTapAccount {

    private final AccessToken accessToken;

    public TapTapAccount(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
