/*
 * Looks up an OAID through whichever of several candidate library adapters is present at runtime,
 * and reports every failure through a listener instead of throwing. The constructor fills a list
 * of adapters in a fixed order. init asks each adapter whether its library exists and keeps the
 * first one that does. getOaid then sends each request through get, which uses the chosen adapter
 * or reports why there isn't one. Call init before getOaid, or the request fails with NOT_INIT.
 */
package site.melradex.yw.utils.mdid2;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import site.melradex.yw.utils.mdid2.inst.Mdid1010Instance;
import site.melradex.yw.utils.mdid2.inst.Mdid1013Instance;
import site.melradex.yw.utils.mdid2.inst.Mdid1025Instance;
import site.melradex.yw.utils.mdid2.inst.Mdid200Instance;
import site.melradex.yw.utils.mdid2.inst.Mdid220Instance;

public class Device2 {
    public static final String TAG = "device_v2";
    /**
     * Candidate adapters, in priority order; init stops at the first one whose exist returns true.
     */
    private final List<GetOaidInstance> list = new ArrayList<GetOaidInstance>();
    /**
     * Stays null until an adapter's init succeeds; get uses null to mean no usable adapter.
     */
    private GetOaidInstance instance;
    private ThrowableListener throwableListener = Throwable::printStackTrace;
    private boolean isSDKLogOn = true;
    private CertContentInvoke certContentInvoke;
    /**
     * Lets get tell "init never called" (NOT_INIT) apart from "init ran but found nothing"
     * (NOT_DEPENDENCY).
     */
    private boolean isInit = false;

    public static void main(String[] args) {
        final Device2 device = new Device2();
        // 设置证书内容
        device.setCertContentInvoke(new CertContentInvoke() {
            @Override
            public String certContent() {
                return null;
            }
        });
        // 开始获取oaid
        device.getOaid(null, oaid -> {
        });

    }

    /**
     * List order sets the priority: Mdid220Instance is tried first and Mdid1010Instance last.
     */
    public Device2() {
        list.add(new Mdid220Instance(this));
        list.add(new Mdid200Instance(this));
        list.add(new Mdid1025Instance(this));
        list.add(new Mdid1013Instance(this));
        list.add(new Mdid1010Instance(this));
    }

    /**
     * 获取返回值
     *
     * @param clazz          类
     * @param iInterfaceImpl 实现类
     * @param method         方法名
     * @return 字符串
     */
    public static String getReturnValue(Class<?> clazz, Object iInterfaceImpl, String method) {
        String ret = null;
        try {
            // getDeclaredMethod finds only a no-argument method declared directly on clazz, not
            // one it inherits.
            Method declaredMethod = clazz.getDeclaredMethod(method);
            // A null result stays null rather than becoming the text "null"; any other result is
            // turned into a string with toString.
            ret = Objects.toString(declaredMethod.invoke(iInterfaceImpl), null);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                 | NoSuchMethodException | SecurityException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 初始化：按顺序查找第一个存在的依赖库并初始化
     */
    public void init(Application application) throws DeviceException {
        // The flag is set before the search, so it stays true even if init later throws.
        isInit = true;

        for (GetOaidInstance instance : list) {
            boolean exist;
            try {
                exist = instance.exist(application);
            } catch (Throwable e) {
                Log.w(TAG, "init: 判断依赖库是否存在时异常", e);
                // An error while checking means the adapter counts as missing, and the loop moves
                // on to the next one.
                exist = false;
            }
            if (exist) {
                try {
                    instance.init(application);
                    this.instance = instance;
                    Log.d(TAG, "init: " + instance.mdidVersion());
                    return;
                } catch (Exception e) {
                    if (e instanceof DeviceException) {
                        throw (DeviceException) e;
                    }
                    throw new DeviceException(ErrorType.INIT_ERROR, e);
                }
            }
        }
        // Reached only when no adapter's exist returned true.
        throw new DeviceException(ErrorType.NOT_EXIST);
    }

    public Device2 setThrowableListener(ThrowableListener throwableListener) {
        this.throwableListener = throwableListener;
        return this;
    }

    public CertContentInvoke getCertContentInvoke() {
        return certContentInvoke;
    }

    public Device2 setCertContentInvoke(CertContentInvoke certContentInvoke) {
        this.certContentInvoke = certContentInvoke;
        return this;
    }

    public boolean isSDKLogOn() {
        return isSDKLogOn;
    }

    public Device2 setSDKLogOn(boolean SDKLogOn) {
        isSDKLogOn = SDKLogOn;
        return this;
    }

    public int getOaid(Context context, final OnOaidCallback callback) {
        // The lambda reads the throwableListener field when an error happens, so a listener set
        // after this call still receives it.
        return get(instance -> instance.getOaid(context, callback), throwable -> throwableListener.tListener(throwable));
    }

    public int getOaid(Context context, final OnOaidCallback callback, ThrowableListener throwableListener) {
        return get(instance -> instance.getOaid(context, callback), throwableListener);
    }

    private int get(OnCallback callback, ThrowableListener throwableListener) {
        try {
            // The field is copied to a local once, so the null check and the call use the same
            // adapter.
            GetOaidInstance instance = this.instance;
            if (instance != null) {
                return callback.invoke(instance);
            } else {
                if (!isInit) {
                    throw new DeviceException(ErrorType.NOT_INIT);
                } else {
                    throw new DeviceException(ErrorType.NOT_DEPENDENCY);
                }
            }
        } catch (Throwable t) {
            if (t instanceof DeviceException) {
                throwableListener.tListener(t);
            } else {
                // Errors that are not DeviceException are wrapped in GET_OAID_ERROR, so the
                // listener always gets a DeviceException.
                throwableListener.tListener(new DeviceException(ErrorType.GET_OAID_ERROR, t));
            }
        }
        // Every failure path ends here, so -2 tells the caller that the request did not reach an
        // adapter successfully.
        return -2;
    }


    /**
     * 包装代理：调用出现异常时交给 throwableListener 处理并返回 null
     *
     * @param invocationHandler 被包装的代理
     */
    public InvocationHandler invocationHandler(final InvocationHandler invocationHandler) {
        // Any throwable from the wrapped handler goes to the listener, and the proxy call returns
        // null instead of propagating it.
        return new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Object result = null;
                try {
                    result = invocationHandler.invoke(proxy, method, args);
                } catch (Throwable throwable) {
                    throwableListener.tListener(throwable);
                }
                return result;
            }
        };
    }

    public interface OnOaidCallback {
        /**
         * call
         *
         * @param oaid oaid
         */
        void invoke(String oaid);
    }

    public interface OnCallback {
        /**
         * call
         *
         * @param instance instance
         * @return eg:-1/0
         */
        int invoke(GetOaidInstance instance) throws Exception;
    }


    public interface ThrowableListener {
        void tListener(Throwable throwable);
    }

    public interface CertContentInvoke {
        /**
         * 获取证书内容
         *
         * @return 证书字符串
         */
        String certContent();
    }

    /**
     * Device2 calls exist first, then init, and calls getOaid only on an adapter whose init
     * succeeded.
     */
    public interface GetOaidInstance {
        String mdidVersion();

        boolean exist(Application application);

        void init(Application application) throws Exception;

        int getOaid(Context context, OnOaidCallback callback) throws Exception;
    }
}
