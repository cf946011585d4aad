package com.torritor.fx.sdk.core;

import android.app.Activity;

import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.fx.sdk.core.listener.LoginCallback;
import com.torritor.sy.sdk.core.listener.RequestFinishListener;

/**
 * The FX SDK's game-facing calls. The default bodies are in FxSdkController$_CC.
 */
public interface FxSdkController {

    void login(Activity activity);

    /**
     * A null callback keeps the one set before.
     */
    default void login(Activity activity, LoginCallback loginCallback) {
        FxSdkController$_CC.$default$login(this, activity, loginCallback);
    }

    void setLoginCallback(LoginCallback loginCallback);

    void logout(boolean restart);

    default void logout() {
        FxSdkController$_CC.$default$logout(this);
    }

    /**
     * The listener is told when the ad is over.
     */
    void showStimulateAd(Activity activity, RequestParams requestParams, RequestFinishListener listener);
}
