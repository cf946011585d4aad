/*
 * Holds the set of web page addresses the client reads from a JSON config response. Gson fills
 * each private field from the snake_case key named in its @SerializedName annotation, and the
 * class has only getters, so an instance is read-only once parsed. A key missing from the JSON
 * leaves its field null, so each address should be checked before it is loaded.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 客户端 H5 地址配置
 */
public class ClientUrlGroup {

    @SerializedName("login_url")
    private String loginUrl;
    @SerializedName("silent_login_url")
    private String silentLoginUrl;
    @SerializedName("payment_url")
    private String paymentUrl;
    @SerializedName("customer_url")
    private String customerUrl;
    @SerializedName("gift_url")
    private String giftUrl;
    @SerializedName("new_game_url")
    private String newGameUrl;
    @SerializedName("personal_url")
    private String personalUrl;
    @SerializedName("box_login_url")
    private String boxLoginUrl;
    /**
     * The key names the protection page, but the value is read as a plain address string like the
     * others.
     */
    @SerializedName("personal_information_protection")
    private String personalInformationProtection;
    @SerializedName("logout_url")
    private String logoutUrl;
    @SerializedName("box_authorization_url")
    private String boxAuthorizationUrl;

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getSilentLoginUrl() {
        return silentLoginUrl;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getNewGameUrl() {
        return newGameUrl;
    }

    public String getPersonalUrl() {
        return personalUrl;
    }

    public String getBoxLoginUrl() {
        return boxLoginUrl;
    }

    public String getPersonalInformationProtection() {
        return personalInformationProtection;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public String getBoxAuthorizationUrl() {
        return boxAuthorizationUrl;
    }
}
