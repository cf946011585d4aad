package com.torritor.sy.sdk.core.plugin.othinLogin;

import android.util.Log;

import com.torritor.auto.service.Auto;
import com.torritor.sy.sdk.core.utils.Utils;

import java.lang.reflect.InvocationTargetException;

public class OtherLogin {
    public static final String TAG="sy-other-login";
    public static final OtherLoginPlugin EMPTY_FACTORY= Auto.proxy(OtherLoginPlugin.class);

    private static final String ABSTRACT_CLASS_NAME="com.torritor.sy.sdk.plugin.other.login.OtherLoginPluginSingle";
    public static final String INSTANCE_METHOD="getInstance";
    private static OtherLoginPlugin instance;
    private static OtherLoginPlugin proxyInstance;
    private static volatile boolean showLog=true;


    /**
     * Returns the logging proxy around the registered plugin, or EMPTY_FACTORY when the registered
     * class or its getInstance method cannot be reached, or getInstance returns null. A failed
     * lookup is not cached, so every later call tries the reflection again.
     */
    public static OtherLoginPlugin singleInstance(){
        if (instance!=null&&proxyInstance!=null)return proxyInstance;
        // Both fields are checked again under the lock so that two threads racing past the first
        // check create only one proxy.
        synchronized (OtherLoginPlugin.class){
            if (instance!=null&&proxyInstance!=null)return proxyInstance;
            try {
                instance=(OtherLoginPlugin)Class.forName(ABSTRACT_CLASS_NAME).getMethod(INSTANCE_METHOD).invoke(null);
                if (instance==null)return EMPTY_FACTORY;
                // showLog makes only the first lookup, found or not, write a log line; a null from
                // getInstance writes none.
                if (showLog){
                    Log.v(TAG,"getSDKInterface: 找到其它登录方式注册类："+instance.getClass().getSimpleName());
                    showLog=false;
                }
                return (proxyInstance = Utils.logProxy(OtherLoginPlugin.class,instance,TAG));
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                if (showLog){
                    Log.e(TAG,"getSDKInterface:没有找到注册的 OtherLoginPlugin 类，使用默认");
                    showLog=false;
                }
                return EMPTY_FACTORY;
            }
        }
    }

    /**
     * Calls getInstance every time without caching, and is true only when it returns a non-null
     * object. Any reflection failure counts as not live.
     */
    public static boolean otherLoginIsLive(){
        boolean isLive=false;
        try {
            isLive=Class.forName(ABSTRACT_CLASS_NAME).getMethod(INSTANCE_METHOD).invoke(null)!=null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {}
        return isLive;
    }

}
