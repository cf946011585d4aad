package com.torritor.sy.sdk.core.plugin.othinLogin;

import com.torritor.sy.sdk.core.listener.CallbackListener;

/**
 * An other-login plugin (found by OtherLogin), for example a WeChat sign-in.
 */
public interface OtherLoginPlugin {

    /**
     * The kind of sign-in the plugin offers, for example "wechat_login".
     */
    String otherLoginType();

    /**
     * Runs the sign-in; callback gets the authorisation code, or empty when there is none.
     */
    void otherLogin(CallbackListener<String> callback);
}
