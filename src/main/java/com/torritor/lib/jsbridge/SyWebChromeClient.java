package com.torritor.lib.jsbridge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Feeds page progress to the SyWebView; progress 100 releases the queued bridge calls.
 */
public class SyWebChromeClient extends WebChromeClient {
    private final SyWebView webView;

    public SyWebChromeClient(SyWebView syWebView) {
        this.webView = syWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        webView.onPageLoadProgress(newProgress);
    }
}
