/*
 * Stand-in for the TapTap SDK's access token (com.taptap.sdk.login.AccessToken). The TapTap
 * sign-in service is not rebuilt: the token is made locally by TapTapLogin.
 */
package com.taptap.sdk.login;

public class AccessToken {

    private final String kid;
    private final String macKey;

    public AccessToken(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }
}
