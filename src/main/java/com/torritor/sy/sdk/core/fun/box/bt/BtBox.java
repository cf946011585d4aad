/*
 * The constructor takes the box module, web fragment, web view and util factory but keeps none of
 * them, and the class declares no handlers of its own. The nested Factory fixes the box package
 * and the link scheme.
 */
package com.torritor.sy.sdk.core.fun.box.bt;

import com.torritor.sy.sdk.core.web.WebFragment;

import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.box.BoxModule;
import com.torritor.sy.sdk.core.fun.box.listener.BoxAppFactory;

/**
 * BT盒子：登录方式为 BT_BOX 时注册到 web 页的观察者
 */
public class BtBox implements WebBridgeObserver {

    public BtBox(BoxModule boxModule, WebFragment webFragment, SyWebView webView, UtilFactory utilFactory) {
    }

    public static class Factory extends BoxAppFactory {
        public Factory() {
            super("com.torritor.bt.box", "btbox");
        }
    }
}
