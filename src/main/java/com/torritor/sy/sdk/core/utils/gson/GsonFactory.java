/*
 * Converts objects to JSON text and back, with the target given either as a Class or as a generic
 * Type.
 */
package com.torritor.sy.sdk.core.utils.gson;

import java.lang.reflect.Type;

public interface GsonFactory {
    String toJson(Object o);

    <T> T from(String json, Class<T> clazz);

    <T> T from(String json, Type type);
}
