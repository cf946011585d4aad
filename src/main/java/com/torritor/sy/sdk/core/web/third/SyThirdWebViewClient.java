package com.torritor.sy.sdk.core.web.third;

import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.SyBaseWebViewClient;
import com.torritor.sy.sdk.core.web.WebFragment;

/**
 * Web view client of ThirdWebFragment's pages. It keeps the bridge and load tracking of
 * SyBaseWebViewClient; callApi is not used by it in this build.
 */
public class SyThirdWebViewClient extends SyBaseWebViewClient {

    public SyThirdWebViewClient(SDKWebView sdkWebView, WebFragment.CallApi callApi) {
        super(sdkWebView);
    }
}
