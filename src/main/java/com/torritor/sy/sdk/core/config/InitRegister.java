package com.torritor.sy.sdk.core.config;

import android.util.Log;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.listener.UtilModule;

/**
 * Logs the SDK's start-up requests: each one registers by name and logs when it finishes.
 */
public class InitRegister implements UtilModule {
    public static final String TAG = "sy-init-register";

    public InitRegister(UtilFactory utilFactory) {
    }

    @Override
    public void constructorInit() {
    }

    public RegisterEventFinish register(final String name) {
        Log.d(TAG, "register: " + name);
        return () -> Log.d(TAG, "finish: " + name);
    }

    public interface RegisterEventFinish {
        void finish();
    }
}
