/*
 * Finds the public methods of an object that carry SyLifecycle and calls them by reflection when a
 * matching lifecycle event is dispatched. The constructor builds a map from each SyLifeType named
 * in an annotation to the methods that carry it. invoke then calls those methods on the same
 * entity, filling every parameter that the Activity fits. isInvoke tells whether any method was
 * registered at all. Reflection failures are printed and passed to the global event error handler,
 * not rethrown.
 */
package com.torritor.sy.sdk.core.utils.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.utils.ListUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Lifecycle {
    public final static String TAG = "sy-lifecycle";
    private final Object entity;
    /**
     * One method can sit under several types, and if an annotation lists a type twice the method
     * is added twice for it and so runs twice per event.
     */
    private final Map<SyLifeType/*SyLifecycle.value*/, List<Method>> LIFE_TYPE_LIST_MAP = new HashMap<>();

    public Lifecycle(Object entity) {
        this.entity = entity;
        final Method[] methods = entity.getClass().getMethods();
        if (methods.length > 0) {
            //反射
            for (Method method : methods) {
                //获取方法上的注解
                final SyLifecycle annotation = method.getAnnotation(SyLifecycle.class);
                if (annotation != null) {
                    //在注解中获取数据
                    for (SyLifeType type : annotation.value()) {
                        //储存生命周期与方法的一对多关系
                        List<Method> list = LIFE_TYPE_LIST_MAP.get(type);
                        // Lists are made only when a method is about to be added, so every stored
                        // list holds at least one method.
                        if (list == null) LIFE_TYPE_LIST_MAP.put(type,list = new ArrayList<>());
                        list.add(method);
                        Log.d(TAG, String.format("Lifecycle: %s 注册 %s 为 %s",entity.getClass(),method.getName(),type.name()));
                    }
                }
            }
        }
    }

    /**
     * Given how the constructor fills the map, a non-empty map already means true; the per-entry
     * check only guards against empty or null lists.
     */
    public boolean isInvoke() {
        if (LIFE_TYPE_LIST_MAP.size() == 0) return false;
        for (Map.Entry<SyLifeType, List<Method>> entry : LIFE_TYPE_LIST_MAP.entrySet()) {
            List<Method> value = entry.getValue();
            if (value != null && value.size() > 0) return true;
        }
        return false;
    }

    public void invoke(SyLifeType type, Activity activity) {
        final List<Method> list = LIFE_TYPE_LIST_MAP.get(type);
        if (ListUtil.isNotEmpty(list)) {
            for (Method method : list) {
                try {
                    final Class<?>[] parameterTypes = method.getParameterTypes();
                    //不携带参数
                    if (parameterTypes.length == 0) {
                        method.invoke(entity);
                        continue;
                    }
                    //携带参数
                    final Object[] objects = new Object[parameterTypes.length];
                    for (int i = 0; i < parameterTypes.length; i++) {
                        final Class<?> parameterType = parameterTypes[i];
                        // A parameter the activity is an instance of is filled; any other
                        // parameter type stays null and is only logged.
                        if (parameterType.isInstance(activity)) {
                            objects[i] = activity;
                        } else {
                            Log.e(TAG, String.format("%s",new SyException("\nLifecycle 未定义数据类型"+parameterType.getName())));
                        }
                    }
                    // For example, m(Activity a, String s) is called with {activity, null}, since
                    // String does not accept the activity.
                    method.invoke(entity,objects);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Only this method's call fails; the loop goes on with the next registered
                    // method.
                    e.printStackTrace();
                    SyGlobalUtils.event().throwErr(e);
                }
            }
        }
    }
}
