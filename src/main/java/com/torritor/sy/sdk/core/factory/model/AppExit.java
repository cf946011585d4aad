package com.torritor.sy.sdk.core.factory.model;

import android.app.Activity;

import com.torritor.sy.sdk.core.factory.ModelFactory;

/**
 * 退出游戏
 */
public interface AppExit extends ModelFactory {

    /**
     * Opens the exit screen (or the market plugin's own exit).
     */
    void exitApp(Activity activity);

    /**
     * Opens the exit screen and passes the user's choice to the callback.
     */
    void exitAppForResult(Activity activity, ExitCallback callback);

    /**
     * The choice made on the exit screen; NONE when the screen closed without one.
     */
    enum ExitEvent {
        NONE,
        CANCEL,
        EXIT
    }

    interface ExitCallback {
        void result(ExitEvent event);
    }
}
