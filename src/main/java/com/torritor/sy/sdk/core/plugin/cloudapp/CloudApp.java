package com.torritor.sy.sdk.core.plugin.cloudapp;

import com.torritor.sy.sdk.core.plugin.PluginUtil;

/**
 * The cloud phone plugin, found by reflection (PluginUtil). This app has none, so it is never
 * live.
 */
public final class CloudApp {

    public static final String TAG = "sy-cloud-app";
    private static final String PLUGIN_CLASS_NAME = "com.torritor.sy.cloudapp.CloudAppExpend";
    private static final PluginUtil.Lookup<Object> PLUGIN = new PluginUtil.Lookup<>(PLUGIN_CLASS_NAME, Object.class, TAG);

    private CloudApp() {
    }

    public static boolean isLive() {
        return PLUGIN.get() != null;
    }
}
