/*
 * Downloads one URL synchronously on the calling thread into a .tmp file beside the target, then
 * replaces the target with it, so a failed download never leaves a partial file under the final
 * name. Progress goes to an optional listener held weakly. An entity attached by the caller comes
 * back through this object when the listener is told of completion. On error, the exception is
 * logged, the temp file deleted and the error reported through the global event.
 */
package com.torritor.sy.sdk.core.http.download;

import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载一个文件：先写入 .tmp 再改名，进度按百分比回调
 */
public class DownloadRunnable implements Runnable {

    public static final String TAG = "sy-download";

    private final OkHttpClient client;
    private final String url;
    private final File outputFile;
    private Object entity;
    /**
     * Weak so that a listener such as a screen can be collected while the download runs; once it
     * is gone, notices are dropped. Starting with an empty reference avoids a null check.
     */
    private WeakReference<OnProgressListener> onProgressWeakReference = new WeakReference<>(null);

    public DownloadRunnable(OkHttpClient client, String url, File outputFile) {
        this.client = client;
        this.url = url;
        this.outputFile = outputFile;
    }

    /**
     * 随下载携带的数据，完成时由 getEntity() 取回
     */
    public void setEntity(Object entity) {
        this.entity = entity;
    }

    public Object getEntity() {
        return entity;
    }

    public void setOnProgressWeakReference(OnProgressListener listener) {
        this.onProgressWeakReference = new WeakReference<>(listener);
    }

    @Override
    public void run() {
        File parent = outputFile.getParentFile();
        // A directory that cannot be created is only logged. The FileOutputStream below then fails
        // and the error ends up in the catch.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.e(TAG, "run: 无法创建目录 " + parent);
        }
        File tmp = new File(outputFile.getPath() + ".tmp");
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("下载失败 " + response.code() + " " + url);
            }
            // contentLength is -1 when the size is unknown, and then only 0 and 100 are reported.
            long total = body.contentLength();
            long current = 0;
            progress(0);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (total > 0) {
                        // For example, 4096 of 8192 bytes gives 50.0. The division is done in
                        // double so that the result keeps its fraction.
                        progress(current * 100d / total);
                    }
                }
            }
            // renameTo can fail while the destination exists, so the old file is removed first.
            if (outputFile.exists() && !outputFile.delete()) {
                throw new IOException("无法覆盖 " + outputFile);
            }
            if (!tmp.renameTo(outputFile)) {
                throw new IOException("无法保存 " + outputFile);
            }
            progress(100);
            OnProgressListener listener = onProgressWeakReference.get();
            if (listener != null) {
                // Runs on whichever thread executed run, not necessarily the UI thread.
                listener.downloadFinish(outputFile, this);
            }
        } catch (Exception e) {
            Log.e(TAG, "run: " + url, e);
            // Removes any partial temp file. The result is ignored because the file may not exist.
            tmp.delete();
            SyGlobalUtils.event().throwErr(e);
        }
    }

    private void progress(double progress) {
        OnProgressListener listener = onProgressWeakReference.get();
        if (listener != null) {
            listener.downloadProgress(progress);
        }
    }
}
