/*
 * Mutable holder filled through its setters and then passed to CpsFactory.loginSuccess. Any field
 * that is never set stays null, and userId is a boxed Integer, so it can be null too.
 */
package com.torritor.sy.sdk.core.plugin.cps;

/**
 * A login, as told to the CPS plugin.
 */
public class CpsLoginSuccess {

    private Integer userId;
    private String accessToken;
    private String sessionId;
    private String imei;
    private String oaid;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
