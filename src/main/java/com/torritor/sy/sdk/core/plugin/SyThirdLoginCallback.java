package com.torritor.sy.sdk.core.plugin;

import com.torritor.sy.sdk.core.web.login.SyWebThirdLoginMsg;

/**
 * Outcome of AppMarket.thirdLogin: the message for the login page, or why there is none.
 */
public interface SyThirdLoginCallback {

    void loginSuccess(SyWebThirdLoginMsg msg);

    void loginFailure(Throwable throwable);
}
