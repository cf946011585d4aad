/*
 * Collects app and device identifiers (app key, OAID, IMEI, Android ID, MAC, channel, version,
 * emulator flag) and bundles them into a report map or JSON string. Callers are meant to get an
 * instance through make, which registers lifecycle hooks and wraps the instance in a handler; for
 * methods marked with SpCache, that handler reads and writes values in the global
 * SharedPreferences. Much of the state is shared through that SharedPreferences store rather than
 * through fields: the OAID, IMEI, emulator flag, UUID, Android ID, channel and app name are each
 * stored under their own key. The OAID is fetched asynchronously, so early reads can return the
 * "null" marker until a fetch writes the real value.
 */
package com.torritor.sy.sdk.core.utils.app.msg;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.torritor.auto.service.Auto;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.listener.RequestOAIDCallback;
import com.torritor.sy.sdk.core.listener.RequestPermissionCallback;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.core.plugin.channel.ChannelMessage;
import com.torritor.sy.sdk.core.utils.MapUtil;
import com.torritor.sy.sdk.core.utils.emulator.EmulatorCheckUtil;
import com.torritor.sy.sdk.core.utils.emulator.EmulatorUtils;
import com.torritor.sy.sdk.core.utils.emulator.SimulatorTool;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import site.melradex.yw.utils.mdid2.Device2;
import site.melradex.yw.utils.mdid2.DeviceException;

/**
 * Holds one Device2 OAID client and the UtilFactory used for metadata, preferences, permissions
 * and the Application. Any code that should get SpCache behaviour must call through the handler
 * that make returns, because direct calls on this object run the method body with no caching.
 */
public class BaseMessageFactoryImpl implements BaseMessageFactory {

    /** SDK TAG */
    public static final String TAG = "sy-base";
    /** meta app key name */
    public static final String META_DATA_KEY_YW_APP_KEY = "sy_app_key";
    /** meta app secret key name */
    public static final String META_DATA_KEY_APP_SECRET = "sy_app_secret";

    /** SP 中 设备识别码的key 以及 内存中的key*/
    public final static String SP_CACHE_OAID_KEY = "cache_oaid";
    /**
     * Preference key for the random UUID that localUUID generates; it only persists when the call
     * goes through the caching handler.
     */
    public static final String LOCAL_UUID = "local_uuid";
    /**
     * Preference key for channelId, which uses FIRST_INVOKE with DEFAULT_EMPTY as its empty
     * marker.
     */
    public static final String CHANNEL_ID_CACHE_KEY = "channel_id" ;
    public static final String APP_NAME = "app_name";
    /**
     * Preference key for the IMEI; imei writes it even when the lookup yields DEFAULT_EMPTY, and
     * that value is looked up again on the next call.
     */
    public static final String SP_CACHE_IMEI_KEY = "cache_imei" ;
    /** sp 中是否为模拟器的key 以及 内存中的key */
    public static final String SP_EMULATOR_KEY = "cache_emulator";
    /**
     * Preference key under which the caching handler stores the androidId result.
     */
    public static final String ANDROID_ID = "android_id";
    public static final String SDK_VERSION = "4.6.5" ;
    /**
     * The literal text "null" marks an absent value across preferences, callbacks and return
     * values, so checks compare against this string and not against a Java null.
     */
    public static final String DEFAULT_EMPTY = "null" ;
    private static final Pattern OAID_PATTERN = Pattern.compile("[0\\-_]+");


    private boolean isCertInit = false;
    private boolean isSDKLogOn = true;

    private final Device2 device2;
    private final UtilFactory utilFactory;

