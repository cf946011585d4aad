package com.torritor.sy.sdk.core.fun.apk.update;

import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.WebFragment;

/**
 * 游戏包更新
 */
public interface ApkUpdateEvent {

    /**
     * Lets the page read the installed version and download and install a new package.
     */
    void apkUpdateModuleRegisterWebView(WebFragment webFragment, SDKWebView webView);
}
