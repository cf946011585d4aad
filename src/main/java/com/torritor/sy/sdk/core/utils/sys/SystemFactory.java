/*
 * Declares system services: exiting the app, orientation and screen width, the emulator test,
 * installed-package checks, APK install with its permission check, opening a URL, network state
 * and system properties. Answers to the install-permission check and the network check come
 * through the CheckInstallResult and NetWorkListener callbacks.
 */
package com.torritor.sy.sdk.core.utils.sys;

import android.app.Activity;
import android.content.Context;

import com.torritor.sy.sdk.core.listener.UtilModule;

import java.io.File;

public interface SystemFactory extends UtilModule {
    void exitApp(Context context);

    boolean isLandscape(Context context);

    int screenWidthPixels(Context context);

    boolean isEmulator();

    void miuiBottomBarMake(Activity activity);

    boolean checkApplicationIsInstall(Context context, String pkgName);

    boolean checkApplicationIsInstall(String pkgName);

    void installApk(Activity activity, File apk);

    void checkInstallPermission(Activity activity, CheckInstallResult checkInstallResult);

    void invokeUrlToIntent(String url);

    boolean isNetwork();

    void checkNetWork(NetWorkListener listener);

    String getSystemProperty(String propName);

    interface CheckInstallResult {
        void install(boolean canInstall);
    }

    interface NetWorkListener {
        void result(boolean isNetwork);
    }
}
