/*
 * Callback that hands back one boolean, true when permission was agreed.
 */
package com.torritor.sy.sdk.core.listener;

public interface RequestPermissionCallback {
    void callback(boolean agree);
}
