/*
 * Creates the SDK's 28 modules in the constructor, then records each of them twice. The objects
 * list holds every module in a fixed order, and objectsMap indexes modules under interface keys,
 * so one key can hold several modules and one module can sit under several keys. mapGet returns a
 * key's raw list. mapGetForProxy returns one callable object: either the lone module or a proxy
 * that forwards each call to all of that key's modules, and the result is cached in
 * objectsProxyMap. The getModelFactory, getApplicationInit and getSyEventCallback scans filter
 * objects by type and do not use the map.
 */
package com.torritor.sy.auto;

import com.torritor.auto.service.Auto;
import com.torritor.sy.sdk.core.config.ConfigFactory;
import com.torritor.sy.sdk.core.config.InitRegister;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.factory.ModelFactory;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.AntiAddiction;
import com.torritor.sy.sdk.core.factory.model.AppExit;
import com.torritor.sy.sdk.core.factory.model.DataReport;
import com.torritor.sy.sdk.core.factory.model.LoginAuth;
import com.torritor.sy.sdk.core.factory.model.Pay;
import com.torritor.sy.sdk.core.factory.model.StimulateAdApi;
import com.torritor.sy.sdk.core.factory.model.Vip;
import com.torritor.sy.sdk.core.fun.SuitAgeRemind;
import com.torritor.sy.sdk.core.fun.SuitAgeRemindEvent;
import com.torritor.sy.sdk.core.fun.SyEventCallback;
import com.torritor.sy.sdk.core.fun.active.SyActiveEvent;
import com.torritor.sy.sdk.core.fun.active.SyActiveImpl;
import com.torritor.sy.sdk.core.fun.anti.addiction.AntiAddictionImpl;
import com.torritor.sy.sdk.core.fun.anti.addiction.SyAntiAddictionEvent;
import com.torritor.sy.sdk.core.fun.apk.update.ApkUpdateEvent;
import com.torritor.sy.sdk.core.fun.apk.update.ApkUpdateModule;
import com.torritor.sy.sdk.core.fun.auth.LoginAuthImpl;
import com.torritor.sy.sdk.core.fun.auth.LoginEvent;
import com.torritor.sy.sdk.core.fun.box.BoxModule;
import com.torritor.sy.sdk.core.fun.box.listener.BoxEvent;
import com.torritor.sy.sdk.core.fun.cloudapp.CloudAppEvent;
import com.torritor.sy.sdk.core.fun.cloudapp.TencentCloudAppImpl;
import com.torritor.sy.sdk.core.fun.error.exce.SyErrorEvent;
import com.torritor.sy.sdk.core.fun.error.exce.SyErrorImpl;
import com.torritor.sy.sdk.core.fun.exit.popup.AppExitEventCallBack;
import com.torritor.sy.sdk.core.fun.exit.popup.AppExitImpl;
import com.torritor.sy.sdk.core.fun.floatball.FloatBall;
import com.torritor.sy.sdk.core.fun.floatball.FloatBallEvent;
import com.torritor.sy.sdk.core.fun.floatball.FloatBallImpl;
import com.torritor.sy.sdk.core.fun.force.gift.ForceGiftFunction;
import com.torritor.sy.sdk.core.fun.force.gift.SyForceGiftEvent;
import com.torritor.sy.sdk.core.fun.init.SdkInfoModel;
import com.torritor.sy.sdk.core.fun.init.SdkInfoModelImpl;
import com.torritor.sy.sdk.core.fun.inner.ad.InnerAdEvent;
import com.torritor.sy.sdk.core.fun.inner.ad.InnerAdModuleImpl;
import com.torritor.sy.sdk.core.fun.pay.PayEventCallback;
import com.torritor.sy.sdk.core.fun.pay.PayImpl;
import com.torritor.sy.sdk.core.fun.red.packets.RedPacketEvent;
import com.torritor.sy.sdk.core.fun.red.packets.RedPackets;
import com.torritor.sy.sdk.core.fun.report.DataReportEvent;
import com.torritor.sy.sdk.core.fun.report.DataReportImpl;
import com.torritor.sy.sdk.core.fun.vip.VipEvent;
import com.torritor.sy.sdk.core.fun.vip.VipModel;
import com.torritor.sy.sdk.core.fun.voucher.VoucherEvent;
import com.torritor.sy.sdk.core.fun.voucher.VoucherImpl;
import com.torritor.sy.sdk.core.http.WebRequestFactoryImpl;
import com.torritor.sy.sdk.core.listener.ApplicationInit;
import com.torritor.sy.sdk.core.listener.UtilModule;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactoryImpl;
import com.torritor.sy.sdk.core.utils.gson.GsonFactoryImpl;
import com.torritor.sy.sdk.core.utils.perm.RequestPermissionImpl;
import com.torritor.sy.sdk.core.utils.sync.AsyncFactoryImpl;
import com.torritor.sy.sdk.core.utils.sys.SystemFactoryImpl;
import com.torritor.sy.sdk.core.utils.wait.queue.WaitQueue;
import com.torritor.sy.sdk.core.utils.wait.queue.WaitQueueEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SyAutoInstance {

    /**
     * Holds every module exactly once, in the same order as the constructor creates them; the type
     * scans below return results in this order.
     */
    private final List<Object> objects = new ArrayList<>();
    /**
     * Maps an interface key to the modules put under it, in put order. UtilModule is the largest
     * key, with eight modules. webRequestFactoryImpl, requestPermissionImpl and asyncFactoryImpl
     * are never put here, so they can be reached only through objects or their fields.
     */
    private final Map<Class<?>, List<Object>> objectsMap = new HashMap<>();
    /**
     * Caches what mapGetForProxy hands out for each key, so a key's proxy is built once and every
     * later call returns that same instance.
     */
    private final Map<Class<?>, Object> objectsProxyMap = new HashMap<>();

    /**
     * Fills objects first and then indexes modules under keys; the two phases are independent, so
     * objects also contains modules that have no key.
     */
    private void objectsInit(UtilFactory utilFactory, ConfigParams configParams) {
        objects.add(configFactory);
        objects.add(initRegister);
        objects.add(syActiveImpl);
        objects.add(antiAddictionImpl);
        objects.add(apkUpdateModule);
        objects.add(loginAuthImpl);
        objects.add(boxModule);
        objects.add(tencentCloudAppImpl);
        objects.add(syErrorImpl);
        objects.add(appExitImpl);
        objects.add(floatBallImpl);
        objects.add(forceGiftFunction);
        objects.add(sdkInfoModelImpl);
        objects.add(innerAdModuleImpl);
        objects.add(payImpl);
        objects.add(redPackets);
        objects.add(dataReportImpl);
        objects.add(suitAgeRemind);
        objects.add(vipModel);
        objects.add(voucherImpl);
        objects.add(webRequestFactoryImpl);
        objects.add(syActivityFactory);
        objects.add(baseMessageFactoryImpl);
        objects.add(gsonFactoryImpl);
        objects.add(requestPermissionImpl);
        objects.add(asyncFactoryImpl);
        objects.add(systemFactoryImpl);
        objects.add(waitQueue);
        // Put order inside a key decides fan-out order. For UtilModule the order is configFactory,
        // initRegister, antiAddictionImpl, floatBallImpl, payImpl, syActivityFactory,
        // gsonFactoryImpl, systemFactoryImpl, so a proxied UtilModule call returns configFactory's
        // result.
        put(UtilModule.class, configFactory);
        put(UtilModule.class, initRegister);
        put(SyActiveEvent.class, syActiveImpl);
        put(AntiAddiction.class, antiAddictionImpl);
        // antiAddictionImpl is listed under three keys, and lookups through any of the three reach
        // this one instance.
        put(UtilModule.class, antiAddictionImpl);
        put(SyAntiAddictionEvent.class, antiAddictionImpl);
        put(ApkUpdateEvent.class, apkUpdateModule);
        put(LoginAuth.class, loginAuthImpl);
        put(LoginEvent.class, loginAuthImpl);
        put(BoxEvent.class, boxModule);
        put(CloudAppEvent.class, tencentCloudAppImpl);
        put(SyErrorEvent.class, syErrorImpl);
        put(AppExit.class, appExitImpl);
        put(AppExitEventCallBack.class, appExitImpl);
        put(UtilModule.class, floatBallImpl);
        put(FloatBall.class, floatBallImpl);
        put(FloatBallEvent.class, floatBallImpl);
        put(SyForceGiftEvent.class, forceGiftFunction);
        put(SdkInfoModel.class, sdkInfoModelImpl);
        put(InnerAdEvent.class, innerAdModuleImpl);
        put(StimulateAdApi.class, innerAdModuleImpl);
        put(UtilModule.class, payImpl);
        put(PayEventCallback.class, payImpl);
        put(Pay.class, payImpl);
        put(RedPacketEvent.class, redPackets);
        put(DataReport.class, dataReportImpl);
        put(DataReportEvent.class, dataReportImpl);
        put(SuitAgeRemindEvent.class, suitAgeRemind);
        put(VipEvent.class, vipModel);
        put(Vip.class, vipModel);
        put(VoucherEvent.class, voucherImpl);
        put(UtilModule.class, syActivityFactory);
        put(ApplicationInit.class, syActivityFactory);
        // baseMessageFactoryImpl is indexed under BaseMessageFactory, so a proxy for it resolves
        // to it alone.
        put(BaseMessageFactory.class, baseMessageFactoryImpl);
        put(UtilModule.class, gsonFactoryImpl);
        put(UtilModule.class, systemFactoryImpl);
        put(WaitQueueEvent.class, waitQueue);
    }

    /**
     * Every module, in creation order.
     */
    public List<Object> getObjects() {
        // Returns the live list, not a copy, so adding or removing elements changes what the type
        // scans see.
        return objects;
    }

    public Map<Class<?>, List<Object>> getMap() {
        // Also live: editing a list in this map changes mapGet results, and changes the fan-out of
        // any proxy already built for that key, because the proxy holds the same list.
        return objectsMap;
    }

    /**
     * Creates a key's list on first use and then appends. There is no duplicate check, so putting
     * the same module twice under one key would make a proxy call it twice.
     */
    private void put(Class<?> type, Object module) {
        List<Object> modules = objectsMap.get(type);
        if (null == modules) {
            objectsMap.put(type, modules = new ArrayList<>());
        }
        modules.add(module);
    }

    public <T> List<T> mapGet(Class<T> clazz) {
        // Unchecked cast of the stored list itself; returns null for a key that was never put, and
        // nothing checks that the elements are really T.
        return (List<T>) objectsMap.get(clazz);
    }

    /**
     * clazz must be a key that was put. For an unknown key, mapGet returns null, ts.size() throws
     * NullPointerException, and nothing is cached.
     */
    public <T> T mapGetForProxy(Class<T> clazz) {
        T t = (T) objectsProxyMap.get(clazz);
        if (null == t) {
            List<T> ts = mapGet(clazz);
            // A key with a single module yields the module itself rather than a proxy; for
            // example, Pay.class gives payImpl directly.
            if (ts.size() == 1) {
                t = ts.get(0);
            } else {
                // Fan the call out to every registered implementation; the first one's result is returned.
                t = Auto.proxy(clazz, (proxy, method, args) -> {
                    if (!ts.isEmpty()) {
                        Object result = null;
                        // Targets are called in put order and each gets the same args array. If
                        // methodInvoke throws, the loop stops and later modules are not called.
                        // The empty branch returns null.
                        for (int i = 0; i < ts.size(); i++) {
                            T target = ts.get(i);
                            if (i == 0) {
                                result = Auto.methodInvoke(target, method, args);
                            } else {
                                Auto.methodInvoke(target, method, args);
                            }
                        }
                        return result;
                    }
                    return null;
                });
            }
            // The direct module and the proxy are both cached. A proxy keeps following its list as
            // it changes, but a single module returned directly stays cached even if more modules
            // are put under its key later.
            objectsProxyMap.put(clazz, t);
        }
        return t;
    }

    public List<ModelFactory> getModelFactory() {
        // Builds a fresh list on each call by running instanceof on objects, so order follows
        // objects and the result is empty, never null, when nothing matches.
        List<ModelFactory> modelFactories = new ArrayList<>();
        for (Object object : objects) {
            if (object instanceof ModelFactory) {
                modelFactories.add((ModelFactory) object);
            }
        }
        return modelFactories;
    }

    public List<ApplicationInit> getApplicationInit() {
        // Same kind of scan: it uses instanceof on objects, not the modules put under
        // ApplicationInit in the map.
        List<ApplicationInit> inits = new ArrayList<>();
        for (Object object : objects) {
            if (object instanceof ApplicationInit) {
                inits.add((ApplicationInit) object);
            }
        }
        return inits;
    }

    public List<SyEventCallback> getSyEventCallback() {
        // A module that implements more than one of the scanned types appears in each matching
        // scan.
        List<SyEventCallback> syEventCallbacks = new ArrayList<>();
        for (Object object : objects) {
            if (object instanceof SyEventCallback) {
                syEventCallbacks.add((SyEventCallback) object);
            }
        }
        return syEventCallbacks;
    }
    /**
     * Each module is created once; these fields, objects and objectsMap all point at the same
     * instances, so state changed through one path is visible through the others.
     */
    public final ConfigFactory configFactory;
    public final InitRegister initRegister;
    public final SyActiveImpl syActiveImpl;
    public final AntiAddictionImpl antiAddictionImpl;
    public final ApkUpdateModule apkUpdateModule;
    public final LoginAuthImpl loginAuthImpl;
    public final BoxModule boxModule;
    public final TencentCloudAppImpl tencentCloudAppImpl;
    public final SyErrorImpl syErrorImpl;
    public final AppExitImpl appExitImpl;
    public final FloatBallImpl floatBallImpl;
    public final ForceGiftFunction forceGiftFunction;
    public final SdkInfoModelImpl sdkInfoModelImpl;
    public final InnerAdModuleImpl innerAdModuleImpl;
    public final PayImpl payImpl;
    public final RedPackets redPackets;
    public final DataReportImpl dataReportImpl;
    public final SuitAgeRemind suitAgeRemind;
    public final VipModel vipModel;
    public final VoucherImpl voucherImpl;
    public final WebRequestFactoryImpl webRequestFactoryImpl;
    public final SyActivityFactory syActivityFactory;
    public final BaseMessageFactoryImpl baseMessageFactoryImpl;
    public final GsonFactoryImpl gsonFactoryImpl;
    public final RequestPermissionImpl requestPermissionImpl;
    public final AsyncFactoryImpl asyncFactoryImpl;
    public final SystemFactoryImpl systemFactoryImpl;
    public final WaitQueue waitQueue;

    /**
     * Only configFactory and webRequestFactoryImpl receive configParams. Every other module gets
     * utilFactory, or nothing at all.
     */
    public SyAutoInstance(UtilFactory utilFactory, ConfigParams configParams) {
        configFactory = new ConfigFactory(utilFactory, configParams);
        initRegister = new InitRegister(utilFactory);
        syActiveImpl = new SyActiveImpl(utilFactory);
        antiAddictionImpl = new AntiAddictionImpl(utilFactory);
        apkUpdateModule = new ApkUpdateModule(utilFactory);
        loginAuthImpl = new LoginAuthImpl(utilFactory);
        boxModule = new BoxModule(utilFactory);
        tencentCloudAppImpl = new TencentCloudAppImpl(utilFactory);
        syErrorImpl = new SyErrorImpl(utilFactory);
        appExitImpl = new AppExitImpl(utilFactory);
        floatBallImpl = new FloatBallImpl(utilFactory);
        forceGiftFunction = new ForceGiftFunction(utilFactory);
        sdkInfoModelImpl = new SdkInfoModelImpl(utilFactory);
        innerAdModuleImpl = new InnerAdModuleImpl(utilFactory);
        payImpl = new PayImpl(utilFactory);
        redPackets = new RedPackets(utilFactory);
        dataReportImpl = new DataReportImpl(utilFactory);
        suitAgeRemind = new SuitAgeRemind(utilFactory);
        vipModel = new VipModel(utilFactory);
        voucherImpl = new VoucherImpl(utilFactory);
        webRequestFactoryImpl = new WebRequestFactoryImpl(utilFactory, configParams);
        syActivityFactory = new SyActivityFactory(utilFactory);
        baseMessageFactoryImpl = new BaseMessageFactoryImpl(utilFactory);
        gsonFactoryImpl = new GsonFactoryImpl();
        requestPermissionImpl = new RequestPermissionImpl(utilFactory);
        asyncFactoryImpl = new AsyncFactoryImpl(utilFactory);
        systemFactoryImpl = new SystemFactoryImpl(utilFactory);
        waitQueue = new WaitQueue();
        // Runs last because objectsInit reads every field assigned above; a field read before its
        // assignment would be stored as null.
        objectsInit(utilFactory, configParams);
    }
}
