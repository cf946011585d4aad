/*
 * Stand-in for com.github.lzyzsd.jsbridge.CallBackFunction (the JsBridge library, which is not
 * served here): receives the reply to a bridge message.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
