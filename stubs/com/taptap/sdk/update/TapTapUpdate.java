/*
 * Stand-in for the TapTap SDK's game update check (com.taptap.sdk.update.TapTapUpdate). The
 * TapTap service is not rebuilt: there is never an update to offer, so the check only logs and
 * the callback is not called.
 */
package com.taptap.sdk.update;

import android.content.Context;
import android.util.Log;

public final class TapTapUpdate {

    private static final String TAG = "taptap-standin";

    private TapTapUpdate() {
    }

    public static void updateGame(Context context, UpdateCallback callback) {
        Log.d(TAG, "updateGame: no update");
    }

    public interface UpdateCallback {
        void onCancel();
    }
}
