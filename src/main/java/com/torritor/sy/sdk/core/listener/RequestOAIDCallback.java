/*
 * Callback that hands back one String, the OAID a CPS plugin supplies.
 */
package com.torritor.sy.sdk.core.listener;

public interface RequestOAIDCallback {
    void invoke(String oaid);
}
