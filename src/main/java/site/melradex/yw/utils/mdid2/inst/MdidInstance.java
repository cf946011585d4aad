/*
 * Reflection-based adapter for one library version, driven by Device2 through GetOaidInstance.
 * exist checks that both the marker and the listener class load. init registers a certificate only
 * for versions starting with "2.". getOaid starts the SDK with a dynamic proxy of the listener
 * interface, and that proxy forwards values read through Device2.getReturnValue to the caller's
 * callback. Subclasses only pass constructor values and all behaviour lives here, so versions
 * differ only in those three strings.
 */
package site.melradex.yw.utils.mdid2.inst;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import site.melradex.yw.utils.mdid2.Device2;
import site.melradex.yw.utils.mdid2.DeviceException;
import site.melradex.yw.utils.mdid2.ErrorType;

/**
 * One version of the MSA OAID library ("MDID"), reached by reflection: it exists when its marker
 * class is on the class path, and answers through MdidSdkHelper.InitSdk with a listener proxy.
 */
abstract class MdidInstance implements Device2.GetOaidInstance {
    /**
     * Every version calls InitSdk and InitCert on this class, even versions whose marker class is
     * a different one.
     */
    static final String HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
    private final Device2 device2;
    private final String version;
    private final String markerClass;
    private final String listenerClass;

    MdidInstance(Device2 device2, String version, String markerClass, String listenerClass) {
        this.device2 = device2;
        this.version = version;
        this.markerClass = markerClass;
        this.listenerClass = listenerClass;
    }

    @Override
    public String mdidVersion() {
        return version;
    }

    @Override
    public boolean exist(Application application) {
        try {
            // Both loads must succeed, because getOaid later needs the listener class to build its
            // proxy.
            Class.forName(markerClass);
            Class.forName(listenerClass);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The 2.x libraries need the certificate, handed to MdidSdkHelper.InitCert; the 1.x need nothing.
     */
    @Override
    public void init(Application application) throws Exception {
        if (!version.startsWith("2.")) {
            return;
        }
        Device2.CertContentInvoke invoke = device2.getCertContentInvoke();
        String cert = invoke == null ? null : invoke.certContent();
        // A missing invoker, a null certificate and an empty certificate all end in the same
        // CONTENT_EMPTY error.
        if (TextUtils.isEmpty(cert)) {
            throw new DeviceException(ErrorType.MDID_2_0_0_NOT_CERT_CONTENT_EMPTY);
        }
        Method initCert = Class.forName(HELPER).getMethod("InitCert", Context.class, String.class);
        // Boolean.TRUE.equals also treats a null or non-Boolean return as a refused certificate.
        if (!Boolean.TRUE.equals(initCert.invoke(null, application, cert))) {
            throw new DeviceException(ErrorType.MDID_2_0_0_NOT_CERT_GET_INSTANCE);
        }
    }

    @Override
    public int getOaid(Context context, Device2.OnOaidCallback callback) throws Exception {
        Class<?> listener = Class.forName(listenerClass);
        Object proxy = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener},
                device2.invocationHandler((p, method, args) -> {
                    if (args != null) {
                        for (Object arg : args) {
                            // Boolean arguments are skipped; every other argument reaches the
                            // callback, so one call may invoke it more than once.
                            if (arg != null && !(arg instanceof Boolean)) {
                                callback.invoke(Device2.getReturnValue(arg.getClass(), arg, "getOAID"));
                            }
                        }
                    }
                    // Returning null for every listener method means callbacks with primitive
                    // return types would fail on unboxing.
                    return null;
                }));
        Method initSdk = Class.forName(HELPER).getMethod("InitSdk", Context.class, boolean.class, listener);
        // The unboxing cast throws if InitSdk returns null; the OAID itself comes only through the
        // proxy, not this code.
        return (Integer) initSdk.invoke(null, context, device2.isSDKLogOn(), proxy);
    }
}
