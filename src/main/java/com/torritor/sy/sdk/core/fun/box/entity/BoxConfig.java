/*
 * Read-only box settings; the class has no setters.
 */
package com.torritor.sy.sdk.core.fun.box.entity;

import android.text.TextUtils;

/**
 * 盒子配置：{"packagePath":"盒子包名","boxName":"盒子名称","boxDownloadUrl":"盒子apk下载地址"}
 */
public class BoxConfig {

    private String packagePath;
    private String boxName;
    private String boxDownloadUrl;

    /**
     * 三项都不为空
     */
    public boolean isFullConfig() {
        // TextUtils.isEmpty treats null and "" alike, so a missing key or an empty value for any
        // of the three makes the config not full.
        return !TextUtils.isEmpty(packagePath) && !TextUtils.isEmpty(boxName) && !TextUtils.isEmpty(boxDownloadUrl);
    }

    public String getPackagePath() {
        return packagePath;
    }

    public String getBoxName() {
        return boxName;
    }

    public String getBoxDownloadUrl() {
        return boxDownloadUrl;
    }
}
