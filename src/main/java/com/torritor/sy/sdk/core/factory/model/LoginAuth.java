/*
 * The login API a game calls: it starts login flows, ends or switches the session, and registers
 * the callbacks for each outcome. logout() is the only method with a body here; the rest are left
 * to the implementation.
 */
package com.torritor.sy.sdk.core.factory.model;

import android.app.Activity;

import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.factory.ModelFactory;
import com.torritor.sy.sdk.core.fun.auth.CancellationAccountCallback;
import com.torritor.sy.sdk.core.fun.auth.LoginCallback;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.listener.SwitchAccountCallback;

/**
 * The game-facing login API (LoginAuthImpl).
 */
public interface LoginAuth extends ModelFactory {

    void login(Activity activity);

    void silentLogin(Activity activity);

    void logout(boolean restart, boolean callLogoutCallback);

    default void logout() {
        // Forwards to LoginAuth$_CC with this instance. The flags it passes to the two-argument
        // logout are not set here.
        LoginAuth$_CC.$default$logout(this);
    }

    void switchAccount(Activity activity);

    void initUserInfo(String secondToken, String openId, String openIdNickname);

    void setLoginCallback(LoginCallback callback);

    void setLogoutCallback(LogoutCallback callback);

    void setSwitchAccountCallback(SwitchAccountCallback callback);

    void cancellationAccount(RoleMessage roleMessage, CancellationAccountCallback callback);
}
