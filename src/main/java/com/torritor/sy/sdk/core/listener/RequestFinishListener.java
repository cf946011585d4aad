/*
 * Callback with no arguments, run once a request has finished.
 */
package com.torritor.sy.sdk.core.listener;

public interface RequestFinishListener {
    void finish();
}