    /**
     * Sets up the OAID client once per instance: DeviceCertContent supplies its certificate
     * content, and any throwable it reports is logged as a warning instead of being rethrown.
     */
    public BaseMessageFactoryImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
        device2 = new Device2();
        device2.setCertContentInvoke(new DeviceCertContent(utilFactory));
        device2.setThrowableListener((throwable)->{
            Log.w(TAG, "device2(OAID) throw: " + throwable.getMessage(), throwable );
        });
    }

    /**
     * Convenience overload that builds a fresh implementation and wraps it in the same way as the
     * overload below.
     */
    public static BaseMessageFactory make(UtilFactory utilFactory){
        return make(new BaseMessageFactoryImpl(utilFactory));
    }

    /**
     * Registers impl for lifecycle callbacks, then returns a BaseMessageFactory whose calls go
     * through the handler below. The handler finds the matching public method on this class by
     * name and parameter types and reads its SpCache annotation. It returns whatever was computed
     * before any exception was thrown, which can be null.
     */
    public static BaseMessageFactory make(BaseMessageFactoryImpl impl){

        // 初始化注册 能力
        SyGlobalUtils.instance().registerLifecycle(impl);

        // Captured once, when make runs, so the error log below lists the stack of the code that
        // created the factory, not the stack of the failing call.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        return Auto.proxy(
                BaseMessageFactory.class, (proxy, method, args) -> {
                    Object invoke = null;
                    Method invokeMethod = null;
                    try {
                        Class<?>[] parameterTypes = method.getParameterTypes();
                        if (parameterTypes.length > 0){
                            // The lookup uses the interface method's name and parameter types; if
                            // no public method with that signature exists here, getMethod throws
                            // and the call falls through to the error log with a null result.
                            invokeMethod = BaseMessageFactoryImpl.class.getMethod(method.getName(), method.getParameterTypes());
                        } else {
                            invokeMethod = BaseMessageFactoryImpl.class.getMethod(method.getName());
                        }

                        if (invokeMethod.isAnnotationPresent(SpCache.class)){
                            SpCache spCache = invokeMethod.getAnnotation(SpCache.class);
                            String def = spCache.emptyDefault();
                            // The stored value, or the annotation's emptyDefault when the key is
                            // absent; both branches treat that default as meaning "no cached
                            // value".
                            String cache = SyGlobalUtils.syUtil().activity().globalSP()
                                    .getString(spCache.value(), def);
                            switch (spCache.type()){
                                // FIRST_CACHE computes a value once and keeps it. For localUUID,
                                // the first call finds nothing stored, generates a UUID and saves
                                // it; every later call returns the saved text without running the
                                // method.
                                case FIRST_CACHE:
                                    if (TextUtils.isEmpty(cache) || def.equals(cache)){
                                        invoke = Auto.methodInvoke(impl, method,args);
                                        // Stored through String.valueOf, so a null result is saved
                                        // as the text "null", and later reads return it as a
                                        // String whatever the declared return type.
                                        SyGlobalUtils.syUtil().activity()
                                                .globalSP()
                                                .edit()
                                                .putString(
                                                        spCache.value(),
                                                        String.valueOf(invoke)
                                                ).apply();
                                        return invoke;
                                    }
                                    invoke = cache;
                                    break;
                                // FIRST_INVOKE always runs the method and keeps the preference as
                                // a fallback. For channelId: a fresh result "abc" with "xyz"
                                // stored replaces the stored value and returns "abc"; a result of
                                // "null" or "" returns the stored "xyz" instead.
                                case FIRST_INVOKE:
                                    invoke = Auto.methodInvoke(impl,method,args);

                                    if (invoke == null){
                                        // 调用无结果时回退到缓存值
                                        invoke = cache;
                                        break;
                                    }
                                    // Only a non-empty result that differs from emptyDefault
                                    // counts as usable; the preference is rewritten only when that
                                    // result differs from what is stored.
                                    if (!TextUtils.isEmpty(invoke.toString()) && !def.equals(String.valueOf(invoke))) {
                                        if (cache != null && !cache.equals(String.valueOf(invoke))){
                                            SyGlobalUtils.syUtil()
                                                    .activity()
                                                    .putSp(spCache.value(),String.valueOf(invoke));
                                        }
                                        break;
                                    }
                                    invoke = cache;
                                    break;
                                // Any other cache type produces a null result without running the
                                // method.
                                default:
                                    invoke = null;
                            }
                        } else {
                            invoke = Auto.methodInvoke(impl,method,args);
                        }
                    }catch (Exception e){
                        String line = "err_line:";
                        try {
                            for (StackTraceElement stackTraceElement : stackTrace) {
                                // Only frames from the SDK's own packages are kept, to keep the
                                // log short.
                                if (stackTraceElement.getClassName().startsWith("com.torritor")){
                                    line += String.format(Locale.CHINA, "\n%s.%s(%s:%d)",
                                            stackTraceElement.getClassName(),
                                            stackTraceElement.getMethodName(),
                                            stackTraceElement.getFileName(),
                                            stackTraceElement.getLineNumber());
                                }
                            }
                        }catch (Exception ignored){
                            // NO OP
                        }
                        Log.e(TAG, "base factory invoke error is " + method.getName()
                                + " for " + line, e);
                    }
                    return invoke ;
                });
    }

    /**
     * Requests the local UUID first, so it exists before OAID setup. A failure in Device2
     * initialisation is logged and swallowed, so init itself never throws from that step.
     */
    @Override
    public void init(Application application) {
        // 初始化 主动加载 本地 UUID
        utilFactory.base().localUUID();
        try {
            device2.init(application);
            Log.d(TAG, "init: 设备ID获取初始化");
        } catch (Throwable throwable) {
            Log.e(TAG, "init: MDID 初始化异常", throwable );
        }
    }

    @Override
    public void constructorInit() {
        // NO Action
    }

    /**
     * Runs on the initActivity lifecycle event, which this object is registered for in make. It
     * calls oaid again so that a missing OAID triggers a new background fetch once an Activity
     * exists.
     */
    @SyLifecycle(SyLifeType.initActivity)
    public void initForActivity(Activity activity){
        Log.d(TAG, "base-initForActivity: ");
        // 重新 主动初始化 OAID
        oaid();
    }

    @Override
    public String appKey() {
        // Reads the app key from manifest metadata under a name supplied by the metadata-name
        // helper, with "" when it is absent.
        return utilFactory.activity().getMetaData(utilFactory.metaDataName().appKeyName(),"");
    }

    @Override
    public String appKeyVersion() {
        // Joins the app key and a metadata version that defaults to "1"; for example, key "k1"
        // with no version entry gives "k1_version_1".
        return appKey() + "_version_" + utilFactory.activity().getMetaData(utilFactory.metaDataName().appKeyVersion(),"1");
    }

    @Override
    public String appSecret() {
        return utilFactory.activity().getMetaData(utilFactory.metaDataName().appSecretName(),"");
    }

    /**
     * Returns only what is already in preferences and never waits. On an emulator it returns
     * DEFAULT_EMPTY without reading the store. On a device with nothing stored, it starts syncOAID
     * with a no-op callback and returns "null" for this call; the fetched value is written to
     * preferences and appears on later calls.
     */
    @Override
    public String oaid() {
        if (isEmulator()){
            Log.w(TAG, "现在是模拟器，OAID没有");
        } else {
            String oaid = utilFactory.activity().globalSP().getString(SP_CACHE_OAID_KEY, DEFAULT_EMPTY);
            if (TextUtils.isEmpty(oaid) || DEFAULT_EMPTY.equals(oaid)) {
                // 进行异步 oaid 获取，非同步方案
                syncOAID(fetchedOaid -> {
                    // this is a empty impl
                });
            }
            Log.d(TAG, "oaid: "+oaid);

            // Printing the call stack is controlled by the SY_HANDLER_PRINT_STACK manifest
            // metadata and happens only when that entry is exactly "true".
            if ("true".equals(SyGlobalUtils.syUtil()
                    .getMetaData("SY_HANDLER_PRINT_STACK", "false"))){
                Log.d(TAG, "获取oaid请求路径: \n" +
                        SyHandler.makeStackTraceMessage(Thread.currentThread().getStackTrace()));
            }
            return oaid;
        }
        return DEFAULT_EMPTY;
    }

    /**
     * Tries three sources in order: a stored value, a Cps interceptor, then the Device2 client.
     * Every path that finds a real OAID stores it before passing it to the callback.
     */
    @Override
    public void syncOAID(RequestOAIDCallback callback) {
        Log.d(TAG, "syncOAID: ");
        String oaid = utilFactory.activity().globalSP()
                .getString(SP_CACHE_OAID_KEY, DEFAULT_EMPTY);
        // A stored value counts as valid only when it is longer than 8 characters; "null" (4
        // characters) or an 8-character value leads to a new fetch.
        if (!TextUtils.isEmpty(oaid) && oaid.length() > 8){
            Log.i(TAG, "get oaid from sp: " + oaid);
            callback.invoke(oaid);
            return ;
        }
        if (Cps.isLive()){
            // When the Cps plugin is active and its interceptor returns true, that plugin supplies
            // the OAID through the lambda and the Device2 lookup is skipped.
            boolean intercept = Cps.singleInstance().oaidIntercept(cpsOaid -> {
                Log.i(TAG, "cps Oaid ： " + cpsOaid);
                utilFactory.activity().putSp(SP_CACHE_OAID_KEY, cpsOaid);
                callback.invoke(cpsOaid);
            });
            if (intercept){
                Log.i(TAG, "Use cps get Oaid");
                return;
            }
        }
        try {
            device2.getOaid(utilFactory.application(), deviceOaid -> {
                Log.d(TAG, "通信院oaid: " + deviceOaid);
                // An empty result from Device2 is reported as DEFAULT_EMPTY and is not stored, so
                // the next call tries again.
                if (TextUtils.isEmpty(deviceOaid)){
                    callback.invoke(DEFAULT_EMPTY);
                    return;
                }
                utilFactory.activity().putSp(SP_CACHE_OAID_KEY, deviceOaid);
                callback.invoke(deviceOaid);
            }, throwable -> {
                // Only the two certificate error types complete the callback (with DEFAULT_EMPTY);
                // other DeviceException types and non-DeviceException throwables produce no
                // callback from this path.
                if (throwable instanceof DeviceException){
                    DeviceException deviceException = (DeviceException)throwable;
                    switch (deviceException.getErrorType()){
                        case MDID_2_0_0_NOT_CERT_GET_INSTANCE:
                        case MDID_2_0_0_NOT_CERT_CONTENT_EMPTY:
                            // 证书无效直接无视并尝试进行自定义OAID
                            callback.invoke(DEFAULT_EMPTY);
                            break;
                        default:
                            break;
                    }
                    Log.w(TAG, String.format("syncOAID:（%s） %s",deviceException.getErrorType().name(),deviceException.getMessage()));
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, String.format("syncOAID 获取异常(%S.java:324): %s",
                    this.getClass().getSimpleName(),
                    throwable.getMessage()));
            // A synchronous failure in getOaid still completes the callback with DEFAULT_EMPTY.
            callback.invoke(DEFAULT_EMPTY);
        }
    }

    /**
     * Reads or fetches an IMEI only when the device is flagged as an emulator and runs below
     * Android 10; every other case returns DEFAULT_EMPTY without touching the store.
     */
    @Override
    public String imei() {
        String imei = utilFactory.activity().globalSP().getString(SP_CACHE_IMEI_KEY, DEFAULT_EMPTY);
        if (isEmulator() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            // A stored "null" is treated as missing, so the lookup repeats on each call until a
            // real value is stored.
            if (TextUtils.isEmpty(imei) || DEFAULT_EMPTY.equals(imei)){
                imei = getIMEIImpl();
                utilFactory.activity().putSp(SP_CACHE_IMEI_KEY, imei);
                Log.d(TAG, "getIMEI: 初始化 imei ："+imei);
            }
            return imei;
        }
        return DEFAULT_EMPTY;
    }

    /**
     * Picks an identifier by API level and permission. Below Android 10: an emulator uses imei();
     * a device without READ_PHONE_STATE uses oaid(); a device with the permission tries imei() and
     * falls back to the OAID. Android 10 and above always use the OAID.
     */
    @Override
    public String deviceId() {
        Application application = utilFactory.application();
        String deviceId;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            // Android 10 以下

            if (isEmulator()){
                // 模拟器优先获取IMEI
                deviceId = imei();
            } else {
                if (ActivityCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED){
                    // Apk 无权限 直接获取OAID
                    deviceId = oaid();
                }else{
                    // 权限正常 首选真机IMEI , 若出现异常则为OAID
                    deviceId = imei();
                    // The fallback goes through utilFactory.base() rather than calling oaid
                    // directly.
                    if (TextUtils.isEmpty(deviceId) || "unknown".equals(deviceId) || DEFAULT_EMPTY.equals(deviceId)){
                        deviceId = utilFactory.base().oaid();
                    }
                }
            }
        } else {
            // Android 10 及以上
            deviceId =  utilFactory.base().oaid();
        }
        // Empty or "null" becomes "unknown"; for example, the first call on Android 10 before any
        // OAID is stored returns "unknown".
        if (TextUtils.isEmpty(deviceId) || DEFAULT_EMPTY.equals(deviceId)){
            deviceId = "unknown";
        }
        return deviceId;
    }

    /**
     * Returns DEFAULT_EMPTY when the app market plugin blocks system-parameter reads. Up to
     * Android 9 with READ_PHONE_STATE granted, it uses getEmulatorImei. Above Android 9 it only
     * starts a permission request for a later attempt, and its callback just logs.
     */
    @SuppressLint("MissingPermission")
    private String getIMEIImpl(){
        if(AppMarket.isReadSystemParamsIntercept()){
            return DEFAULT_EMPTY;
        }
        Application application = utilFactory.application();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            if (application != null &&
                    ActivityCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE) ==
                            PackageManager.PERMISSION_GRANTED) {
                try {
                    String emulatorImei = getEmulatorImei(application);
                    // A null from the telephony lookup falls through to the DEFAULT_EMPTY return
                    // below.
                    if (emulatorImei != null) return emulatorImei;
                } catch (Exception err){
                    Log.e(TAG, "getIMEIImpl: 获取异常", err);
                }
            }else{
                Log.d(TAG, "getIMEIImpl: 无权限");
            }
        } else {
            utilFactory.perm().reqPerm(utilFactory.activity().getCurrentValidActivity(),
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    new RequestPermissionCallback() {
                        @Override
                        public void callback(boolean agree) {
                            if (agree){
                                Log.i(TAG, "reqPerm: 获取IMEI权限");
                            }else{
                                Log.i(TAG, "reqPerm: 无法获取IMEI");
                            }
                        }
                    });
        }
        return DEFAULT_EMPTY;
    }

    /**
     * Asks TelephonyManager for the default device ID; if that is null or exactly 14 characters
     * long, it retries with slot index 1. Null or empty ends in null, so the caller can tell
     * "nothing found" apart from a real value.
     */
    @SuppressLint("MissingPermission")
    private String getEmulatorImei(Context context) {
        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = telephonyManager.getDeviceId();
        if (device_id == null || device_id.length() == 14) {
            device_id = telephonyManager.getDeviceId(1);
        }

        if (device_id == null || device_id.isEmpty()) {
            return null;
        }
        Log.d(TAG, "getIMEIImpl: 获取到的imei" + device_id);
        return device_id;
    }

    /**
     * Compares the SIM operator code against a fixed set of five codes; an empty or unmatched code
     * gives 1.
     */
    private int getPhoneType(Context context) {
        //运营商类型 2:电信号段，其余（包括获取失败）为 1
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mccMnc = telephonyManager.getSimOperator();
        return ("46003".equals(mccMnc) || "46005".equals(mccMnc) || "46011".equals(mccMnc) || "45502".equals(mccMnc) || "45507".equals(mccMnc)) ? 2 : 1;
    }

    /**
     * Returns a new random UUID on every direct call; a stable value across calls and launches
     * comes only from the FIRST_CACHE handling of the LOCAL_UUID key.
     */
    @SpCache(LOCAL_UUID)
    @Override
    public String localUUID() {
        return  UUID.randomUUID().toString();
    }

    /**
     * Returns DEFAULT_EMPTY when the app market plugin blocks system-parameter reads; otherwise
     * the result can be null, and the caching handler would then store the text "null".
     */
    @SpCache(ANDROID_ID)
    @Override
    public String androidId() {
        if(AppMarket.isReadSystemParamsIntercept()) {
            return DEFAULT_EMPTY;
        }
        String android_id = Settings.System.getString(utilFactory.application().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, "androidId: "+ android_id);
        return android_id;
    }

    /**
     * Formats the hardware address of the interface named "wlan0" as upper-case hex pairs joined
     * by colons. It returns "" when that interface has no address, and all zeros when no such
     * interface exists or enumeration fails.
     */
    @Override
    public String wlanMac() {
        if(AppMarket.isReadSystemParamsIntercept()) {
            return DEFAULT_EMPTY;
        }
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a byte prints its unsigned value, so byte -1 prints "FF"; the bytes
                    // 0A 1B give "0A:1B:" before the trailing colon is removed.
                    sb.append(String.format("%02X:", b));
                }

                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "00:00:00:00:00:00";

    }

    /**
     * Avoids repeating the manufacturer when the model already begins with it: manufacturer "acme"
     * with model "acme X1" gives "Acme X1", and with model "X1" it also gives "Acme X1". The check
     * is case-sensitive, so model "ACME X1" would give "Acme ACME X1".
     */
    @Override
    public String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as is; null or empty input gives
     * "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * 获取渠道号
     */
    @SpCache(value = CHANNEL_ID_CACHE_KEY, emptyDefault = DEFAULT_EMPTY, type = SpCache.CacheType.FIRST_INVOKE)
    @Override
    public String channelId() {
        // Priority order: a third-party app market override (empty maps to DEFAULT_EMPTY), then a
        // ChannelMessage override, then the channel that the Walle reader finds in the APK. Every
        // branch trims whitespace.
        if (AppMarket.isLive()
                && AppMarket.config().isThirdPlatform()){
            String intercept = AppMarket.singleInstance().channelIntercept();
            if (TextUtils.isEmpty(intercept)){
                return DEFAULT_EMPTY;
            }
            return intercept.trim();
        }
        if (ChannelMessage.isIntercept()){
            return ChannelMessage.instance()
                    .channel().trim();
        }
        String channel = DEFAULT_EMPTY;
        try {
            // Falls back to DEFAULT_EMPTY both when no channel is found and when the reader
            // throws.
            channel = WalleChannelReader.getChannel(utilFactory.application(),DEFAULT_EMPTY);
        }catch (Exception e){
            e.printStackTrace();
        }
        return (TextUtils.isEmpty(channel) ? DEFAULT_EMPTY : channel).trim();
    }


    /**
     * Uses the localised label resource and, when it cannot be resolved, the non-localised label;
     * String.valueOf turns a null label into "null", which the FIRST_CACHE handler then stores.
     */
    @SpCache(APP_NAME)
    @Override
    public String appName() {
        Application app = utilFactory.application();
        String appName = null;
        try {
            appName = app.getResources().getString(app.getApplicationInfo().labelRes);
        } catch (Resources.NotFoundException e) {
            appName=String.valueOf(app.getApplicationInfo().nonLocalizedLabel);
        }
        return appName;
    }

    /**
     * Reads an integer status from manifest metadata with default "1"; a value that does not
     * parse, such as "abc", is logged and also gives 1.
     */
    @Override
    public int getSdkStatus() {
        // 配置的 默认值
        String sdkStatus = utilFactory.activity().getMetaData(utilFactory.metaDataName().sdkStatusName(), "1");
        try {
            return Integer.parseInt(sdkStatus);
        } catch (NumberFormatException ex) {
            Log.e(TAG, "getSdkStatus: 异常渠道参数 >>" + sdkStatus, ex);
            return 1;
        }
    }

    /**
     * 获取App 版本号
     *
     * @return App 版本号
     */
    @Override
    public String getAppVersionName() {
        // Returns "0.0.0" if the package lookup fails; versionName itself can still be null.
        try {
            Application application = utilFactory.application();
            PackageManager pm = application.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppVersion: 获取App版本异常", e);
            return "0.0.0";
        }
    }

    /**
     * 获取App版本
     */
    @Override
    public int getAppVersionCode() {
        // Returns 0 if the package lookup fails.
        try {
            Application application = utilFactory.application();
            PackageManager pm = application.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppVersion: 获取App版本异常", e);
            return 0;
        }
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * 判断是否为PAD
     */
    @Override
    public boolean isPad() {
        // Masks out the screen-size bits and treats LARGE or XLARGE as a tablet; NORMAL and SMALL
        // return false.
        return (utilFactory.application().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Fills size with the display's full real size from getRealSize.
     */
    @Override
    public Point ResolutionRatio(Activity activity) {
        Point size = new Point();
        // 真实的尺寸
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * OAID 转UUID 16进制
     */
    @Override
    public String oaIdForUUID() {
        String oaid = oaid();
        if (TextUtils.isEmpty(oaid) || DEFAULT_EMPTY.equals(oaid)){
            return DEFAULT_EMPTY;
        }
        int hashCode = oaid.hashCode();
        long value = hashCode;
        return new UUID(value, value).toString();
    }

    /**
     * 获取设备名称，一般用来标识设备名称或型号
     */
    @Override
    public String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Stores the result as a tri-state int: -1 (absent) means not yet checked, 1 means emulator, 0
     * means device. Once a result is stored, detection never runs again while the preference
     * remains.
     */
    public boolean isEmulator (){
        SharedPreferences sp = utilFactory.activity().globalSP();
        int emulator = sp.getInt(SP_EMULATOR_KEY, -1);
        if (emulator == 1) {
            return true;
        } else if (emulator == 0) {
            return false;
        } else {
            boolean result = false;
            try {
                // 处理特殊的异常逻辑
                result = EmulatorCheckUtil.getSingleInstance().readSysProperty(utilFactory.application(),(ok)->{
                });
            }catch (Exception e){
                e.printStackTrace();
                // If the property check throws, the EmulatorUtils result is used instead.
                result = EmulatorUtils.isEmulator(utilFactory.application());
            }
            // The checks are chained with OR: a later check runs only while every earlier one
            // returned false, so a single positive result is enough.
            if(!result){
                result = EmulatorUtils.isEmulator(utilFactory.application());
            }

            if(!result){
               result = SimulatorTool.instance().simulator(utilFactory.application(),-1);
            }
            // Stores the final result so later calls take the fast path above.
            utilFactory.activity().putSp(SP_EMULATOR_KEY, result ? 1 : 0);
            return result;
        }
    }

    @Override
    public String getExtraData() {
        return utilFactory.gson().toJson(getExtraDataMap());
    }

    /**
     * Builds the device report. Role fields are included only after a RoleMessage exists. Calls
     * such as oaid(), imei() and channelId() are made directly on this object, so they skip the
     * caching handler, while androidId and the local UUID go through factory accessors.
     */
    @Override
    public Map<String, String> getExtraDataMap() {
        String androidid = utilFactory.base().androidId();
        boolean emulator = isEmulator();
        MapUtil.Builder builder = MapUtil.builder();
        RoleMessage roleMessage = SyGlobalUtils.event().getRoleMessage();
        // Without role data the map has none of the role_id through vip_level entries, and only
        // the device and app entries below are sent.
        if (roleMessage != null){
            // 来自 角色信息的参数
            builder.put("role_id", roleMessage.getRoleId());
            //角色id
            builder.put("role_name",roleMessage.getRoleName());
            //角色名称
            builder.put("level",String.valueOf(roleMessage.getLevel()));
            //等级
            builder.put("guild",roleMessage.getGuild());
            //行会
            builder.put("battle_power",String.valueOf(roleMessage.getBattlePower()));
            //战力
            builder.put("total_recharge",String.valueOf(roleMessage.getTotalRecharge()));
            //总充值
            builder.put("access_token",roleMessage.getAccessToken());
            //accessToken
            builder.put("vip_level",String.valueOf(roleMessage.getVipLevel()));
            //vip等级

        }
        return builder
                .put("android_sdk_level",getSdkVersion()) // 这里需要和版本有关
                //安卓版本号
                .put("android_version",Build.VERSION.RELEASE)
                //安卓系统版本号
                .put("device_name",Build.MODEL)
                //手机型号
                .put("wifiname",utilFactory.http().getWifiName())
                //WIFI名称
                .put("system_proprety", String.valueOf(emulator?2:0))
                //安卓出包标识
                .put("system_property", String.valueOf(emulator? 2 : 0))
                //安卓出包标识
                .put("device_id", deviceId())
                //用于标识设备，取deviceid或oaid
                .put("device_brand", DeviceUtils.getManufacturer())
                //系统厂商
                .put("device_id_second", androidid)
                //真实设备id
                .put("device_type", Build.MODEL)
                //设备型号
                .put("network", utilFactory.http().netWorkType())
                //网络类型
                .put("op", utilFactory.http().getOperator())
                //运营商
                .put("os","android")
                //操作系统
                .put("os_version", Build.VERSION.RELEASE)
                //系统版本号
                .put("device_time", String.valueOf(System.currentTimeMillis()))
                //设备当前时间戳
                .put("time", String.valueOf(System.currentTimeMillis()))
                //毫秒级时间戳
                .put("app_id", appKey())
                //游戏id
                .put("game_version", getAppVersionName())
                //游戏版本号
                .put("sdk_version", getSdkVersion())
                //sdk版本号
                .put("apk_maven_version","3.2.33")
                //apk的maven版本号
                .put("android_uuid", SyGlobalUtils.syUtil().base().localUUID()) //UUID
                .put("oaid", oaid()) //OAID
                .put("imei", imei()) //IMEI
                .put("jh_channel", channelId()) //渠道号
                .put("channel_id", channelId()) //渠道号
                .put("android_id", TextUtils.isEmpty(androidid)  ? "" : androidid)//androidid
                .put("appkey", appKey())//游戏id
                .put("ip_addr", utilFactory.http().ip())
                .put("client_ip", utilFactory.http().outerNetIp())
                .build();
    }


    /**
     * Reads a text asset line by line, appending a newline after each line, including the last.
     * Any IOException, such as a missing asset, is logged and gives "". Try-with-resources closes
     * both the reader and the stream.
     */
    public String loadPemFromAssetFile(Context context,String pemAssetName)
    {
        try (InputStream in=context.getAssets().open(pemAssetName);
             BufferedReader reader=new BufferedReader(new InputStreamReader(in))) {
            String line=null;
            StringBuilder sb=new StringBuilder();
            while((line=reader.readLine())!=null){
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * Builds the certificate asset name "<package>.cert.pem" from the installed package info,
     * falling back to the context package name if the lookup fails; both give the same name for
     * the running app.
     */
    private String getOaidPem(){
        PackageManager packageManager= utilFactory.application().getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(utilFactory.application().getPackageName(), 0);
            Log.d(TAG, "PackageInfo返回包名" + info.packageName);
            return info.packageName + ".cert.pem";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "mContext.getPackageName返回包名");
            return utilFactory.application().getPackageName()+ ".cert.pem";
        }
    }
}
