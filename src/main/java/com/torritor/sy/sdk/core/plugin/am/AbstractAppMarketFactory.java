package com.torritor.sy.sdk.core.plugin.am;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.auth.CancellationAccountCallback;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.plugin.AppMarketFactory;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.login.WebViewLoginApi;

/**
 * Base of an app market plugin. The plugin writes the market's own part (the abstract methods);
 * this class keeps the callbacks the SDK hands over and gives the plain answers a market without
 * its own say needs.
 */
public abstract class AbstractAppMarketFactory implements AppMarketFactory {

    public static final String TAG = "sy-am";
    /**
     * The login page calls this bridge handler to start the market sign-in.
     */
    public static final String HANDLER_THIRD_PLATFORM_LOGIN = "registThirdPlatformLogin";

    private volatile AppMarketLoginCallback loginCallback;
    private volatile NoContainerLoginCallback noContainerLoginCallback;

    public abstract void init(Activity activity);

    public abstract void initApplication(Application application);

    /**
     * The market's own app id.
     */
    public abstract String thirdAppId(Context context);

    /**
     * Starts the market sign-in; the result goes to getLoginCallback().
     */
    public abstract boolean login(Activity activity, LoginType loginType, AppMarketLoginCallback loginCallback);

    public abstract void pay(Activity activity, ThirdPayInfo payInfo, ThirdPayResultListener callback);

    /**
     * Runs init with each game activity, once the plugin is registered with the SDK's lifecycle.
     */
    @SyLifecycle(SyLifeType.initActivity)
    public void initActivity(Activity activity) {
        init(activity);
    }

    protected SyActivityFactory activity() {
        return SyGlobalUtils.syUtil().activity();
    }

    protected BaseMessageFactory base() {
        return SyGlobalUtils.syUtil().base();
    }

    /**
     * Where a sign-in result goes: the open login screen's callback; else, with no login screen,
     * the no-container callback; else it is only logged.
     */
    public AppMarketLoginCallback getLoginCallback() {
        AppMarketLoginCallback callback = loginCallback;
        if (callback != null) return callback;
        NoContainerLoginCallback noContainer = noContainerLoginCallback;
        if (noContainer != null) return noContainer::done;
        return (result, info) -> Log.w(TAG, "market login result with no one to take it: " + result
                + (info == null ? "" : " " + info.getErrorMsg()));
    }

    @Override
    public WebBridgeObserver loginWebObserver(Fragment fragment, SDKWebView webView, WebViewLoginApi loginApi) {
        return new LoginObserver(fragment);
    }

    @Override
    public void preloadAppMarketLoginCallback(AppMarketLoginCallback callback) {
        this.loginCallback = callback;
    }

    @Override
    public void setNoContainerLoginCallback(NoContainerLoginCallback callback) {
        this.noContainerLoginCallback = callback;
    }

    /**
     * Device identifiers may be read.
     */
    @Override
    public boolean isReadSystemParamsIntercept() {
        return false;
    }

    /**
     * No market channel of its own.
     */
    @Override
    public String channelIntercept() {
        return null;
    }

    /**
     * The market session is ended so that the login that follows can pick another account.
     */
    @Override
    public void switchAccountYes() {
        logout(false);
    }

    @Override
    public void setLogoutCallback(LogoutCallback callback) {
    }

    /**
     * Cancelling an account is not offered by the market: it fails with -1, as without a market.
     */
    @Override
    public void cancellationAccount(RoleMessage roleMessage, CancellationAccountCallback callback) {
        callback.cancellationAccountResult(-1, "SDK暂未开通此功能");
    }

    @Override
    public void onWebActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onWebRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    private final class LoginObserver implements WebBridgeObserver {
        private final Fragment fragment;

        LoginObserver(Fragment fragment) {
            this.fragment = fragment;
        }

        @SyHandler(HANDLER_THIRD_PLATFORM_LOGIN)
        private void thirdPlatformLogin() {
            Activity activity = fragment.getActivity();
            if (activity == null) {
                Log.w(TAG, "thirdPlatformLogin: the login page is no longer attached");
                return;
            }
            Log.d(TAG, "thirdPlatformLogin: " + AbstractAppMarketFactory.this.getClass().getSimpleName());
            login(activity, LoginType.DEFAULT, getLoginCallback());
        }
    }
}
