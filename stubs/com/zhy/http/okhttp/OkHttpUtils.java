/*
 * Stand-in for com.zhy.http.okhttp.OkHttpUtils of the okhttputils library (not served). Only the
 * form POST is here: post().url().addParams()...build().execute(callback) hands the request to
 * okhttp3 and calls the callback on the main thread.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
