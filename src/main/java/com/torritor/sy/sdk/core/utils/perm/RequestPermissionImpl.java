/*
 * Collects permissions and sends requests through a headless RequestPermissionFragment attached to
 * the calling activity. Permissions are first registered into a set, then requestRegisterPerm asks
 * for the whole set at once. reqPerm routes any array through the fragment, reusing the one found
 * by tag or adding a new one. checkPerm reads grant state against the application context, and
 * isReqPer reads a stored per-permission flag from preferences.
 */
package com.torritor.sy.sdk.core.utils.perm;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.listener.RequestPermissionCallback;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RequestPermissionImpl implements PermissionFactory {
    public final static String TAG = "sy-prem-impl";
    public final static String REQUEST_PERMISSION_FRAGMENT = "request_permission_fragment";
    /**
     * A HashSet drops duplicate registrations, gives no fixed request order and is never cleared
     * here, so each requestRegisterPerm asks for everything registered so far.
     */
    public final Set<String> requestPermSet = new HashSet<>();
    private final UtilFactory utilFactory;

    public RequestPermissionImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void constructorInit() {
    }

    @Override
    public void registerPermissionReq(String... permission) {
        requestPermSet.addAll(Arrays.asList(permission));
    }

    @Override
    public void requestRegisterPerm(Activity activity) {
        //申请权限
        requestRegisterPerm(activity, result -> {
        });
    }

    @Override
    public void requestRegisterPerm(Activity activity, RequestPermissionCallback callback) {
        // Uses the three-argument reqPerm, so onlyRequestOnce is false; an empty set becomes an
        // empty array.
        reqPerm(activity, requestPermSet.toArray(new String[]{}), callback);
    }

    @Override
    public void reqPerm(Activity activity, boolean onlyRequestOnce, String[] perm, RequestPermissionCallback requestPermissionCallback) {
        getFragment(activity).request(activity, perm, onlyRequestOnce, requestPermissionCallback);
    }

    @Override
    public boolean checkPerm(String perm) {
        return ActivityCompat.checkSelfPermission(utilFactory.application(), perm) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isReqPer(String perm) {
        // Reads the preferences named ONLY_REQUEST_ONCE_SP_KEY, keyed by permission name; this is
        // false until true is stored for that permission.
        boolean requested = utilFactory.activity().sp("ONLY_REQUEST_ONCE_SP_KEY").getBoolean(perm, false);
        if (requested) {
            Log.d(TAG, "isPermReq: 权限 " + perm + " 已经请求过，切勿重复请求");
        }
        return requested;
    }

    private RequestPermissionFragment getFragment(Activity activity) {
        final FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(REQUEST_PERMISSION_FRAGMENT);
        if (fragment == null) {
            fragment = new RequestPermissionFragment();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, where commit would throw.
            fragmentManager.beginTransaction().add(fragment, REQUEST_PERMISSION_FRAGMENT).commitAllowingStateLoss();
            // Runs the add at once, so the fragment is attached before request is called and the
            // next lookup by tag finds it instead of adding a second one.
            fragmentManager.executePendingTransactions();
        }
        return (RequestPermissionFragment) fragment;
    }
}
