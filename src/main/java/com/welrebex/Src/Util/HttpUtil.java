package com.welrebex.Src.Util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Interface.CallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Asynchronous HTTP for the game shell. Every method returns at once and calls its callback
 * exactly once, failures included, on the main thread.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null data makes a GET. Otherwise the keys of data are posted as form fields. The callback
     * gets (true, body) for a 2xx answer, else (false, the error).
     */
    public static void httpRequest(String url, JSONObject data, BiCallBack<Boolean, String> callBack) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (data != null) {
                FormBody.Builder form = new FormBody.Builder();
                Iterator<String> it = data.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    form.add(key, data.optString(key));
                }
                builder.post(form.build());
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "httpRequest: " + url, e);
            mainHandler.post(() -> callBack.accept(false, e.toString()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "httpRequest failed: " + url, e);
                mainHandler.post(() -> callBack.accept(false, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success;
                String body;
                try (ResponseBody responseBody = response.body()) {
                    success = response.isSuccessful();
                    body = success ? responseBody.string() : "HTTP " + response.code();
                } catch (IOException e) {
                    success = false;
                    body = e.toString();
                }
                final boolean result = success;
                final String text = body;
                mainHandler.post(() -> callBack.accept(result, text));
            }
        });
    }

    /**
     * Byte size of the file at url: the Content-Length of a HEAD request. 0 when the request fails
     * or the server gives no length.
     */
    public static void getUrlContentLength(String url, CallBack<Integer> callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).head().build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getUrlContentLength: " + url, e);
            mainHandler.post(() -> callBack.accept(0));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "getUrlContentLength failed: " + url, e);
                mainHandler.post(() -> callBack.accept(0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int length = 0;
                String header = response.header("Content-Length");
                response.close();
                if (response.isSuccessful() && header != null) {
                    try {
                        length = Integer.parseInt(header.trim());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "getUrlContentLength: " + url + " Content-Length " + header);
                    }
                }
                final int size = length;
                mainHandler.post(() -> callBack.accept(size));
            }
        });
    }

    /**
     * Downloads url into dir/name, creating dir. The file is written under a temporary name and
     * renamed when complete. The callback gets the file, or null on failure.
     */
    public static void loadRes(String url, String dir, String name, CallBack<File> callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "loadRes: " + url, e);
            mainHandler.post(() -> callBack.accept(null));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "loadRes failed: " + url, e);
                mainHandler.post(() -> callBack.accept(null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File result = null;
                File folder = new File(dir);
                File file = new File(folder, name);
                File temp = new File(folder, name + ".tmp");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Downloads into one folder run at once: another may have just made it.
                    if (!folder.mkdirs() && !folder.isDirectory()) {
                        throw new IOException("mkdirs failed: " + folder);
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (file.exists() && !file.delete()) {
                        throw new IOException("delete failed: " + file);
                    }
                    if (!temp.renameTo(file)) {
                        throw new IOException("rename failed: " + file);
                    }
                    result = file;
                } catch (IOException e) {
                    Log.e(TAG, "loadRes: " + url, e);
                    temp.delete();
                }
                final File done = result;
                mainHandler.post(() -> callBack.accept(done));
            }
        });
    }
}
