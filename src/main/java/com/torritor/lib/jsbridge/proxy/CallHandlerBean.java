/*
 * Immutable record of one deferred bridge call. It holds the handler name, the payload text and
 * the reply callback, all fixed in the constructor.
 */
package com.torritor.lib.jsbridge.proxy;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * A bridge call held back until the page has loaded.
 */
public class CallHandlerBean {
    private final String handlerName;
    private final String data;
    /**
     * Nothing here checks for null, so a call made without a reply listener can carry a null
     * callback.
     */
    private final CallBackFunction callBack;

    public CallHandlerBean(String handlerName, String data, CallBackFunction callBack) {
        this.handlerName = handlerName;
        this.data = data;
        this.callBack = callBack;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getData() {
        return data;
    }

    public CallBackFunction getCallBack() {
        return callBack;
    }
}
