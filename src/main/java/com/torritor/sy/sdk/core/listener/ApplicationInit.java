package com.torritor.sy.sdk.core.listener;

import android.app.Application;

/**
 * A module that needs the Application once, when the SDK is built.
 */
public interface ApplicationInit {
    void applicationInit(Application application);
}
