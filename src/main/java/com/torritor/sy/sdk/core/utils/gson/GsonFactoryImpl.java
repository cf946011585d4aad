/*
 * Implements GsonFactory with one Gson instance that is shared by all calls, which Gson permits
 * because it is thread-safe; constructorInit does nothing.
 */
package com.torritor.sy.sdk.core.utils.gson;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.listener.UtilModule;

import java.lang.reflect.Type;

public class GsonFactoryImpl implements GsonFactory, UtilModule {
    private final Gson gson = new Gson();

    @Override
    public void constructorInit() {
    }

    /**
     * Exposes the same instance for callers that need Gson features this interface does not offer.
     */
    public Gson gson() {
        return gson;
    }

    @Override
    public String toJson(Object o) {
        return gson.toJson(o);
    }

    @Override
    public <T> T from(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    @Override
    public <T> T from(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
