/*
 * Parses a JSON reply into a typed entity with Gson and hands it to the subclass's invoke. Any
 * parse error or exception thrown by the handler is routed to failure, which logs it by default.
 * Each constructor sets either a Class or a TypeToken; the TypeToken form covers generic types
 * such as lists.
 */
package com.torritor.lib.jsbridge.proxy;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public abstract class SyWebCallEntityListener<T> implements CallMethodResultListener {
    private final Gson gson;
    private TypeToken<T> typeToken;
    private Class<T> tClass;

    public abstract void invoke(T entity) throws Exception;

    public SyWebCallEntityListener(Class<T> tClass) {
        this.tClass = tClass;
        this.gson = new Gson();
    }

    public SyWebCallEntityListener(Gson gson, Class<T> tClass) {
        this.gson = gson;
        this.tClass = tClass;
    }

    public SyWebCallEntityListener(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
        this.gson = new Gson();
    }

    public SyWebCallEntityListener(Gson gson, TypeToken<T> typeToken) {
        this.gson = gson;
        this.typeToken = typeToken;
    }

    /**
     * Override this to handle errors; the default only logs the raw JSON together with the
     * exception.
     */
    public void failure(String json, Exception exception) {
        Log.e("手游WebView", "failure: " + json, exception);
    }

    @Override
    public void invoke(String json) {
        try {
            Object entity = null;
            // tClass is checked first; if both tClass and typeToken are null, entity stays null
            // and the subclass receives null.
            if (this.tClass != null) {
                entity = this.gson.fromJson(json, this.tClass);
            } else {
                if (typeToken != null) {
                    entity = this.gson.fromJson(json, typeToken.getType());
                }
            }
            // Unchecked cast; anything the subclass throws is caught below and passed to failure
            // with the same JSON.
            invoke((T) entity);
        } catch (Exception e) {
            failure(json, e);
        }
    }
}
