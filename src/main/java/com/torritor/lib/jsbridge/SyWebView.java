/*
 * A bridge WebView that holds back native-to-page handler calls until the page reports progress
 * 100, then replays them in arrival order. onPageLoadStart clears the loaded flag, so each new
 * navigation queues calls again, and onPageLoadProgress(100) sets the flag and drains the queue.
 * The view installs its own client and chrome client at construction. The create and register
 * methods pass the work to SyWeb and SyBridge, with a Gson that serializes nulls unless one is
 * supplied.
 */
package com.torritor.lib.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torritor.lib.jsbridge.proxy.CallHandlerBean;
import com.torritor.lib.jsbridge.proxy.SyWeb;
import com.torritor.lib.jsbridge.register.SyBridge;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SyWebView extends BridgeWebView {
    public static final String TAG = "手游WebView";
    /**
     * Each SyWebView has its own queue; its calls are replayed when this view finishes loading.
     */
    public final ConcurrentLinkedQueue<CallHandlerBean> callHandlerQueue = new ConcurrentLinkedQueue<>();
    /**
     * Controls only the debug log lines; the client's error logs do not depend on it.
     */
    private boolean isDebug = false;
    /**
     * Written from page callbacks and read in callHandler; volatile so that a thread making calls
     * sees the latest value.
     */
    private volatile boolean loadFinish = false;

    /**
     * Empty hook for subclasses, called by SyWebViewClient on page finish; it does not touch the
     * loaded flag, since only progress 100 sets it.
     */
    protected void onPageLoadFinish(String url) {
    }

    public boolean isDebug() {
        return this.isDebug;
    }

    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    public SyWebView(Context context) {
        super(context);
        init(context);
    }

    public SyWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public SyWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        // The view may have no background drawable, so alpha is set only when one exists.
        if (getBackground() != null) {
            getBackground().setAlpha(0);
        }
        WebSettings settings = getSettings();
        // With MIXED_CONTENT_NEVER_ALLOW an HTTPS page
        // loads no HTTP resources.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Turns on DOM storage, such as localStorage, for loaded pages.
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Accepts third-party cookies for this view only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        // Goes through the SyWebViewClient overload so that page start and finish reach this
        // view's hooks.
        setWebViewClient(new SyWebViewClient(this));
        setWebChromeClient(new SyWebChromeClient(this));
    }

    /**
     * The bridge base class builds its client through this method, so it gets the same client type
     * with the hooks wired.
     */
    @Override
    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new SyWebViewClient(this);
    }

    public void setWebViewClient(SyWebViewClient syWebViewClient) {
        super.setWebViewClient(syWebViewClient);
    }

    /**
     * A client that does not call onPageLoadStart leaves the loaded flag set across navigations,
     * so calls are no longer queued during later loads.
     */
    @Override
    @Deprecated
    public void setWebViewClient(WebViewClient webViewClient) {
        super.setWebViewClient(webViewClient);
    }

    public void setWebChromeClient(SyWebChromeClient syWebChromeClient) {
        super.setWebChromeClient(syWebChromeClient);
    }

    @Override
    @Deprecated
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        super.setWebChromeClient(webChromeClient);
    }

    protected void onPageLoadStart(String url, Bitmap favicon) {
        // Cleared on every page start so that calls made during the new load are queued rather
        // than sent before it completes.
        this.loadFinish = false;
    }

    protected void onPageLoadProgress(int progress) {
        // Only exactly 100 counts; lower values do nothing, and a repeated 100 drains a queue that
        // may already be empty.
        if (100 == progress) {
            if (this.isDebug) {
                Log.d(TAG, "onProgressChanged: 加载完成(100)");
            }
            // The flag is set before draining, so new calls go straight through while the queue
            // empties.
            this.loadFinish = true;
            consumeQueue();
        }
    }

    @Override
    public void callHandler(String handlerName, String data, CallBackFunction callBackFunction) {
        // Calls made before the flag is set wait in this view's queue and receive no reply until it
        // is drained.
        if (this.loadFinish) {
            super.callHandler(handlerName, data, callBackFunction);
            if (this.isDebug) {
                Log.d(TAG, String.format("callHandler: 直接执行事件:%s(%s)", handlerName, data));
            }
        } else {
            callHandlerQueue.add(new CallHandlerBean(handlerName, data, callBackFunction));
            if (this.isDebug) {
                Log.d(TAG, String.format("callHandler: 新增事件:%s(%s)", handlerName, data));
            }
        }
    }

    /**
     * Synchronized so two drains on this instance cannot interleave.
     */
    private synchronized void consumeQueue() {
        while (true) {
            // poll returns null once the queue is empty, which ends the loop; calls added during
            // the drain are picked up in the same pass.
            CallHandlerBean call = callHandlerQueue.poll();
            if (call == null) {
                return;
            }
            if (this.isDebug) {
                Log.d(TAG, String.format("消费事件: %s(%s)", call.getHandlerName(), call.getData()));
            }
            // super.callHandler skips the loaded check, so replayed calls are never queued again.
            super.callHandler(call.getHandlerName(), call.getData(), call.getCallBack());
        }
    }

    public <T> T create(Class<T> type) {
        // The default Gson writes null fields instead of dropping them.
        return create(type, new GsonBuilder().serializeNulls().create());
    }

    public <T> T create(Class<T> type, Gson gson) {
        return SyWeb.create(this, type, gson);
    }

    public void register(WebBridgeObserver webBridgeObserver) {
        // Registers with no exception listener.
        register(new GsonBuilder().serializeNulls().create(), webBridgeObserver, null);
    }

    public void register(WebBridgeObserver webBridgeObserver, SyBridge.SyBridgeExceptionListener syBridgeExceptionListener) {
        register(new GsonBuilder().serializeNulls().create(), webBridgeObserver, syBridgeExceptionListener);
    }

    public void register(Gson gson, WebBridgeObserver webBridgeObserver, SyBridge.SyBridgeExceptionListener syBridgeExceptionListener) {
        SyBridge.register(this, gson, webBridgeObserver, syBridgeExceptionListener);
    }
}
