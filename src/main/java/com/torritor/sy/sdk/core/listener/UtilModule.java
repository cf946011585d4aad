package com.torritor.sy.sdk.core.listener;

/**
 * A module that finishes its set-up once every module has been constructed.
 */
public interface UtilModule {
    void constructorInit();
}
