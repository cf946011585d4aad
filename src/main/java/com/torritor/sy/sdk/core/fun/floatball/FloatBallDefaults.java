package com.torritor.sy.sdk.core.fun.floatball;

import android.app.Activity;

/**
 * Default implementations for {@link FloatBall} methods.
 */
public final class FloatBallDefaults {

    /**
     * Shows the popup with the second argument fixed to false.
     */
    public static void floatPopupShow(FloatBall floatBall, Activity activity) {
        floatBall.floatPopupShow(activity, false);
    }
}
