/*
 * Callback with no arguments and no result, run to handle logout.
 */
package com.torritor.sy.sdk.core.listener;

public interface LogoutCallback {
    void logout();
}
