package com.torritor.sy.sdk.core.utils.sync;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public interface AsyncFactory {
    /** Runs r on the SDK's worker pool. */
    Future<?> submit(Runnable r);

    /** Runs r on the main thread: at once when already there, else posted. */
    void uiThread(Runnable r);

    SyHandler mainUiHandler();

    ScheduledExecutorService getScheduled();
}
