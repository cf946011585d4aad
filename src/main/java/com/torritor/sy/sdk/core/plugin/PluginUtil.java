package com.torritor.sy.sdk.core.plugin;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * Finds a plugin the way OtherLogin does: a class of a known name, when it is in the app, hands
 * out the plugin from its static getInstance().
 */
public final class PluginUtil {

    private static final String INSTANCE_METHOD = "getInstance";

    private PluginUtil() {
    }

    /**
     * The object className's getInstance() returns, when that class is present and the object is
     * a type; otherwise null.
     */
    private static <T> T find(String className, Class<T> type, String tag) {
        try {
            Object instance = Class.forName(className).getMethod(INSTANCE_METHOD).invoke(null);
            if (type.isInstance(instance)) {
                Log.v(tag, "find: 找到插件 " + instance.getClass().getSimpleName());
                return type.cast(instance);
            }
            Log.e(tag, "find: " + className + " 没有给出 " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            Log.i(tag, "find: 没有插件 " + className + "，使用默认");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(tag, "find: 插件 " + className + " 无法取得", e);
        }
        return null;
    }

    /**
     * One plugin, looked up once on first use; the answer, found or not, is kept.
     */
    public static final class Lookup<T> {
        private final String className;
        private final Class<T> type;
        private final String tag;
        private volatile boolean searched;
        private volatile T instance;

        public Lookup(String className, Class<T> type, String tag) {
            this.className = className;
            this.type = type;
            this.tag = tag;
        }

        /**
         * The plugin, or null when there is none.
         */
        public T get() {
            if (!searched) {
                synchronized (this) {
                    if (!searched) {
                        instance = find(className, type, tag);
                        searched = true;
                    }
                }
            }
            return instance;
        }
    }
}
