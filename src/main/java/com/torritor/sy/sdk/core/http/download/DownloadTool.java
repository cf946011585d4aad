/*
 * Pairs one DownloadRunnable with a UtilFactory; submit() passes that runnable to the executor
 * returned by async() and hands back its Future, while getRunnable() returns the same instance.
 */
package com.torritor.sy.sdk.core.http.download;

import com.torritor.sy.sdk.core.factory.UtilFactory;

import java.util.concurrent.Future;

/**
 * 持有一次下载任务，submit() 后在后台线程执行
 */
public class DownloadTool {

    private final UtilFactory utilFactory;
    private final DownloadRunnable runnable;

    public DownloadTool(UtilFactory utilFactory, DownloadRunnable runnable) {
        this.utilFactory = utilFactory;
        this.runnable = runnable;
    }

    public DownloadRunnable getRunnable() {
        return runnable;
    }

    /**
     * Each call submits the same runnable instance again.
     */
    public Future<?> submit() {
        return utilFactory.async().submit(runnable);
    }
}
