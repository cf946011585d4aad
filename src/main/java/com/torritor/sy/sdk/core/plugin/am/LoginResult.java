/*
 * The three outcomes of a market sign-in, passed to AppMarketLoginCallback.done.
 */
package com.torritor.sy.sdk.core.plugin.am;

public enum LoginResult {
    SUCCESS,
    CANCEL,
    FAILURE
}
