package com.torritor.sy.sdk.core.web;

import com.torritor.lib.jsbridge.SyWebChromeClient;
import com.torritor.lib.jsbridge.SyWebView;

/**
 * The SDK's chrome client; page progress reaches the SyWebView through SyWebChromeClient.
 */
public class SyBaseWebChromeClient extends SyWebChromeClient {

    public SyBaseWebChromeClient(SyWebView syWebView) {
        super(syWebView);
    }
}
