/*
 * Mutable bean for one payment order. It carries the game's order number, the server and role, the
 * login token, the amount and rate, the product data and pass-through text. Every field has a
 * getter and a setter, and each field is null until set. No setter validates or converts its
 * input.
 */
package com.lingwan.lssuedsdk.bean.params;

/**
 * One order for WXinSDK.pay.
 */
public class PayParams {
    /**
     * The game's order number.
     */
    private String gorder;
    /**
     * Spelled serverID and roleID with a capital ID, unlike GameRoleParams's serverId and roleId,
     * so code copying between the two beans must map the names.
     */
    private String serverID;
    private String serverName;
    private String roleID;
    /**
     * The token the game's server gave at login.
     */
    private String accessToken;
    private String roleLevel;
    private String roleVipLevel;
    private String roleName;
    /**
     * In fen (1/100 yuan).
     */
    private Integer money;
    /**
     * Game currency per yuan.
     */
    private Integer rate;
    private String productDesc;
    private String productId;
    private String productName;
    /**
     * A String, so a product count arrives as text rather than a number.
     */
    private String productNumber;
    /**
     * Passed through to the pay notification.
     */
    private String extension;
    private String notifyUrl;

    public String getGorder() {
        return gorder;
    }

    /**
     * Stored as given; nothing here checks that the order number is non-empty or unique.
     */
    public void setGorder(String gorder) {
        this.gorder = gorder;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Holds the login token unchanged; nothing here checks or refreshes it.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Amount in fen: 6 yuan is 600. Boxed, so an unset amount is null, and unboxing it throws.
     */
    public Integer getMoney() {
        return money;
    }

    /**
     * Stored as given: an amount passed in yuan, such as 6, would be read as 6 fen.
     */
    public void setMoney(Integer money) {
        this.money = money;
    }

    /**
     * With rate 10, an order of 600 fen, which is 6 yuan, is worth 6 × 10 = 60 game currency.
     */
    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Stored verbatim; this class limits neither its length nor its format.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
