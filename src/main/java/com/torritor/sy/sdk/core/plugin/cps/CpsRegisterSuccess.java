/*
 * Immutable record of a new account for CpsFactory.registerSuccess. All four values are fixed in
 * the constructor, and the boxed userId may be null.
 */
package com.torritor.sy.sdk.core.plugin.cps;

/**
 * A new account, as told to the CPS plugin.
 */
public class CpsRegisterSuccess {

    private final Integer userId;
    private final String userName;
    private final String channelId;
    private final String imei;

    public CpsRegisterSuccess(Integer userId, String userName, String channelId, String imei) {
        this.userId = userId;
        this.userName = userName;
        this.channelId = channelId;
        this.imei = imei;
    }
}
