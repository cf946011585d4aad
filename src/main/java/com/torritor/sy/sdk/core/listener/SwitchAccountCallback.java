/*
 * Callback with no arguments, run once an account switch is confirmed.
 */
package com.torritor.sy.sdk.core.listener;

public interface SwitchAccountCallback {
    void switchAccountYes();
}
