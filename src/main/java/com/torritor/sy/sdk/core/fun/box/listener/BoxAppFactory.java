/*
 * A box app is identified by a package name and a link scheme given at construction. Installation
 * is checked by that package, and the one-key login link is built from the scheme plus the game's
 * own package name and app key.
 */
package com.torritor.sy.sdk.core.fun.box.listener;

import android.net.Uri;

import com.torritor.sy.sdk.core.SyGlobalUtils;

/**
 * A box app, by its package and the scheme of its one-key login link:
 * scheme://oneKeyLogin?pkgName=游戏包名&appKey=游戏appKey
 */
public class BoxAppFactory implements GameBoxFactory {
    private final String boxPackage;
    private final String scheme;

    public BoxAppFactory(String boxPackage, String scheme) {
        this.boxPackage = boxPackage;
        this.scheme = scheme;
    }

    @Override
    public boolean isInstall() {
        return SyGlobalUtils.syUtil().checkApplicationIsInstall(getBoxPackage());
    }

    @Override
    public Uri getOneKeyLoginBoxUrl() {
        return new Uri.Builder()
                .scheme(scheme)
                .authority("oneKeyLogin")
                .appendQueryParameter("pkgName", SyGlobalUtils.syUtil().application().getPackageName())
                .appendQueryParameter("appKey", SyGlobalUtils.syUtil().appKey())
                .build();
    }

    @Override
    public String getBoxPackage() {
        return boxPackage;
    }
}
