package com.torritor.sy.sdk.core.fun;

/**
 * Marks the event interfaces whose implementations SyAutoInstance.getSyEventCallback collects.
 */
public interface SyEventCallback {
}
