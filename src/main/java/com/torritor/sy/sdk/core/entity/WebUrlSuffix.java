package com.torritor.sy.sdk.core.entity;

/**
 * Suffix names that URLType pairs with a host server. VIP_WINDOW is not referenced by any URLType
 * entry.
 */
public enum WebUrlSuffix {
    /**
     * 登录
     */
    LOGIN,
    /**
     * 闪登
     */
    SILENT_LOGIN,
    /**
     * 支付
     */
    PAY,
    /**
     * vip 窗口
     */
    VIP_WINDOW,
    /**
     * 客服中心
     */
    CUSTOMER,

    /**
     * 礼包
     */
    GIFT,

    /**
     * 新游
     */
    NEW_GAME,

    /**
     * 个人中心
     */
    PERSONAL,

    /**
     * 漂浮球 新字段
     */
    FLOAT_BALL_FUN,

    /**
     * 防沉迷
     */
    ANTI_ADDICTION,

    /**************************   盒子相关     **********************************/
    /**
     * 一键登录/免转盒子登录
     */
    BOX_ONE_KEY_LOGIN,
    /**
     * 盒子授权
     */
    BOX_AUTHORIZATION_URL,

    /**
     * 盒子个人信息保护协议
     */
    PERSONAL_INFORMATION_PROTECTION,

    /**
     * 盒子注销接口
     */
    LOGOUT_URL,
}
