/*
 * Static helpers that give a controller default behaviour: logout passes false, stimulate-ad
 * display gets an empty completion callback, and login can install a callback before it starts.
 */
package com.torritor.fx.sdk.core;

import android.app.Activity;

import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.fx.sdk.core.listener.LoginCallback;

public final class FxSdkController$_CC {
    public static void $default$logout(FxSdkController _this) {
        _this.logout(false);
    }

    public static void $default$showStimulateAd(FxSdkController _this, Activity activity, RequestParams requestParams) {
        _this.showStimulateAd(activity, requestParams, () -> {});
    }

    public static void $default$login(FxSdkController _this, Activity activity, LoginCallback loginCallback) {
        // A null callback leaves any callback already set in place, and login still runs.
        if (loginCallback != null) {
            _this.setLoginCallback(loginCallback);
        }
        _this.login(activity);
    }
}
