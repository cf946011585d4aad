package com.torritor.sy.sdk.core.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.auto.service.Auto;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.AppMarketType;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.login.SyWebThirdLoginMsg;

/**
 * The app market plugin, found by reflection (PluginUtil): com.torritor.sy.am.AppMarketExpend,
 * whose getInstance() gives the plugin. In this app that is the TapTap plugin (TapAmPlugin); it is
 * live when the app also gives its client id. Otherwise every call goes to EMPTY_FACTORY, which
 * does nothing and answers false or null.
 */
public final class AppMarket {

    public static final String TAG = "sy-am";
    private static final AppMarketFactory EMPTY_FACTORY = Auto.proxy(AppMarketFactory.class);
    private static final String PLUGIN_CLASS_NAME = "com.torritor.sy.am.AppMarketExpend";
    private static final PluginUtil.Lookup<AppMarketFactory> PLUGIN = new PluginUtil.Lookup<>(PLUGIN_CLASS_NAME, AppMarketFactory.class, TAG);
    private static final Config CONFIG = new Config();

    private AppMarket() {
    }

    /**
     * Live when the plugin is in the build and the app gives it its market id (for TapTap the
     * SY_AM_TAP_TAP_CLIENT_ID meta-data).
     */
    public static boolean isLive() {
        AppMarketFactory factory = PLUGIN.get();
        return factory instanceof AbstractAppMarketFactory
                && !TextUtils.isEmpty(((AbstractAppMarketFactory) factory).thirdAppId(SyGlobalUtils.syUtil().application()));
    }

    public static AppMarketFactory singleInstance() {
        return isLive() ? PLUGIN.get() : EMPTY_FACTORY;
    }

    /**
     * True when the market forbids reading device identifiers (IMEI, Android id, MAC, running
     * processes); the market plugin says so.
     */
    public static boolean isReadSystemParamsIntercept() {
        return singleInstance().isReadSystemParamsIntercept();
    }

    /**
     * What the market changes in the SDK's set-up. ConfigFactory.getAppMarketConfig() gives this.
     */
    public static Config config() {
        return CONFIG;
    }

    /**
     * Called when the login page's web view is set up. The market's bridge handlers come from
     * loginWebObserver; the TapTap plugin needs nothing more, so this only logs.
     */
    public static void invokeRegisterWebView(SDKWebView webView) {
        Log.d(TAG, "invokeRegisterWebView: " + (isLive() ? singleInstance().getClass().getSimpleName() : "no app market"));
    }

    /**
     * Turns a market sign-in into the message the login page finishes the login with: the openid
     * the SY server gave for the market account and the market's name. It fails when there is no
     * market or no openid.
     */
    public static void thirdLogin(Context context, AmLoginInfo info, SyThirdLoginCallback callback) {
        if (!isLive()) {
            callback.loginFailure(new SyException("thirdLogin: 没有应用市场插件"));
            return;
        }
        String openid = info == null ? null : info.getOpenid();
        if (TextUtils.isEmpty(openid)) {
            callback.loginFailure(new SyException("thirdLogin: 没有 openid " + (info == null ? "" : info.getErrorMsg())));
            return;
        }
        AppMarketType platform = CONFIG.getPlatform();
        callback.loginSuccess(new SyWebThirdLoginMsg()
                .setOpenid(openid)
                .setThirdPlatform(platform == null ? null : platform.getValue()));
    }

    /**
     * Read from the plugin on each call; without a plugin every answer is false or empty.
     */
    public static final class Config {

        private static final String THIRD_PLATFORM_PARAM = "thirdPlatform";

        private Config() {
        }

        /**
         * True when the market gives the channel id (AppMarketFactory.channelIntercept).
         */
        public boolean isThirdPlatform() {
            return isLive() && !TextUtils.isEmpty(singleInstance().channelIntercept());
        }

        /**
         * True when the login page offers the market sign-in: the plugin gives a URL parameter.
         */
        public boolean isSupportThirdPlatform() {
            return isLive() && !TextUtils.isEmpty(singleInstance().getDefaultUrlParam());
        }

        /**
         * The parameter the login URL gets, for example "?thirdPlatform=taptap", or "".
         */
        public String suffixParams() {
            return isSupportThirdPlatform() ? singleInstance().getDefaultUrlParam() : "";
        }

        /**
         * The market the thirdPlatform value of suffixParams() names, or null.
         */
        public AppMarketType getPlatform() {
            String query = suffixParams();
            if (query.startsWith("?")) query = query.substring(1);
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && THIRD_PLATFORM_PARAM.equals(pair.substring(0, eq))) {
                    return AppMarketType.of(pair.substring(eq + 1));
                }
            }
            return null;
        }
    }
}
