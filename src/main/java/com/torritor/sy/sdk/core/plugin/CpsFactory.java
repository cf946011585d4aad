package com.torritor.sy.sdk.core.plugin;

import android.app.Activity;

import com.torritor.sy.sdk.core.listener.RequestOAIDCallback;
import com.torritor.sy.sdk.core.plugin.cps.CpsLoginSuccess;
import com.torritor.sy.sdk.core.plugin.cps.CpsRegisterSuccess;

/**
 * What the SDK tells a CPS (ad attribution) plugin; see Cps.
 */
public interface CpsFactory {

    void init(Activity activity);

    void registerSuccess(CpsRegisterSuccess registerSuccess);

    void loginSuccess(CpsLoginSuccess loginSuccess);

    /**
     * Reports payments that did not reach the plugin before.
     */
    void patchOrder();

    void exit();

    void logoutEvent();

    /**
     * True when the plugin gives the OAID itself, through callback.
     */
    boolean oaidIntercept(RequestOAIDCallback callback);
}
