/*
 * Lists the web pages the SDK opens, each paired with the ReqServer host and WebUrlSuffix used to
 * build its address. Entries given null for both carry no host or suffix, so code reading
 * getHostServer or getSuffix on them must handle null. toSpKey gives each entry its own
 * SharedPreferences key.
 */
package com.torritor.sy.sdk.core.entity;

import com.torritor.sy.sdk.core.http.ReqServer;

/**
 * [名称+web-view_url 作为sp key]
 */
public enum URLType {
    /**
     * 登录页面
     */
    LOGIN(ReqServer.WEB_SERVER, WebUrlSuffix.LOGIN),
    /**
     * 闪登h5页面
     */
    SILENT_LOGIN(ReqServer.WEB_SERVER, WebUrlSuffix.SILENT_LOGIN),
    /**
     * 支付页面
     */
    PAY(ReqServer.WEB_SERVER, WebUrlSuffix.PAY),
    /**
     * 客服中心
     */
    CUSTOMER(ReqServer.WEB_SERVER, WebUrlSuffix.CUSTOMER),

    /**
     * 礼包
     */
    GIFT(ReqServer.WEB_SERVER, WebUrlSuffix.GIFT),
    /**
     * 新游
     */
    NEW_GAME(ReqServer.WEB_SERVER, WebUrlSuffix.NEW_GAME),

    /**
     * 个人中心
     */
    PERSONAL(ReqServer.WEB_SERVER, WebUrlSuffix.PERSONAL),
    /**
     * 代金券
     */
    VOUCHER(null, null),
    /**
     * 活动中心汇总页面
     */
    ACTIVE_LINK_SUMMARY(null, null),

    /**
     * 活动中心闪屏页面
     */
    ACTIVE_LINK_FLASH(null, null),

    /**
     * 企微2期页面
     */
    ACTIVE_LINK_CORP_WECHAT(null, null),

    /**
     * 悬浮球 新字段
     */
    FLOAT_BALL_FUN_URL(ReqServer.WEB_SERVER, WebUrlSuffix.FLOAT_BALL_FUN),

    /**
     * 防沉迷认证
     */
    ANTI_ADDICTION(ReqServer.WEB_SERVER, WebUrlSuffix.ANTI_ADDICTION),

    /**
     * 单独礼包领取
     */
    UPDATE_GIFT_URL(null, null),

    /**************************   盒子相关     **********************************/
    /**
     * 一键登录
     */
    BOX_ONE_KEY_LOGIN(ReqServer.SY_SERVER, WebUrlSuffix.BOX_ONE_KEY_LOGIN),

    /**
     * 盒子个人信息保护协议
     */
    PERSONAL_INFORMATION_PROTECTION(ReqServer.SY_SERVER, WebUrlSuffix.PERSONAL_INFORMATION_PROTECTION),

    /**
     * 盒子注销接口
     */
    LOGOUT_URL(ReqServer.SY_SERVER, WebUrlSuffix.LOGOUT_URL),

    /**
     * 盒子授权接口
     */
    BOX_AUTHORIZATION_URL(ReqServer.SY_SERVER, WebUrlSuffix.BOX_AUTHORIZATION_URL),

    ;



    /**
     * Both fields are null for VOUCHER, the three ACTIVE_LINK entries and UPDATE_GIFT_URL.
     */
    private final ReqServer hostServer;
    private final WebUrlSuffix suffix;

    /**
     * Stores the pair as given; nothing rejects a host without a suffix or a suffix without a
     * host.
     */
    URLType(ReqServer hostServer, WebUrlSuffix suffix) {
        this.hostServer = hostServer;
        this.suffix = suffix;
    }

    public ReqServer getHostServer() {
        return hostServer;
    }

    public WebUrlSuffix getSuffix() {
        return suffix;
    }

    // 作为 share_preference  的 key
    public  String toSpKey(){
        // Appends the fixed text to the constant name with no separator, so LOGIN gives
        // LOGINweb-view_url; keys stay distinct because constant names are distinct.
        return name()+"web-view_url";
    }

}
