/*
 * Static default body for the three-argument reqPerm, which forwards to the four-argument form
 * with onlyRequestOnce set to false.
 */
package com.torritor.sy.sdk.core.utils.perm;

import android.app.Activity;

import com.torritor.sy.sdk.core.listener.RequestPermissionCallback;

public final class PermissionFactory$_CC {
    public static void $default$reqPerm(PermissionFactory factory, Activity activity, String[] permission, RequestPermissionCallback requestPermissionCallback) {
        factory.reqPerm(activity, false,permission, requestPermissionCallback);
    }
}
