/*
 * The access point handed to every module. It is built from the Application before the module
 * registry exists, and attach() stores the registry afterwards. http(), config(), gson(), async(),
 * perm(), system() and the first base() call read the registry's fields directly, so calling them
 * before attach throws a NullPointerException. activity() is the only registry accessor that works
 * early, through a fallback instance. The remaining methods forward to those tools or convert
 * sizes with the Application's resources.
 */
package com.torritor.sy.sdk.core.factory;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

import com.torritor.sy.auto.SyAutoInstance;
import com.torritor.sy.sdk.core.config.ConfigFactory;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.WebRequestFactory;
import com.torritor.sy.sdk.core.listener.CallbackListener;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactoryImpl;
import com.torritor.sy.sdk.core.utils.gson.GsonFactory;
import com.torritor.sy.sdk.core.utils.perm.PermissionFactory;
import com.torritor.sy.sdk.core.utils.sync.AsyncFactory;
import com.torritor.sy.sdk.core.utils.sys.SystemFactory;

/**
 * Hands every module the SDK's tools. It is made before the modules and then attached to the
 * registry that holds them; the shortcuts below forward to the tool that does the work.
 */
public class UtilFactory {
    private final Application application;
    private final MetaDataName metaDataName = new MetaDataName();
    /**
     * volatile, so once attach runs on one thread, the accessors on other threads see the
     * registry.
     */
    private volatile SyAutoInstance autoInstance;
    private BaseMessageFactory base;
    /** Serves activity() while the registry itself is being built. */
    private SyActivityFactory earlyActivity;

    public UtilFactory(Application application) {
        this.application = application;
    }

    public void attach(SyAutoInstance autoInstance) {
        this.autoInstance = autoInstance;
    }

    public Application application() {
        return application;
    }

    public MetaDataName metaDataName() {
        return metaDataName;
    }

    /**
     * Built on the first call from the registry's implementation and then cached. Later changes to
     * the registry's field are not picked up.
     */
    public synchronized BaseMessageFactory base() {
        if (base == null) {
            base = BaseMessageFactoryImpl.make(autoInstance.baseMessageFactoryImpl);
        }
        return base;
    }

    public synchronized SyActivityFactory activity() {
        // The registry's own activity tool wins once attached and non-null. Until then, one
        // fallback is made and reused, and its state stays separate from the registry's.
        if (autoInstance != null && autoInstance.syActivityFactory != null) {
            return autoInstance.syActivityFactory;
        }
        if (earlyActivity == null) {
            earlyActivity = new SyActivityFactory(this);
        }
        return earlyActivity;
    }

    public WebRequestFactory http() {
        // No null check: before attach this throws, and it returns whatever the registry holds,
        // null included.
        return autoInstance.webRequestFactoryImpl;
    }

    public ConfigFactory config() {
        return autoInstance.configFactory;
    }

    public GsonFactory gson() {
        return autoInstance.gsonFactoryImpl;
    }

    public AsyncFactory async() {
        return autoInstance.asyncFactoryImpl;
    }

    public PermissionFactory perm() {
        return autoInstance.requestPermissionImpl;
    }

    public SystemFactory system() {
        return autoInstance.systemFactoryImpl;
    }

    public String toJson(Object o) {
        return gson().toJson(o);
    }

    public String getMetaData(String key, String def) {
        return activity().getMetaData(key, def);
    }

    public void exitApp(Context context) {
        system().exitApp(context);
    }

    public boolean isLandscape(Context context) {
        return system().isLandscape(context);
    }

    public float dp2px(int dp) {
        // Multiplies by the screen density; for example dp2px(6) at density 2.0 gives 12.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, application.getResources().getDisplayMetrics());
    }

    public float sp2px(int sp) {
        // Uses the scaled density, so the result also follows the user's font-size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, application.getResources().getDisplayMetrics());
    }

    public float dimension(int resId) {
        // Returns the resource's pixel value as a float, with no rounding.
        return application.getResources().getDimension(resId);
    }

    public void downloadForPhoto(Bitmap bitmap, String name) {
        activity().downloadForPhoto(bitmap, name);
    }

    public String appKey() {
        return base().appKey();
    }

    public String channelId() {
        return base().channelId();
    }

    public String oaid() {
        return base().oaid();
    }

    public String localUUID() {
        return base().localUUID();
    }

    public String deviceId() {
        return base().deviceId();
    }

    public String getSdkVersion() {
        return base().getSdkVersion();
    }

    public void uiThread(Runnable runnable) {
        async().uiThread(runnable);
    }

    public String outerNetIp() {
        return http().outerNetIp();
    }

    public void outerNetIp(CallbackListener<String> callback) {
        http().outerNetIp(callback);
    }

    public boolean checkApplicationIsInstall(String pkgName) {
        return system().checkApplicationIsInstall(pkgName);
    }

    public <T> T create(ReqServer server, Class<T> service) {
        return http().create(server, service);
    }

    /**
     * The meta-data names the app's keys are read under.
     */
    public static final class MetaDataName {
        /**
         * Fixed names returned on every call; the class has no state.
         */
        public String appKeyName() {
            return "sy_app_key";
        }

        public String appKeyVersion() {
            return "sy_app_key_version";
        }

        public String appSecretName() {
            return "sy_app_secret";
        }

        public String sdkStatusName() {
            return "sy_sdk_status";
        }
    }
}
