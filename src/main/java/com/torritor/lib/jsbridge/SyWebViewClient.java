package com.torritor.lib.jsbridge;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class SyWebViewClient extends BridgeWebViewClient {
    public static final String TAG = "chrome-log";
    private final SyWebView webView;

    /**
     * Keeps the SyWebView so the debug flag can be read on every intercepted request.
     */
    public SyWebViewClient(SyWebView syWebView) {
        super(syWebView);
        this.webView = syWebView;
    }

    @Override
    public void onPageStarted(WebView view, String str, Bitmap bitmap) {
        super.onPageStarted(view, str, bitmap);
        ((SyWebView) view).onPageLoadStart(str, bitmap);
    }

    @Override
    public void onPageFinished(WebView view, String str) {
        super.onPageFinished(view, str);
        ((SyWebView) view).onPageLoadFinish(str);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
        // Request URLs are logged only in debug mode, but the errors below are always logged.
        if (this.webView.isDebug()) {
            Log.d(TAG, String.format("HTTP:[%s]: %s", webResourceRequest.getMethod(), webResourceRequest.getUrl()));
        }
        return super.shouldInterceptRequest(view, webResourceRequest);
    }

    @Override
    public void onReceivedError(WebView view, int i, String str, String str2) {
        // Legacy overload, called on older API levels; the request-based overload below covers
        // newer ones.
        super.onReceivedError(view, i, str, str2);
        Log.e(TAG, String.format("onReceivedError:[%d]%s [msg]%s", Integer.valueOf(i), str2, str));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(view, webResourceRequest, webResourceError);
        Log.e(TAG, String.format("onReceivedError:[%d]%s [msg]%s", Integer.valueOf(webResourceError.getErrorCode()), webResourceRequest.getUrl(), webResourceError.getDescription()));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(view, webResourceRequest, webResourceResponse);
        Log.e(TAG, String.format("onReceivedHttpError:[%d]%s [msg]%s", Integer.valueOf(webResourceResponse.getStatusCode()), webResourceRequest.getUrl(), webResourceResponse.getReasonPhrase()));
    }
}
