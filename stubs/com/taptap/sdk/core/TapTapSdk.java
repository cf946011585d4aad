/*
 * Stand-in for the TapTap SDK entry point (com.taptap.sdk.core.TapTapSdk). The TapTap sign-in
 * service is not rebuilt: init only logs the options it is given.
 */
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

public final class TapTapSdk {

    private static final String TAG = "taptap-standin";

    private TapTapSdk() {
    }

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        Log.d(TAG, "init: " + sdkOptions);
    }
}
