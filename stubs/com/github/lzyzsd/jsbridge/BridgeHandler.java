/*
 * Stand-in for com.github.lzyzsd.jsbridge.BridgeHandler (the JsBridge library, which is not served
 * here): a handler the page calls by name.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
