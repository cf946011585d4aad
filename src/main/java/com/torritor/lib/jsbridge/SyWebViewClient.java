/*
 * A bridge web client that tells its SyWebView when pages start and finish, and logs each
 * intercepted request when the view's debug flag is on. It logs load and HTTP errors every time.
 * Each override calls the base class first, so the bridge's own handling still runs.
 */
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
    /**
     * Kept for the debug check; the page callbacks use the view argument instead.
     */
    private final SyWebView webView;

    public SyWebViewClient(SyWebView syWebView) {
        super(syWebView);
        this.webView = syWebView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The base class runs first, then the cast below requires the view to be a SyWebView, else
        // ClassCastException.
        super.onPageStarted(view, url, favicon);
        ((SyWebView) view).onPageLoadStart(url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ((SyWebView) view).onPageLoadFinish(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
        if (this.webView.isDebug()) {
            Log.d(TAG, String.format("HTTP:[%s]: %s", webResourceRequest.getMethod(), webResourceRequest.getUrl()));
        }
        // Only logs; the base result is returned unchanged, so no request is altered here.
        return super.shouldInterceptRequest(view, webResourceRequest);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Older error callback, which receives the code and URL directly; logged whatever the
        // debug flag.
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e(TAG, String.format("onReceivedError:[%d]%s [msg]%s", errorCode, failingUrl, description));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(view, webResourceRequest, webResourceError);
        // Newer overload; the code, URL and description are read from the request and error
        // objects.
        Log.e(TAG, String.format("onReceivedError:[%d]%s [msg]%s", webResourceError.getErrorCode(), webResourceRequest.getUrl(), webResourceError.getDescription()));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(view, webResourceRequest, webResourceResponse);
        // Logged whatever the debug flag; the status code and reason phrase come from the
        // response.
        Log.e(TAG, String.format("onReceivedHttpError:[%d]%s [msg]%s", webResourceResponse.getStatusCode(), webResourceRequest.getUrl(), webResourceResponse.getReasonPhrase()));
    }
}
