package com.torritor.sy.sdk.core.fun.box.wx;

import android.app.Activity;
import android.net.Uri;

import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.box.BoxModule;
import com.torritor.sy.sdk.core.fun.box.listener.GameBoxFactory;

/**
 * 玩心盒子：登录方式为 WX_BOX 时注册到 web 页的观察者
 */
public class WxBox implements WebBridgeObserver {

    private static final String BOX_PACKAGE = "com.torritor.wx.box";

    public WxBox(BoxModule boxModule, Activity activity, SyWebView webView, UtilFactory utilFactory) {
    }

    public static class Factory implements GameBoxFactory {

        @Override
        public boolean isInstall() {
            return SyGlobalUtils.syUtil().checkApplicationIsInstall(getBoxPackage());
        }

        /**
         * wxbox://oneKeyLogin?pkgName=游戏包名&appKey=游戏appKey
         */
        @Override
        public Uri getOneKeyLoginBoxUrl() {
            return new Uri.Builder()
                    .scheme("wxbox")
                    .authority("oneKeyLogin")
                    .appendQueryParameter("pkgName", SyGlobalUtils.syUtil().application().getPackageName())
                    .appendQueryParameter("appKey", SyGlobalUtils.syUtil().appKey())
                    .build();
        }

        @Override
        public String getBoxPackage() {
            return BOX_PACKAGE;
        }
    }
}
