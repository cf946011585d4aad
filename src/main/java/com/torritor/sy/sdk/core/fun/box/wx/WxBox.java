/*
 * The constructor ignores its four arguments, and the class declares no handlers of its own. The
 * nested Factory sets the box package and the scheme used in its one-key login link.
 */
package com.torritor.sy.sdk.core.fun.box.wx;

import android.app.Activity;

import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.box.BoxModule;
import com.torritor.sy.sdk.core.fun.box.listener.BoxAppFactory;

/**
 * 玩心盒子：登录方式为 WX_BOX 时注册到 web 页的观察者
 */
public class WxBox implements WebBridgeObserver {

    public WxBox(BoxModule boxModule, Activity activity, SyWebView webView, UtilFactory utilFactory) {
    }

    public static class Factory extends BoxAppFactory {
        public Factory() {
            super("com.torritor.wx.box", "wxbox");
        }
    }
}
