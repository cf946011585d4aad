/*
 * Plugs Gson into Retrofit for every request and response type. Request objects are serialized to
 * JSON bodies. Response bodies are read fully into a string before parsing, so the raw text can
 * travel with a parse error.
 */
package com.torritor.sy.sdk.core.http.converter.gson;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson 转换：请求体写成 JSON；返回内容解析失败时抛出带原始内容的 RespJsonSyntaxException
 */
public final class RespGsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    private RespGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static RespGsonConverterFactory create() {
        return new RespGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returned for every type, so this factory claims all response types, and a converter
        // added after it would never be consulted.
        return (Converter<ResponseBody, Object>) body -> {
            // Reads the whole body into memory. An empty body makes fromJson return null.
            String text = body.string();
            try {
                return gson.fromJson(text, type);
            } catch (JsonSyntaxException e) {
                throw new RespJsonSyntaxException(text, e);
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Serializing with the declared type keeps generic parameters, for example those of a
        // Map<String, String> body.
        return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON, gson.toJson(value, type));
    }
}
