/*
 * Asks for the permissions that are not yet granted from a headless fragment and reports one
 * boolean to the callback. request filters the list and marks each asked permission in a
 * preferences file so onlyRequestOnce can skip it later. It keeps the callback until
 * onRequestPermissionsResult consumes it. The fragment must be attached to an activity before
 * request is called, because requestPermissions is a Fragment call.
 */
package com.torritor.sy.sdk.core.utils.perm;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.listener.RequestPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A headless fragment that asks for permissions and answers the callback with the result.
 */
public class RequestPermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x5359;
    private RequestPermissionCallback callback;

    public void request(Activity activity, String[] permissions, boolean onlyRequestOnce, RequestPermissionCallback callback) {
        // This file of already-asked permissions is read and written whether or not
        // onlyRequestOnce is set.
        SharedPreferences sp = SyGlobalUtils.syUtil().activity().sp("ONLY_REQUEST_ONCE_SP_KEY");
        List<String> ask = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (onlyRequestOnce && sp.getBoolean(permission, false)) {
                continue;
            }
            ask.add(permission);
        }
        // With nothing left to ask, the answer comes at once and is true only if every requested
        // permission is already granted. For example, one granted permission and one asked earlier
        // and denied give false.
        if (ask.isEmpty()) {
            callback.callback(allGranted(activity, permissions));
            return;
        }
        // Permissions are marked before asking, so a request the user dismisses still counts as
        // asked.
        SharedPreferences.Editor editor = sp.edit();
        for (String permission : ask) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
        this.callback = callback;
        requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // callback is null when no request is pending, so a stray result is ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        boolean granted = true;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        RequestPermissionCallback done = callback;
        // The callback is cleared before it is called, so a repeated result, or a callback that
        // starts a new request, cannot fire the old callback again.
        callback = null;
        done.callback(granted);
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
