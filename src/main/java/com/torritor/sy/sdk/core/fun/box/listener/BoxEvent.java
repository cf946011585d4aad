/*
 * Box login calls on a module. It caches the server's login type and registers box handlers on
 * pages. It runs the one-key check and reports the result through a listener. It resumes the jump
 * after an install and stores the one-key auth code for later reading.
 */
package com.torritor.sy.sdk.core.fun.box.listener;

import android.app.Activity;

import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.sy.sdk.core.fun.auth.LoginType;
import com.torritor.sy.sdk.core.fun.box.wx.WxBox;
import com.torritor.sy.sdk.core.http.entity.SdkConfig;
import com.torritor.sy.sdk.core.web.WebFragment;

/**
 * 盒子模块事件（BoxModule 实现，经 SyGlobalUtils.event() 调用）
 */
public interface BoxEvent {

    /**
     * 缓存服务端下发的登录方式
     */
    void boxConfigInit(SdkConfig config);

    /**
     * 当前的盒子登录方式
     */
    LoginType getBoxType();

    /**
     * 把盒子的 JS 接口注册到 web 页
     */
    void boxInitRegisterWebView(WebFragment webFragment, SyWebView webView);

    /**
     * 盒子一键登录检查，结果交给 listener
     */
    void boxCheckOneKeyLogin(Activity activity, BoxOneKeyCheckResultListener boxOneKeyCheckResultListener);

    /**
     * 安装盒子后回到页面时继续跳转
     */
    void boxOnResume(Activity activity);

    /**
     * 保存一键登录的授权码
     */
    void saveOneKeyLoginAuth(String authCode);

    /**
     * 一键登录保存的授权码
     */
    String boxGetAuthCode();

    /**
     * Builds a WxBox for the given activity and web view.
     */
    WxBox getWxBox(Activity activity, SyWebView webView);
}
