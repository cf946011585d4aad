/*
 * init builds one hub per Application under the class lock. It creates the UtilFactory, and build
 * then makes the SyAutoInstance and a SyEvent proxy. That proxy sends each call to the module
 * registered for the method's interface. build then runs the ApplicationInit hooks, UtilModule
 * setup, lifecycle registration and base init, in that order. The static accessors read INSTANCE
 * without a check, so they throw NullPointerException before init or after a failed one. Lifecycle
 * entries sit in two lists guarded by the lifecycles lock, and invokeLifecycle works on a copy.
 */
package com.torritor.sy.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.torritor.auto.service.Auto;
import com.torritor.sy.auto.SyAutoInstance;
import com.torritor.sy.sdk.core.config.ConfigFactory;
import com.torritor.sy.sdk.core.config.InitRegister;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.listener.ApplicationInit;
import com.torritor.sy.sdk.core.listener.UtilModule;
import com.torritor.sy.sdk.core.utils.lifecycle.Lifecycle;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's hub: made once with the Application and the ConfigParams, it builds the UtilFactory
 * and the module registry, registers the modules' lifecycle methods and serves event().
 */
public final class SyGlobalUtils {
    public static final String TAG = "sy-global";
    /**
     * volatile, so accessors on other threads see the hub published inside the synchronized init.
     */
    private static volatile SyGlobalUtils INSTANCE;

    private final UtilFactory utilFactory;
    private SyAutoInstance autoInstance;
    private SyEvent event;
    /**
     * Kept in step with lifecycles: each entity added here gets exactly one Lifecycle there, under
     * the same lock.
     */
    private final List<Object> registered = new ArrayList<>();
    private final List<Lifecycle> lifecycles = new ArrayList<>();
    /** The registered interface that answers each declaring interface. */
    private final Map<Class<?>, Class<?>> routes = new ConcurrentHashMap<>();

    private SyGlobalUtils(Application application) {
        utilFactory = new UtilFactory(application);
    }

    /**
     * Builds the SDK once per Application; later calls with the same one do nothing.
     */
    public static void init(Application application, ConfigParams params) {
        synchronized (SyGlobalUtils.class) {
            // The same Application keeps the hub. A different Application builds a new hub and
            // replaces the old one in INSTANCE.
            if (INSTANCE != null && INSTANCE.utilFactory.application() == application) {
                return;
            }
            SyGlobalUtils global = new SyGlobalUtils(application);
            // Set first: the modules reach the hub while they are built. A failed build leaves none.
            INSTANCE = global;
            try {
                global.build(application, params);
            } catch (RuntimeException | Error e) {
                // Cleared so a later init can try again, and the error still reaches the caller.
                INSTANCE = null;
                throw e;
            }
        }
    }

    private void build(Application application, ConfigParams params) {
        autoInstance = new SyAutoInstance(utilFactory, params);
        utilFactory.attach(autoInstance);
        // Every non-Object call on event runs on the module object that autoInstance gives for the
        // routed interface.
        event = Auto.proxy(SyEvent.class, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here, by identity and a fixed name, so equals,
                // hashCode and toString never reach a module.
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "SyEvent";
            }
            // methodInvoke passes on the module's own exception rather than the reflective
            // wrapper.
            return Auto.methodInvoke(autoInstance.mapGetForProxy(route(method)), method, args);
        });
        // The ApplicationInit hooks run first, before UtilModule.constructorInit, lifecycle
        // registration and base init.
        for (ApplicationInit init : autoInstance.getApplicationInit()) {
            init.applicationInit(application);
        }
        // Run after the hooks, before any module's lifecycle methods are registered.
        autoInstance.mapGetForProxy(UtilModule.class).constructorInit();
        for (Object module : autoInstance.getObjects()) {
            registerLifecycle(module);
        }
        // Base init runs only after every module object has been registered for lifecycle calls.
        utilFactory.base().init(application);
        // The first call through the proxy, so it already depends on route and the populated
        // module map.
        event.syErrorInitApplication(application);
        Log.d(TAG, "init: SDK " + utilFactory.base().getSdkVersion());
    }

    /**
     * Resolves and caches the interface that answers a method. Example: a method declared in a
     * parent interface P, where P is not a key in the map. The loop finds FooEvent among SyEvent's
     * direct superinterfaces, since P.isAssignableFrom(FooEvent) holds and FooEvent is registered,
     * so later calls for P hit the cache. With no match, the declaring interface itself is cached
     * and used. Only SyEvent's direct superinterfaces are searched, and in their declared order.
     */
    private Class<?> route(Method method) {
        Class<?> declaring = method.getDeclaringClass();
        Class<?> route = routes.get(declaring);
        if (route == null) {
            route = declaring;
            if (!autoInstance.getMap().containsKey(declaring)) {
                // Declared in a parent interface: answered by the registered one that extends it.
                for (Class<?> face : SyEvent.class.getInterfaces()) {
                    if (declaring.isAssignableFrom(face) && autoInstance.getMap().containsKey(face)) {
                        route = face;
                        break;
                    }
                }
            }
            // Cached even when unchanged, so later calls skip the map lookups. Two threads racing
            // here compute the same value and both put it.
            routes.put(declaring, route);
        }
        return route;
    }

    /**
     * Null before init or after a failed init.
     */
    public static SyGlobalUtils instance() {
        return INSTANCE;
    }

    /**
     * Throws NullPointerException unless init has succeeded, as do the static accessors below.
     */
    public static UtilFactory syUtil() {
        return INSTANCE.utilFactory;
    }

    public static ConfigFactory config() {
        return INSTANCE.utilFactory.config();
    }

    public static SyEvent event() {
        return INSTANCE.event;
    }

    public static InitRegister.RegisterEventFinish initEventRegister(String name) {
        return INSTANCE.autoInstance.initRegister.register(name);
    }

    public UtilFactory getUtilFactory() {
        return utilFactory;
    }

    public SyAutoInstance getAutoInstance() {
        return autoInstance;
    }

    /**
     * Registers entity's @SyLifecycle methods, once per object.
     */
    public void registerLifecycle(Object entity) {
        // Duplicates are found by identity, not equals, so two equal but distinct objects both
        // register.
        synchronized (lifecycles) {
            for (Object o : registered) {
                if (o == entity) {
                    return;
                }
            }
            registered.add(entity);
            lifecycles.add(new Lifecycle(entity));
        }
    }

    /**
     * Runs every registered method for the host activity's phase type.
     */
    public void invokeLifecycle(SyLifeType type, Activity activity) {
        List<Lifecycle> list;
        synchronized (lifecycles) {
            // A snapshot taken under the lock, so lifecycle callbacks run outside it. An entity
            // registered during a pass is neither a ConcurrentModificationException nor invoked
            // until the next call.
            list = new ArrayList<>(lifecycles);
        }
        for (Lifecycle lifecycle : list) {
            lifecycle.invoke(type, activity);
        }
    }
}
