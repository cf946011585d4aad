/*
 * Only logs. Both notify methods write whether CloudApp.isLive() reports the plugin, and
 * isCloudEnv returns false whatever that check says. The factory passed to the constructor is not
 * kept.
 */
package com.torritor.sy.sdk.core.fun.cloudapp;

import android.app.Activity;
import android.util.Log;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.plugin.cloudapp.CloudApp;
import com.torritor.sy.sdk.core.web.SDKWebView;

/**
 * 腾讯云应用。云环境的检测、登录通知和页面接口都由云应用插件提供；本包没有该插件（CloudApp.isLive()
 * 为 false），所以游戏不在云环境中，登录和页面也没有需要通知云端的内容。
 */
public class TencentCloudAppImpl implements CloudAppEvent {

    public static final String TAG = "sy-cloud-app";

    public TencentCloudAppImpl(UtilFactory utilFactory) {
    }

    @Override
    public void cloudAppOnLoginSuccess() {
        Log.d(TAG, "cloudAppOnLoginSuccess: 云应用插件 " + (CloudApp.isLive() ? "存在" : "不存在"));
    }

    /**
     * Without the cloud-app SDK there is no cloud environment to detect.
     */
    @Override
    public Boolean isCloudEnv() {
        // Returns a boxed false, never null, so callers that unbox it cannot get a
        // NullPointerException.
        return false;
    }

    @Override
    public void cloudAppRegisterWeb(SDKWebView webView, Activity activity) {
        Log.d(TAG, "cloudAppRegisterWeb: 云应用插件 " + (CloudApp.isLive() ? "存在" : "不存在"));
    }
}
