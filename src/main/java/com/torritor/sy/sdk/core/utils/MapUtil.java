package com.torritor.sy.sdk.core.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a mutable map in one expression: MapUtil.builder().put(k, v).build().
 */
public final class MapUtil {
    private MapUtil() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<String, Object> map = new HashMap<>();

        public Builder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        /**
         * Typed by the caller: report maps take Object values, request maps String ones.
         */
        @SuppressWarnings("unchecked")
        public <K, V> Map<K, V> build() {
            return (Map<K, V>) (Map<?, ?>) map;
        }
    }
}
