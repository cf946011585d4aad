/*
 * Stand-in for com.zhy.http.okhttp.request.RequestCall of the okhttputils library (not served):
 * sends the form POST through okhttp3 and calls the callback once, on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, String> params;

    public RequestCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * A 2xx answer goes to onResponse with its body; a failed request or any other status goes to
     * onError. The request id is always 0.
     */
    public void execute(StringCallback callback) {
        final int id = 0;
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("request failed, response code: " + response.code());
                        MAIN.post(() -> callback.onError(call, e, id));
                        return;
                    }
                    String text = body.string();
                    MAIN.post(() -> callback.onResponse(text, id));
                } catch (IOException e) {
                    MAIN.post(() -> callback.onError(call, e, id));
                }
            }
        });
    }
}
