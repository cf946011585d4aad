/*
 * Stand-in for com.zhy.http.okhttp.callback.StringCallback of the okhttputils library (not
 * served): the answer of a request as text, delivered on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
