/*
 * Implements SystemFactory with device and app helpers for the SDK: screen orientation and width,
 * emulator detection, immersive full screen, package lookups, APK installation through a
 * FileProvider URI, the unknown-sources install permission, opening URLs, network checks and
 * system property reads. Several calls take the Application from the injected UtilFactory or from
 * SyGlobalUtils instead of a passed context. The only mutable state is the volatile isNetwork
 * flag, which checkNetWork writes on an async worker and isNetwork reads. Exiting finishes every
 * tracked activity first and then hands off to the nested Exit class, which kills this app's
 * processes and calls System.exit.
 */
package com.torritor.sy.sdk.core.utils.sys;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.emulator.EmulatorCheckUtil;
import com.torritor.sy.sdk.core.utils.emulator.EmulatorUtils;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SystemFactoryImpl implements SystemFactory {

    public static final String TAG = "sy-sys";

    /**
     * Meta-data key read by checkNetWork. Only the exact string "false" turns the network check
     * off. Any other value, or a missing key (which defaults to "true"), keeps it on.
     */
    public static final String CHECK_NET_SWITCH = "sy_check_net_switch";
    /**
     * Last known network state. A worker thread in checkNetWork writes it and isNetwork reads it
     * from the caller's thread, hence volatile. It starts as true, so a read before the first
     * check reports online. It keeps its old value if NetworkUtils throws.
     */
    private volatile boolean isNetwork = true;

    private final UtilFactory utilFactory;

    public SystemFactoryImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    /**
     * Needs no setup here; the only dependency arrives through the constructor.
     */
    @Override
    public void constructorInit() {

    }

    @Override
    public void exitApp(Context context) {
        // Activities are finished before the process is torn down, because Exit.exitGameProcess
        // ends in System.exit.
        SyGlobalUtils.event().finishAllActivity();
        Exit.exitGameProcess(context);
    }

    @Override
    public boolean isLandscape(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Compares raw pixel sizes from the current display metrics, so a square screen such as
        // 1080 x 1080 counts as portrait. The result follows the current configuration, not the
        // manifest orientation.
        return dm.widthPixels > dm.heightPixels;
    }

    @Override
    public int screenWidthPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    @Override
    public boolean isEmulator() {
        // The property-based check runs first with a no-op callback. Control reaches EmulatorUtils
        // only when it throws, so a normal false from the first check is final.
        try {
            return EmulatorCheckUtil.getSingleInstance().
                    readSysProperty(SyGlobalUtils.syUtil().application(), s -> {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        //如果上述判定模拟器的方法出现错误，采用常规方法判定是否是模拟器
        return EmulatorUtils.isEmulator(SyGlobalUtils.syUtil().application());
    }

    @Override
    public void miuiBottomBarMake(Activity activity) {
        try {
            // Lays content out behind the status and navigation bars and hides both.
            // IMMERSIVE_STICKY lets a swipe show the bars briefly; they hide again without
            // clearing these flags.
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);

            // Cutout mode exists only from API 28. The changed attributes are passed back with
            // setAttributes, so a window already shown applies them too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(attributes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkApplicationIsInstall(Context context, String pkgName) {
        // A null or empty name returns false without asking PackageManager.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // Only existence matters here: the lookup throws NameNotFoundException for an unknown
            // package. GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept
            // their data, so those count as installed.
            packageManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean checkApplicationIsInstall(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            // Same check as the Context overload, but it uses the Application from UtilFactory for
            // callers that have no context.
            PackageManager packageManager = utilFactory.application().getPackageManager();
            packageManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void installApk(Activity activity, File apk) {
        final Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.putExtra("name", "");
        final Application application = SyGlobalUtils.syUtil().application();
        // The authority is the host package name plus a fixed suffix. A FileProvider with that
        // authority, and a path covering apk, must be declared in the manifest; otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(application,
                application.getPackageName() + ".hzwxbz.sy.fileprovider", apk);
        Log.d(TAG, "installApk: " + uri.toString());
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer read the content URI; without this grant it cannot open the file.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Log.d(TAG, "installApk: 调起安装 " + apk.getAbsolutePath());
        install(activity, install);
    }

    private void install(Activity activity, Intent intent) {
        // The callback only logs the request code and the returned data. Callers of installApk are
        // not told whether installation took place.
        ActUtil.startActivityForResult(activity, intent, (requestCode, data) -> {
            String successInfo = "";
            if (data != null) {
                successInfo = data.toString();
            }
            Log.d(TAG, String.format("install apk result : %d %s", requestCode, successInfo));
        });
    }

    @Override
    public void checkInstallPermission(Activity activity, CheckInstallResult checkInstallResult) {
        // The whole check runs on the UI thread, so checkInstallResult is called there too, and
        // exactly once on each path.
        SyGlobalUtils.syUtil().uiThread(() -> {
            // Before API 26, unknown-source installs are a global setting with no per-app query,
            // so the result is reported as allowed without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean canInstall = utilFactory.application().getPackageManager().canRequestPackageInstalls();
                if (!canInstall) {
                    //回到意图，判定相关权限是否设置成功
                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                    // Opens this app's page in the unknown-sources settings. The permission is
                    // checked again only when the user comes back, and a denial reports false.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    ActUtil.startActivityForResult(activity, intent, (requestCode, data) -> {
                        Log.d(TAG, "installApk: " + requestCode);
                        //判断是否已获得安装权限
                        if (activity.getPackageManager().canRequestPackageInstalls()) {
                            checkInstallResult.install(true);
                        } else {
                            Toast.makeText(activity, "需要给予安装权限，才能安装APP", Toast.LENGTH_SHORT).show();
                            checkInstallResult.install(false);
                        }
                    });
                } else {
                    checkInstallResult.install(true);
                }
            } else {
                checkInstallResult.install(true);
            }
        });
    }

    @Override
    public void invokeUrlToIntent(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required because the intent starts from the Application context rather
            // than an Activity. Any failure, such as no app handling the URI, is logged and
            // swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            utilFactory.application().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "请求链接错误: " + e.getMessage());
        }
    }

    @Override
    @SyLifecycle(SyLifeType.initActivity)
    public boolean isNetwork() {
        // Starts a new asynchronous check but returns the previous result at once, because the new
        // value is written later on a worker. The first call returns the initial true. When the
        // switch is "false", the flag is not touched at all.
        checkNetWork(result -> {
            //NOOP
        });
        return isNetwork;
    }

    @Override
    public void checkNetWork(NetWorkListener listener) {
        // The switch is read on every call.
        String isCheck = utilFactory.activity().getMetaData(CHECK_NET_SWITCH, "true");

        if ("false".equals(isCheck)) {
            Log.d(TAG, "checkNetWork: 关闭网络检查");
            // With checking off, the listener runs synchronously on the caller's thread. On the
            // normal path it runs later on the UI thread.
            listener.result(true);
            return;
        }

        Log.d(TAG, "checkNetWork: 检查网络");
        utilFactory.async().submit(() -> {
            try {
                // If NetworkUtils throws, isNetwork keeps its previous value, and that value is
                // reported to the listener.
                isNetwork = NetworkUtils.isAvailable();
            } catch (Exception ignored) {
            }

            Log.d(TAG, "checkNetWork: 网络状态(" + isNetwork + ")");
            utilFactory.async().uiThread(() -> {
                listener.result(isNetwork);
            });
        });
    }


    /**
     * 通过反射读取系统属性，值为空时返回null。
     */
    @Override
    public String getSystemProperty(String propName) {
        String value = null;
        try {
            // SystemProperties is a hidden platform class reached by reflection. Any failure, such
            // as a missing class or method or denied access, gives null, the same as an unset
            // property.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class);
            Object result = getMethod.invoke(null, propName);
            if (result != null) {
                value = (String) result;
            }
        } catch (Exception e) {
            value = null;
        }

        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    /**
     * Static helpers that end this app: collect the pids of processes named exactly like the
     * package, finish the given Activity, kill those pids and exit the VM.
     */
    public static final class Exit {

        /**
         * 获取运行的应用列表
         */
        private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {

            // An intercepted read returns an empty iterator, while a null or empty process list
            // returns null. getGameProcessId treats both as no pids.
            if (AppMarket.isReadSystemParamsIntercept()) {
                //被拦截当前的操作
                return Collections.emptyIterator();
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos == null || procInfos.isEmpty()) {
                return null;
            } else {
                return procInfos.iterator();
            }
        }

        /**
         * 获取游戏的进行的pid
         */
        private static List<Integer> getGameProcessId(Context context) {
            List<Integer> pids = new ArrayList<>();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningAppProcessInfos(context);
            if (iterator != null) {
                String gamePackageName = context.getPackageName();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo procInfo = iterator.next();
                    // Only processes whose name equals the package match. A process named with a
                    // ":suffix" differs and is not killed here.
                    if (procInfo.processName.equals(gamePackageName)) {
                        pids.add(procInfo.pid);
                    }
                }
            }
            return pids;
        }

        /**
         * 退出游戏进程
         */
        public static void exitGameProcess(Context context) {
            try {
                List<Integer> gamePids = getGameProcessId(context);
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
                for (int pid : gamePids) {
                    // A zero pid is skipped. The current main process is normally in this list, so
                    // killProcess can end execution here. System.exit covers the case where the
                    // list was empty or intercepted.
                    if (pid != 0) {
                        android.os.Process.killProcess(pid);
                    }
                }
                System.exit(0);
            } catch (Exception ignored) {
                //ignored
            }
        }
    }
}
