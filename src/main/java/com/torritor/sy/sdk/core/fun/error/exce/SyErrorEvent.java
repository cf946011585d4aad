package com.torritor.sy.sdk.core.fun.error.exce;

import android.app.Application;

import com.torritor.sy.sdk.core.listener.RequestFinishListener;

/**
 * 错误上报
 */
public interface SyErrorEvent {

    /**
     * Installs the crash handler that reports uncaught exceptions.
     */
    void syErrorInitApplication(Application application);

    /**
     * Reports the throwable; the listener is told once the report has been answered or has failed.
     */
    void throwErr(String errorPrefix, Throwable throwable, RequestFinishListener listener);

    default void throwErr(Throwable throwable) {
        SyErrorEvent$_CC.$default$throwErr(this, throwable);
    }

    default void throwErr(String errorPrefix, Throwable throwable) {
        SyErrorEvent$_CC.$default$throwErr(this, errorPrefix, throwable);
    }
}
