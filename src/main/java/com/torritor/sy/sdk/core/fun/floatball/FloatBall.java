package com.torritor.sy.sdk.core.fun.floatball;

import android.app.Activity;

/**
 * 悬浮球显示与隐藏
 */
public interface FloatBall {

    /**
     * @param isLoginCheck true right after login: the bubble then checks whether it was shown in
     *                     an earlier session
     */
    void floatPopupShow(Activity activity, boolean isLoginCheck);

    void floatPopupDismiss();

    default void floatPopupShow(Activity activity) {
        FloatBallDefaults.floatPopupShow(this, activity);
    }
}
