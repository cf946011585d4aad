package com.torritor.android.util.picture.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small picture loader: downloads an image URL into the app's cache dir (one file per URL) and
 * sets cached images on ImageViews.
 */
public final class SyIMG {

    private static final String TAG = "sy-img";

    private static final SyIMG INSTANCE = new SyIMG();

    /**
     * One background thread: a load queued after a download of the same URL finds the cached file.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sy-img");
        t.setDaemon(true);
        return t;
    });

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private SyIMG() {
    }

    public static SyIMG get() {
        return INSTANCE;
    }

    /**
     * Downloads the image into the cache in the background, unless it is cached already.
     */
    public void downloadCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = Utils.getApp();
        executor.submit(() -> cacheFile(context, url));
    }

    public Request with(Fragment fragment) {
        return new Request(fragment);
    }

    public final class Request {
        private final Fragment fragment;
        private String url;

        private Request(Fragment fragment) {
            this.fragment = fragment;
        }

        public Request load(String url) {
            this.url = url;
            return this;
        }

        /**
         * Sets the cached image, downloading it first when it is not cached, on the UI thread.
         * Nothing is set when the download fails or the fragment is gone by then.
         */
        public void into(ImageView imageView) {
            final String u = url;
            if (TextUtils.isEmpty(u)) {
                return;
            }
            Context context = Utils.getApp();
            executor.submit(() -> {
                File file = cacheFile(context, u);
                if (file == null) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap == null) {
                    Log.w(TAG, "not an image: " + u);
                    return;
                }
                uiHandler.post(() -> {
                    if (fragment.isAdded()) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            });
        }
    }

    /**
     * Returns the cached file for the URL, downloading it first if needed; null on failure.
     * Runs on the background thread; the context is taken on the caller's (main) thread, where
     * Utils.getApp can set itself up.
     */
    private File cacheFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "sy_img");
        File file = new File(dir, EncryptUtils.encryptMD5ToString(url));
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        HttpURLConnection connection = null;
        File temp = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                Log.w(TAG, "cannot create " + dir);
                return null;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(20_000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "download " + url + " -> " + code);
                return null;
            }
            // Written to a temp file first, so a broken download never looks cached.
            temp = File.createTempFile("sy-img", ".tmp", dir);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (!temp.renameTo(file)) {
                Log.w(TAG, "cannot rename to " + file);
                return null;
            }
            temp = null;
            return file;
        } catch (Exception e) {
            Log.w(TAG, "download " + url + " failed", e);
            return null;
        } finally {
            if (temp != null) {
                temp.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
