/*
 * Stand-in for com.github.lzyzsd.jsbridge.BridgeWebView (the JsBridge library, which is not served
 * here). A small working replacement, not the published code:
 * - native -> page: callHandler sends {handlerName, data, callbackId} to the page through
 *   loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(...)");
 * - page -> native: the page script opens "yy://message/<url-encoded JSON>"; BridgeWebViewClient
 *   hands that URL to handleBridgeUrl, which either answers an earlier callHandler (responseId) or
 *   runs the handler registered under handlerName with a reply that goes back to the page.
 * Under Robolectric a WebView loads nothing, so a test or run plays the page by calling
 * handlePageMessage (a message from the page) or handleBridgeUrl (any bridge URL, replies too).
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BridgeWebView extends WebView {
    public static final String TAG = "BridgeWebView";
    public static final String SCHEME = "yy://";
    public static final String MESSAGE_PREFIX = SCHEME + "message/";

    /**
     * Page-side half of the bridge. It does nothing when already installed, so it can be sent again
     * before every message.
     */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1;"
            + "function send(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_PREFIX + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);"
            + "setTimeout(function(){f.parentNode.removeChild(f);},0);}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){var id='cb_'+(uid++)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(c){c(m.responseData);}return;}"
            + "var r=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=handlers[m.handlerName];if(h){h(m.data,r);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private static final CallBackFunction NO_REPLY = data -> {
    };

    private final Map<String, BridgeHandler> messageHandlers = new ConcurrentHashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<>();
    private final AtomicLong uniqueId = new AtomicLong();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Sends a message to the page's handler; responseCallback (may be null) gets the page's reply.
     */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "JAVA_CB_" + uniqueId.incrementAndGet() + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler: " + handlerName, e);
            return;
        }
        dispatchToPage(message.toString());
    }

    private void dispatchToPage(String messageJson) {
        final String js = "javascript:" + BRIDGE_JS
                + "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(messageJson) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            post(() -> loadUrl(js));
        }
    }

    /**
     * Page-side entry point: a message the page sends to the handler registered as handlerName.
     * reply (may be null) receives what the handler answers.
     */
    public void handlePageMessage(String handlerName, String data, CallBackFunction reply) {
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "handlePageMessage: no handler for " + handlerName);
            return;
        }
        handler.handler(data, reply != null ? reply : NO_REPLY);
    }

    /**
     * A bridge URL from the page, "yy://message/" + URL-encoded JSON: either
     * {responseId, responseData} answering a callHandler, or {handlerName, data, callbackId}.
     */
    public void handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(MESSAGE_PREFIX)) {
            Log.w(TAG, "handleBridgeUrl: not a bridge message: " + url);
            return;
        }
        JSONObject message;
        try {
            message = new JSONObject(Uri.decode(url.substring(MESSAGE_PREFIX.length())));
        } catch (JSONException e) {
            Log.e(TAG, "handleBridgeUrl: bad message " + url, e);
            return;
        }
        String responseId = stringOrNull(message, "responseId");
        if (responseId != null) {
            CallBackFunction callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(stringOrNull(message, "responseData"));
            }
            return;
        }
        final String callbackId = stringOrNull(message, "callbackId");
        CallBackFunction reply = null;
        if (callbackId != null) {
            reply = data -> {
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    Log.e(TAG, "reply: " + callbackId, e);
                    return;
                }
                dispatchToPage(response.toString());
            };
        }
        handlePageMessage(stringOrNull(message, "handlerName"), stringOrNull(message, "data"), reply);
    }

    /**
     * A JSON object or array value is handed on as its JSON text.
     */
    private static String stringOrNull(JSONObject object, String name) {
        Object value = object.opt(name);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }
}
