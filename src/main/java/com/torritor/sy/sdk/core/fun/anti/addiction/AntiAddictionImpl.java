package com.torritor.sy.sdk.core.fun.anti.addiction;

import android.app.Activity;
import android.util.Log;

import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.AntiAddiction;
import com.torritor.sy.sdk.core.fun.pay.ThirdPageWatch;
import com.torritor.sy.sdk.core.listener.UtilModule;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.third.LoadConfig;

/**
 * 防沉迷：登录返回了实名认证页（用户未实名）时，打开 ANTI_ADDICTION 页面，并把页面的实名结果交给监听
 */
public class AntiAddictionImpl implements AntiAddiction, SyAntiAddictionEvent, UtilModule {

    public static final String TAG = "sy-anti-addiction";

    /**
     * The page opens this long after the login: by then the login screen has closed, and the 1 s
     * guard of ThirdApplicationContainerActivity.load after a page the login opened at once (VIP
     * push) has passed.
     */
    private static final long CHECK_DELAY = 1200;

    private final UtilFactory utilFactory;
    private RealNameCallback listener;
    /**
     * True while the current login's user still has to be verified.
     */
    private boolean unverified;
    private ThirdPageWatch watch;
    private boolean pageShown;

    public AntiAddictionImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void constructorInit() {
        // Nothing to prepare: the check starts with each login.
    }

    @Override
    public void setRealNameCallbackListener(RealNameCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean needRealName() {
        return unverified && utilFactory.config().isLogin();
    }

    @Override
    public void checkAnti() {
        // saveAntiUrl follows within the same login message when the user is not verified.
        unverified = false;
        if (watch != null) {
            watch.cancel();
            watch = null;
        }
        com.torritor.sy.sdk.core.utils.sync.SyHandler.getUi().postDelayed(this::openIfUnverified, CHECK_DELAY);
    }

    @Override
    public void saveAntiUrl(String url) {
        utilFactory.config().webUrl().put(URLType.ANTI_ADDICTION, url);
        unverified = true;
    }

    private void openIfUnverified() {
        if (!unverified || !utilFactory.config().isLogin() || watch != null) {
            return;
        }
        Activity activity = utilFactory.activity().getCurrentValidActivity();
        if (activity == null) {
            Log.e(TAG, "openIfUnverified: 没有可用的界面");
            return;
        }
        String url = utilFactory.config().webUrl().get(URLType.ANTI_ADDICTION);
        Log.d(TAG, "未实名，打开实名认证页面: " + url);
        // Verification is required, so back does not close the page.
        LoadConfig loadConfig = new LoadConfig(url).setCanBackToFinishActivity(false);
        pageShown = false;
        watch = ThirdPageWatch.open(activity, loadConfig, new ThirdPageWatch.Listener() {
            @Override
            public void onPage(SDKWebView webView) {
                pageShown = true;
                webView.register(new RealNameWeb());
            }

            @Override
            public void onClose() {
                watch = null;
                if (!pageShown) {
                    // The container drops a load within 1 s of another, such as the gift page
                    // that opens once the game's server has checked the login: load it again.
                    com.torritor.sy.sdk.core.utils.sync.SyHandler.getUi().postDelayed(AntiAddictionImpl.this::openIfUnverified, CHECK_DELAY);
                } else if (unverified) {
                    deliverFailure();
                }
            }
        });
    }

    private void deliverFailure() {
        RealNameCallback callback = listener;
        if (callback != null) {
            callback.onFailure(RealNameCallback.CODE_NOT_VERIFIED, "未完成实名认证");
        }
    }

    /**
     * Handlers of the real-name page.
     */
    public class RealNameWeb implements WebBridgeObserver {

        /**
         * The page reports a finished verification; the result goes to the listener and the page
         * closes.
         */
        @SyHandler("registRealNameResultFunction")
        public void realNameResult(String result) {
            Log.d(TAG, "realNameResult: " + result);
            unverified = false;
            RealNameCallback callback = listener;
            if (callback != null) {
                callback.onSuccess(result);
            }
            if (watch != null) {
                watch.finishScreen();
            }
        }
    }
}
