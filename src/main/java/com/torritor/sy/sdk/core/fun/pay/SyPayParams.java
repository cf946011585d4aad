/*
 * Holds one payment order as plain mutable values, built up through chained setters that each
 * store their argument unchanged and return the same instance. Nothing here checks, defaults or
 * converts a field, so each getter returns exactly what was last set, or null if its setter was
 * never called. money and rate are boxed Integers and can also be null.
 */
package com.torritor.sy.sdk.core.fun.pay;

/**
 * One order handed to Pay.pay. Setters return this for chaining.
 */
public class SyPayParams {
    /**
     * 游戏订单号
     */
    private String gameOrderId;
    /**
     * Product fields are all strings, productNumber included, so a count put there is stored as
     * given and never parsed.
     */
    private String productId;
    private String productName;
    private String productDesc;
    private String productNumber;
    /**
     * 金额，单位：分
     */
    private Integer money;
    /**
     * 游戏币兑换比例
     */
    private Integer rate;
    /**
     * Server and role fields, the two level fields included, are strings that are neither parsed
     * nor range-checked.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    /**
     * 透传参数
     */
    private String extension;
    /**
     * Stored as given; nothing here checks that it is a well-formed address.
     */
    private String notifyUrl;
    /**
     * The logged-in user's token is used when this is empty.
     */
    private String accessToken;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public SyPayParams setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public SyPayParams setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public SyPayParams setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public SyPayParams setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public SyPayParams setProductNumber(String productNumber) {
        this.productNumber = productNumber;
        return this;
    }

    public Integer getMoney() {
        return money;
    }

    /**
     * Null is accepted and kept. Because the unit is the cent, an amount of 12.50 is passed as
     * 1250.
     */
    public SyPayParams setMoney(Integer money) {
        this.money = money;
        return this;
    }

    public Integer getRate() {
        return rate;
    }

    /**
     * No check ties rate to money; null and zero are both stored as they are.
     */
    public SyPayParams setRate(Integer rate) {
        this.rate = rate;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public SyPayParams setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public SyPayParams setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public SyPayParams setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public SyPayParams setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public SyPayParams setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public SyPayParams setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
        return this;
    }

    public String getExtension() {
        return extension;
    }

    public SyPayParams setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public SyPayParams setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Null and an empty string are both stored unchanged, so either leaves the token choice to the
     * fallback the field describes.
     */
    public SyPayParams setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }
}
