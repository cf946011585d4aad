package com.torritor.sy.sdk.core.web.login;

/**
 * A third-party (app market) login the login page is told of (thirdPartyLogins), so it can finish
 * the SDK login for that account.
 */
public class SyWebThirdLoginMsg {
    private String thirdPlatform;
    private String openid;

    public SyWebThirdLoginMsg setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
        return this;
    }

    public SyWebThirdLoginMsg setOpenid(String openid) {
        this.openid = openid;
        return this;
    }
}
