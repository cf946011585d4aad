package com.torritor.sy.sdk.core.http.download;

import java.io.File;

/**
 * 下载进度
 */
public interface OnProgressListener {

    /**
     * @param progress 百分比 0~100
     */
    void downloadProgress(double progress);

    /**
     * 下载完成
     */
    void downloadFinish(File outputFile, DownloadRunnable runnable);
}
