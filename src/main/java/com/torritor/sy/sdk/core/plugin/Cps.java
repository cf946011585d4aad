package com.torritor.sy.sdk.core.plugin;

import android.app.Activity;

import com.torritor.auto.service.Auto;

/**
 * The CPS (ad attribution) plugin, found by reflection (PluginUtil). This app has none, so every
 * call goes to EMPTY_FACTORY, which does nothing and answers false.
 */
public final class Cps {

    public static final String TAG = "sy-cps";
    private static final CpsFactory EMPTY_FACTORY = Auto.proxy(CpsFactory.class);
    private static final String PLUGIN_CLASS_NAME = "com.torritor.sy.cps.CpsExpend";
    private static final PluginUtil.Lookup<CpsFactory> PLUGIN = new PluginUtil.Lookup<>(PLUGIN_CLASS_NAME, CpsFactory.class, TAG);

    private Cps() {
    }

    public static boolean isLive() {
        return PLUGIN.get() != null;
    }

    public static CpsFactory singleInstance() {
        CpsFactory factory = PLUGIN.get();
        return factory != null ? factory : EMPTY_FACTORY;
    }

    public static void init(Activity activity) {
        singleInstance().init(activity);
    }
}
