package com.torritor.sy.sdk.core.plugin.am;

/**
 * Listener handed to a market plugin's pay. Nothing in this app pays through a market plugin,
 * so it declares nothing yet.
 */
public interface ThirdPayResultListener {
}
