/*
 * register scans the observer's classes from the concrete class up. For each @SyHandler name not
 * yet seen, it wraps the method in a bridge handler. That handler builds arguments from the page's
 * data, invokes the method reflectively and replies. The exception method is looked up once,
 * before the scan, and every handler made in that call shares it. The set of names lives only for
 * one call, so calling register again repeats every registration on the web view.
 */
package com.torritor.lib.jsbridge.register;

import android.util.Log;

import com.google.gson.Gson;
import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.SyWebView;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * Registers an observer's @SyHandler methods, private ones and those of its superclasses included,
 * as bridge handlers of a SyWebView. A subclass method wins over a superclass one of the same name.
 * Parameters: a plain String or @DataBody gets the page's data as sent, @ToJson gets it parsed by
 * Gson. A String result is replied as is, another object as JSON, void sends no reply.
 * What a handler throws goes to the observer's @SyRegisterException method, else to the listener.
 */
public final class SyBridge {
    private static final String TAG = "手游WebView";

    private SyBridge() {
    }

    public interface SyBridgeExceptionListener {
        void exception(String handlerName, Throwable throwable);
    }

    /**
     * A null observer does nothing, while webView must be non-null. The listener may be null, and
     * then failures are only logged.
     */
    public static void register(SyWebView webView, Gson gson, WebBridgeObserver observer, SyBridgeExceptionListener listener) {
        if (observer == null) {
            return;
        }
        Method exceptionMethod = findExceptionMethod(observer.getClass());
        // The scan starts at the concrete class, so a subclass claims a name first, and add
        // returning false skips later methods of that name. Within one class the order of
        // getDeclaredMethods is unspecified, so two methods with the same name there are picked
        // arbitrarily.
        Set<String> names = new HashSet<>();
        // Only the superclass chain is walked, so annotated methods declared in interfaces are
        // never found.
        for (Class<?> c = observer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SyHandler syHandler = method.getAnnotation(SyHandler.class);
                if (syHandler == null || !names.add(syHandler.value())) {
                    continue;
                }
                // Lets private methods and methods of non-public classes be invoked. It is set
                // once here, not on every call.
                method.setAccessible(true);
                final String name = syHandler.value();
                webView.registerHandler(name, (data, function) -> {
                    try {
                        // Arguments are rebuilt from data on every call from the page.
                        Object result = method.invoke(observer, arguments(gson, method, data));
                        // A non-void method always replies, even when it returns null. For
                        // example, returning "ok" sends ok, and returning a Map of a to 1 sends
                        // {"a":1}.
                        if (method.getReturnType() != void.class) {
                            function.onCallBack(result == null || result instanceof String ? (String) result : gson.toJson(result));
                        }
                    } catch (Throwable t) {
                        // Method.invoke wraps what the handler threw in InvocationTargetException,
                        // so that wrapper is unwrapped. Failures while building arguments, such as
                        // a Gson parse error or an IllegalArgumentException from invoke, are
                        // passed on as they are.
                        Throwable cause = t instanceof InvocationTargetException && t.getCause() != null ? t.getCause() : t;
                        // After an exception no reply is sent, so the page's callback gets nothing
                        // for this call.
                        onException(observer, exceptionMethod, listener, name, cause);
                    }
                });
                if (webView.isDebug()) {
                    Log.d(TAG, "register: " + name + " -> " + method);
                }
            }
        }
    }

    private static Object[] arguments(Gson gson, Method method, String data) {
        Type[] types = method.getGenericParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (has(annotations[i], ToJson.class)) {
                args[i] = gson.fromJson(data, types[i]);
            } else {
                // Any parameter without @ToJson gets the raw String. Its type must accept a
                // String, or invoke throws IllegalArgumentException, and that goes to onException.
                args[i] = data;
            }
        }
        return args;
    }

    /**
     * Compares exact annotation types, so an annotation only counts when it is that type itself.
     */
    private static boolean has(Annotation[] annotations, Class<? extends Annotation> type) {
        for (Annotation annotation : annotations) {
            if (annotation.annotationType() == type) {
                return true;
            }
        }
        return false;
    }

    private static Method findExceptionMethod(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(SyRegisterException.class)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * The observer's exception method is tried first. If it is missing or itself throws, the
     * listener gets the original throwable, and with no listener it is only logged. A failing
     * exception method is therefore logged and then still reported to the listener.
     */
    private static void onException(WebBridgeObserver observer, Method exceptionMethod, SyBridgeExceptionListener listener, String name, Throwable throwable) {
        if (exceptionMethod != null) {
            try {
                exceptionMethod.invoke(observer, throwable);
                return;
            } catch (Exception e) {
                Log.e(TAG, "@SyRegisterException failed: " + name, e);
            }
        }
        if (listener != null) {
            listener.exception(name, throwable);
        } else {
            Log.e(TAG, "handler failed: " + name, throwable);
        }
    }
}
