package com.torritor.sy.sdk.core.utils.lifecycle;

/**
 * The host activity's phases that reach the modules' @SyLifecycle methods.
 */
public enum SyLifeType {
    initActivity,
    onCreate,
    onStart,
    onResume,
    onDestroy
}
