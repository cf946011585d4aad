/*
 * Internal login calls: starting a login from a parameter bean, box login by callback or by URL,
 * caching the server's login type, silent-login tip popups, and storing and reading the
 * silent-login settings.
 */
package com.torritor.sy.sdk.core.fun.auth;

import com.torritor.sy.sdk.core.http.entity.SdkConfig;
import com.torritor.sy.sdk.core.listener.CallbackListener;
import com.torritor.sy.sdk.core.fun.auth.silent.SilentConfig;

/**
 * The SDK-internal side of the auth module (LoginAuthImpl), reached through SyGlobalUtils.event().
 */
public interface LoginEvent {

    void privateLogin(LoginActivityBean activityBean);

    void boxStartLogin(CallbackListener<String> callbackListener);

    void boxAutoLogin(String url);

    void setLoginType(SdkConfig sdkConfig);

    void showSilentTipPopup(CharSequence tip);

    void showSilentTipPopupForUserName(String userName);

    void silentConfig(SilentConfig config);

    SilentConfig getSilentConfig();
}
