package com.torritor.sy.sdk.core.web.login;

import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.lib.jsbridge.proxy.SyWeb;
import com.torritor.sy.sdk.core.web.SyWebInit;

/**
 * Calls from native to the login page's handlers.
 */
public interface WebViewLoginApi {

    @SyCallHandler("registJSInitial")
    SyWeb.Call init(SyWebInit syWebInit);

    @SyCallHandler("thirdPartyLogins")
    SyWeb.Call thirdPartyLogins(SyWebThirdLoginMsg msg);

    /**
     * json: {"type": "wechat"|"wx"|"bt", "code": the code, "" when there is none}.
     */
    @SyCallHandler("thirdClientCode")
    void thirdClientCode(String json);
}
