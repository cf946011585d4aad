/*
 * Builds the exception reported when an uncaught error is about to end the process. make gathers
 * thread, package, version and channel data, with each lookup guarded so a failure leaves a
 * placeholder, adds a cached JSON dump of Build fields, and wraps the original throwable as cause.
 * Before returning, simpleThrow trims the stack traces of the new exception and of every throwable
 * in its cause chain down to frames from com.torritor or the optional meta-data package prefix.
 */
package com.torritor.sy.sdk.core.exception;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.SyGlobalUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class SySystemUncaughtException extends Exception {

    public static final String STACK_PACKAGE_HEADER = "SY_STACK_PACKAGE_SIMPLE_HEADER";

    public SySystemUncaughtException(String message, Throwable cause) {
        super(message, cause);
    }

    public SySystemUncaughtException(Throwable cause) {
        super(cause);
    }

    public SySystemUncaughtException(String message) {
        super(message);
    }

    public SySystemUncaughtException() {
        super();
    }

    /**
     * Filled by buildMessage on the first make call and reused on later calls.
     */
    private volatile static String sysMessage = null;

    public static SySystemUncaughtException make(Thread thread, Throwable e, Application application) {

        // Each value is read in its own try block, so one failing lookup keeps its placeholder,
        // "null" or 0, without losing the others.
        long threadId = 0;
        try {
            threadId = thread.getId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String threadName = "null";
        try {
            threadName = thread.getName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String packageName = "null";

        try {
            packageName = application.getPackageName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        String versionName = "null";
        int versionCode = 0;
        PackageInfo packageInfo;
        try {
            // Only NameNotFoundException is caught here; versionName and versionCode keep "null" and 0 if the
            // package is not found.
            packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        String channel = "null";
        try {
            channel = SyGlobalUtils.syUtil().channelId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (sysMessage == null) {
            sysMessage = buildMessage();
        }


        // Layout: thread name and id in brackets, the fixed APK version, SDK version, package,
        // channel, version name and code, then the Build JSON on its own line.
        String message = String.format(Locale.CHINA, "系统异常，即将退出:%s[%d]ApkVersion:%s SdkVersion:%s package:%s channel:%s vn:%s vc:%d\nsys_msg:%s",
                threadName, threadId, "3.2.33",
                SyGlobalUtils.syUtil().getSdkVersion(),
                packageName, channel, versionName, versionCode,
                sysMessage);

        SySystemUncaughtException exception = new SySystemUncaughtException(message, e);

        try {
            // Trims stack traces in place; any failure while trimming is printed and the exception
            // is still returned, untrimmed or partly trimmed.
            simpleThrow(exception);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return exception;
    }

    /**
     * Replaces the stack trace of the given throwable, then recurses into its cause, so the whole
     * chain is trimmed; recursion stops at the first null cause.
     */
    public static void simpleThrow(Throwable throwable) {
        // 上报之前对 完整异常信息进行切除  保留 com.torritor 相关的
        throwable.setStackTrace(simpleStack(throwable.getStackTrace()));
        // 继续处理异常的链式反应
        Throwable cause = throwable.getCause();
        if (cause != null) {
            simpleThrow(cause);
        }
    }


    /**
     * 保留 集合中以com.hzwx 或 meta-data 配置的包名 开头的堆栈信息
     *
     * @param stackTrace 原堆栈集合
     * @return 精简后的堆栈集合
     */
    static StackTraceElement[] simpleStack(StackTraceElement[] stackTrace) {

        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and its
        // iterator cannot remove elements.
        ArrayList<StackTraceElement> elements = new ArrayList<>(Arrays.asList(stackTrace));

        Iterator<StackTraceElement> iterator = elements.iterator();

        // An optional meta-data prefix; when it is absent, only frames starting with com.torritor are
        // kept.
        String headerPackage = SyGlobalUtils.syUtil().getMetaData(STACK_PACKAGE_HEADER,null);

        while (iterator.hasNext()) {
            StackTraceElement element = iterator.next();
            // A frame is dropped unless its class name starts with com.torritor or with the
            // meta-data prefix; for example android.os.Handler is removed while com.torritor.sy.X
            // is kept. A trace with no matching frame becomes an empty array.
            if (!element.getClassName().startsWith("com.torritor") && (headerPackage == null || !element.getClassName().startsWith(headerPackage))) {
                iterator.remove();
            }
        }
        return elements.toArray(new StackTraceElement[0]);
    }

    public static String buildMessage() {
        Map<String, String> map = new HashMap<>();

        // getFields returns the public fields of Build; array fields are skipped, any value whose
        // text is "unknown" is left out, and a field that cannot be read is logged and skipped.
        Field[] fields = Build.class.getFields();

        if (fields.length > 0) {
            for (Field field : fields) {

                try {
                    if (field.getType().isArray()) {
                        continue;
                    } else {
                        field.setAccessible(true);
                        String value = String.valueOf(field.get(null));
                        if (value.equals("unknown")) {
                            continue;
                        }
                        map.put(field.getName(), value);
                    }
                } catch (Exception e) {
                    Log.e("sy-err", "an error occured when collect crash info", e);
                } finally {
                    try {
                        // Runs after every field, including the skip paths, because finally also
                        // runs on continue.
                        field.setAccessible(false);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return new Gson().toJson(map);
    }
}
