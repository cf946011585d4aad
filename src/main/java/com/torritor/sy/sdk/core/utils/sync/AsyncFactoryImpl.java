/*
 * Implements AsyncFactory with a cached pool for one-off work, a single-thread scheduler for timed
 * work, and a main-thread SyHandler created on first use. All of its threads are daemons, so they
 * never stop the JVM from exiting.
 */
package com.torritor.sy.sdk.core.utils.sync;

import android.os.Looper;

import com.torritor.sy.sdk.core.factory.UtilFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public class AsyncFactoryImpl implements AsyncFactory {
    /**
     * The cached pool creates threads as needed and reuses idle ones; every thread is named
     * sy-async.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(daemon("sy-async"));
    /**
     * A single thread means scheduled tasks run one at a time.
     */
    private final ScheduledExecutorService scheduled = Executors.newSingleThreadScheduledExecutor(daemon("sy-scheduled"));
    private SyHandler mainUiHandler;

    public AsyncFactoryImpl(UtilFactory utilFactory) {
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    @Override
    public Future<?> submit(Runnable r) {
        return executor.submit(r);
    }

    @Override
    public void uiThread(Runnable r) {
        // On the main thread r runs synchronously, so it has finished by the time uiThread
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainUiHandler().post(r);
        }
    }

    @Override
    public synchronized SyHandler mainUiHandler() {
        if (mainUiHandler == null) {
            mainUiHandler = SyHandler.getUi();
        }
        return mainUiHandler;
    }

    @Override
    public ScheduledExecutorService getScheduled() {
        return scheduled;
    }
}
