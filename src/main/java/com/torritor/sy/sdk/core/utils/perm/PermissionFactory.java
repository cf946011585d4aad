/*
 * Declares the permission service. It can register permissions and later request the registered
 * set, request a given set directly with reqPerm, and check whether a permission is granted or has
 * been requested.
 */
package com.torritor.sy.sdk.core.utils.perm;

import android.app.Activity;

import com.torritor.sy.sdk.core.listener.RequestPermissionCallback;
import com.torritor.sy.sdk.core.listener.UtilModule;

public interface PermissionFactory extends UtilModule {
    void registerPermissionReq(String... permission);

    void requestRegisterPerm(Activity activity);

    void requestRegisterPerm(Activity activity, RequestPermissionCallback callback);

    /**
     * In RequestPermissionFragment, onlyRequestOnce skips any permission that was asked for
     * before.
     */
    void reqPerm(Activity activity, boolean onlyRequestOnce, String[] perm, RequestPermissionCallback requestPermissionCallback);

    default void reqPerm(Activity activity, String[] permission, RequestPermissionCallback requestPermissionCallback) {
        PermissionFactory$_CC.$default$reqPerm(this, activity, permission, requestPermissionCallback);
    }

    boolean checkPerm(String perm);

    boolean isReqPer(String perm);
}
