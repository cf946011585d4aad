package com.torritor.lib.jsbridge.proxy;

import com.google.gson.Gson;
import com.torritor.auto.service.Auto;
import com.torritor.lib.jsbridge.SyWebView;

/**
 * Builds a proxy whose @SyCallHandler methods call the page's handlers through the SyWebView.
 * The one argument, if any, is sent as is when it is a String and as JSON otherwise. A void
 * method sends at once and ignores the reply; a method returning Call sends only when invoked.
 */
public final class SyWeb {

    private SyWeb() {
    }

    public interface Call {
        void invoke();

        void invoke(CallMethodResultListener listener);
    }

    public static <T> T create(SyWebView webView, Class<T> cls, Gson gson) {
        return Auto.proxy(cls, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return Auto.objectMethod(proxy, method, args, "SyWeb proxy for " + cls.getName());
            }
            SyCallHandler callHandler = method.getAnnotation(SyCallHandler.class);
            if (callHandler == null) {
                throw new UnsupportedOperationException(method + " has no @SyCallHandler");
            }
            final String name = callHandler.value();
            final String data = toData(gson, args);
            Class<?> returnType = method.getReturnType();
            if (returnType == void.class) {
                webView.callHandler(name, data, null);
                return null;
            }
            if (returnType == Call.class) {
                return new Call() {
                    @Override
                    public void invoke() {
                        webView.callHandler(name, data, null);
                    }

                    @Override
                    public void invoke(CallMethodResultListener listener) {
                        webView.callHandler(name, data, listener::invoke);
                    }
                };
            }
            throw new UnsupportedOperationException(method + " must return void or SyWeb.Call");
        });
    }

    private static String toData(Gson gson, Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }
        Object arg = args[0];
        if (arg == null || arg instanceof String) {
            return (String) arg;
        }
        return gson.toJson(arg);
    }
}
