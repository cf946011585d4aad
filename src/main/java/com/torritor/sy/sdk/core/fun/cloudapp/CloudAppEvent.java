package com.torritor.sy.sdk.core.fun.cloudapp;

import android.app.Activity;

import com.torritor.sy.sdk.core.web.SDKWebView;

/**
 * 云游戏（腾讯云应用）
 */
public interface CloudAppEvent {

    void cloudAppOnLoginSuccess();

    /**
     * Whether the game runs inside the cloud-app environment.
     */
    Boolean isCloudEnv();

    void cloudAppRegisterWeb(SDKWebView webView, Activity activity);
}
