package com.torritor.sy.sdk.core.fun.box.bt;

import android.net.Uri;

import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.box.BoxModule;
import com.torritor.sy.sdk.core.fun.box.listener.GameBoxFactory;
import com.torritor.sy.sdk.core.web.WebFragment;

/**
 * BT盒子：登录方式为 BT_BOX 时注册到 web 页的观察者
 */
public class BtBox implements WebBridgeObserver {

    private static final String BOX_PACKAGE = "com.torritor.bt.box";

    public BtBox(BoxModule boxModule, WebFragment webFragment, SyWebView webView, UtilFactory utilFactory) {
    }

    public static class Factory implements GameBoxFactory {

        @Override
        public boolean isInstall() {
            return SyGlobalUtils.syUtil().checkApplicationIsInstall(getBoxPackage());
        }

        /**
         * btbox://oneKeyLogin?pkgName=游戏包名&appKey=游戏appKey
         */
        @Override
        public Uri getOneKeyLoginBoxUrl() {
            return new Uri.Builder()
                    .scheme("btbox")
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
