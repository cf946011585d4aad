package com.torritor.sy.sdk.core.plugin.am;

import java.io.Serializable;

/**
 * The result of a market sign-in: the openid the SY server gave for the market account, or a
 * reason text when there is none. Serializable, as it also travels as the request bean of a
 * no-container login.
 */
public class AmLoginInfo implements Serializable {

    private String openid;
    private String errorMsg;

    public AmLoginInfo() {
    }

    public AmLoginInfo(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public AmLoginInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }
}
