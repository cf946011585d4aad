package com.torritor.lib.jsbridge.register;

/**
 * Marker for objects whose @SyHandler methods SyBridge registers on a SyWebView.
 */
public interface WebBridgeObserver {
}
