package com.torritor.sy.sdk.core.plugin;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.auth.CancellationAccountCallback;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.plugin.am.AmExitAppCallback;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.login.WebViewLoginApi;

import java.io.Serializable;

/**
 * What the SDK asks of an app market plugin (see AppMarket). A plugin extends
 * am.AbstractAppMarketFactory, which answers the shared part.
 */
public interface AppMarketFactory {

    /**
     * True when the SDK's web pages stay hidden because the market shows its own screens.
     */
    boolean isInvisible();

    /**
     * The parameter the login URL gets, for example "?thirdPlatform=taptap"; it also names the
     * market (AppMarketType).
     */
    String getDefaultUrlParam();

    void logout(boolean restart);

    /**
     * True when the market forbids reading device identifiers.
     */
    boolean isReadSystemParamsIntercept();

    /**
     * True when the plugin took over the exit; it then calls callback once the user confirms.
     */
    boolean exitApp(Activity activity, AmExitAppCallback callback);

    /**
     * The bridge handlers the login page calls to start the market sign-in.
     */
    WebBridgeObserver loginWebObserver(Fragment fragment, SDKWebView webView, WebViewLoginApi loginApi);

    /**
     * The login screen's callback for market sign-in results; null when the screen goes away.
     */
    void preloadAppMarketLoginCallback(AppMarketLoginCallback callback);

    /**
     * Receives market sign-in results while no login screen is open.
     */
    void setNoContainerLoginCallback(NoContainerLoginCallback callback);

    /**
     * The channel id the market gives, or null or empty for none.
     */
    String channelIntercept();

    void switchAccountYes();

    void setLogoutCallback(LogoutCallback callback);

    void cancellationAccount(RoleMessage roleMessage, CancellationAccountCallback callback);

    void onWebActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onWebRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    interface NoContainerLoginCallback {
        void done(LoginResult result, Serializable requestBean);
    }
}
