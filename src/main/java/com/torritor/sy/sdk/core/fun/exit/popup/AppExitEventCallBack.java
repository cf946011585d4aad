package com.torritor.sy.sdk.core.fun.exit.popup;

import android.app.Activity;

/**
 * Exit events reached through SyGlobalUtils.event().
 */
public interface AppExitEventCallBack {

    /**
     * Opens the exit screen from the Application.
     */
    void eventExitApp();

    /**
     * Fetches and caches the exit notice shown on the exit screen.
     */
    void checkExitConfig();

    void exitEventRecordActivity(Activity activity);

    void exitEventRemoveActivity(Activity activity);

    /**
     * Finishes every recorded activity.
     */
    void finishAllActivity();
}
