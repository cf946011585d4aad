package com.torritor.auto.service;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Builds dynamic proxies for the SDK's interfaces and invokes methods reflectively.
 */
public final class Auto {

    private Auto() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T proxy(Class<T> clazz, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, handler);
    }

    /**
     * An EMPTY proxy: every call does nothing and returns the default value of its return type.
     */
    public static <T> T proxy(Class<T> clazz) {
        return proxy(clazz, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(proxy, method, args, "EmptyProxy@" + Integer.toHexString(System.identityHashCode(proxy)));
            }
            return defaultValue(method.getReturnType());
        });
    }

    /**
     * Invokes method on target, handing on the target's own exception rather than the reflective
     * wrapper.
     */
    public static Object methodInvoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * A proxy's own equals and hashCode (by identity) and toString (the name given).
     */
    public static Object objectMethod(Object proxy, Method method, Object[] args, String name) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return name;
        }
    }

    /**
     * null, or for a primitive type its zero value (false, 0, '\0'), read from a one-element array.
     */
    private static Object defaultValue(Class<?> type) {
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
