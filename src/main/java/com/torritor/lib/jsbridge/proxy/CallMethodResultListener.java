package com.torritor.lib.jsbridge.proxy;

/**
 * Receives the page's raw reply to a SyWeb.Call.
 */
public interface CallMethodResultListener {
    void invoke(String result);
}
