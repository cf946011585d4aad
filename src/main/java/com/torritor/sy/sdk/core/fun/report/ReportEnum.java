/*
 * Names the tracked events of the login flow, the box authorization dialog, the exit dialog and
 * the float ball.
 */
package com.torritor.sy.sdk.core.fun.report;

/**
 * 打点事件；上报时发送的是常量名
 */
public enum ReportEnum {
    /**
     * 打开应用
     */
    LOGIN_OPEN_APP,
    /**
     * 同意个人信息保护协议
     */
    LOGIN_PERSON_INFO_PROTECT,
    /**
     * 登录入口浏览
     */
    LOGIN_MAIN_BEGIN,
    /**
     * 登录成功
     */
    LOGIN_SUCCESS,
    /**
     * 盒子授权弹窗：展示、授权点击、其他登录方式点击
     */
    LOGIN_MAIN_BOX_AUTHORIZE_SHOW,
    LOGIN_MAIN_BOX_AUTHORIZE_CLICK,
    /**
     * The constant's spelling is itself the reported value, so renaming it changes what is sent.
     */
    LOGIN_MAIN_BOX_AUTHORIZE_OHTER_CLICK,
    /**
     * 退出弹窗：展示、再想想、退出
     */
    LOGIN_EXIT_SHOW,
    LOGIN_EXIT_THINK_CLICK,
    LOGIN_EXIT_EXIT_CLICK,
    /**
     * 悬浮球：普通点击、活动点击、活动曝光、气泡点击
     */
    SDK_FLOAT_NORMAL,
    SDK_FLOAT_ACTIVITY,
    SDK_FLOAT_ACTIVITY_EXPOSE,
    SDK_FLOAT_BUBBLE
}
