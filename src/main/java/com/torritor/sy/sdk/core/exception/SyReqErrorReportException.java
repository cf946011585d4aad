/*
 * Wraps a failed Retrofit call in an exception whose message is a JSON object describing the
 * request and the failure, while the original error stays as the cause. make reads the URL,
 * method, current time and body from the call's request, then adds response details for HTTP
 * errors and JSON parse errors.
 */
package com.torritor.sy.sdk.core.exception;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.http.converter.gson.RespJsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class SyReqErrorReportException extends Exception {

    /**
     * Shared static SimpleDateFormat, which is not thread-safe, so make formats under its lock.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public SyReqErrorReportException(String message, Throwable cause) {
        super(message, cause);
    }

    public static SyReqErrorReportException make(Call<?> call, Throwable e) {

        Map<String, String> param = new HashMap<>();

        Request request = call.request();


        param.put("requestUrl", request.url().toString());
        synchronized (dateFormat) {
            param.put("time", dateFormat.format(System.currentTimeMillis()));
        }
        param.put("method", request.method());
        param.put("apkVersion", "3.2.33");

        try {
            RequestBody body = request.body();
            if (body != null) {
                // The body is copied into an okio Buffer and decoded as UTF-8; a failure here is
                // printed and only drops requestBody from the report.
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                param.put("requestBody", buffer.readUtf8());
            }
        } catch (Exception bodyError) {
            bodyError.printStackTrace();
        }


        // Only these two error types add response fields; any other cause leaves the map with the
        // request data alone.
        if (e instanceof HttpException) {
            Response<?> response = ((HttpException) e).response();
            param.put("response_type", "http error");
            // -1 stands for an HttpException that carries no response.
            param.put("response_code", String.valueOf(response != null ? response.code() : -1));
        } else if (e instanceof RespJsonSyntaxException) {
            param.put("response_type", "gson format error");
            try {
                param.put("response_body", ((RespJsonSyntaxException) e).getResponseBody());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return new SyReqErrorReportException(new Gson().toJson(param), e);
    }
}
