package com.torritor.sy.sdk.core.web;

import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.lib.jsbridge.SyWebViewClient;

/**
 * The SDK's web view client; subclasses (SDKWebView's, SyThirdWebViewClient) add their own handling.
 */
public class SyBaseWebViewClient extends SyWebViewClient {

    public SyBaseWebViewClient(SyWebView syWebView) {
        super(syWebView);
    }
}
