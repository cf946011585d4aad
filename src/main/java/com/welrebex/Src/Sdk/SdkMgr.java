/*
 * Routes account, payment, reporting and Activity lifecycle calls to one BaseSdk subclass held by
 * a lazily created singleton. getInstance picks the implementation on its first call, and every
 * later call reuses it. Each public method forwards its arguments unchanged to that object. The
 * host Activity must pass its own lifecycle callbacks through here, starting with onCreate,
 * because the listener and activity are stored there.
 */
package com.welrebex.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;

public class SdkMgr {

    public static String TAG = "SdkMgr";

    private static SdkMgr inst;
    private BaseSdk sdk = null;

    /**
     * The first call creates the singleton and fixes its implementation. Later calls return the
     * same object, so switching to another SDK means changing the class chosen below.
     */
    public static SdkMgr getInstance() {
        if (inst == null) {
            inst = new SdkMgr();
            //在此处修改需要集成的sdk
            inst.sdk = new WXinSdk();
        }
        return inst;
    }

    public void init() {
        sdk.init();
    }

    public void login() {
        sdk.login();
    }

    public void switchAccount() {
        sdk.switchAccount();
    }

    public void pay(String orderId,
                    String productId,
                    String productName,
                    String productDesc,
                    Integer gradeRatio,
                    Integer money,
                    String serverId,
                    String serverName,
                    String roleId,
                    String roleName,
                    Integer roleLevel,
                    String extension,
                    String notifyUrl) {
        sdk.pay(orderId, productId, productName, productDesc, gradeRatio, money, serverId, serverName, roleId, roleName, roleLevel, extension, notifyUrl);
    }

    public void report(
            Integer kind,
            String serverId,
            String serverName,
            String roleId,
            String roleName,
            String roleLevel,
            Integer serverOpenTime,
            Integer roleCreateTime,
            Integer roleLevelUpTime
    ) {
        sdk.report(kind, serverId, serverName, roleId, roleName, roleLevel, serverOpenTime, roleCreateTime, roleLevelUpTime);
    }

    public void backToLogin() {
        sdk.backToLogin();
    }

    public void drainage(String serverId, String roleId, String guideKey) {
        sdk.drainage(serverId, roleId, guideKey);
    }


    /**
     * Must run before calls that need the activity or listener, since the implementation stores
     * both here.
     */
    public void onCreate(Bundle savedInstanceState, Activity activity, BiCallBack<SdkEvent, String> listener) {
        sdk.onCreate(savedInstanceState, activity, listener);
    }

    public void onRestart() {
        sdk.onRestart();
    }

    public void onStart() {
        sdk.onStart();
    }

    public void onResume() {
        sdk.onResume();
    }

    public void onPause() {
        sdk.onPause();
    }

    public void onStop() {
        sdk.onStop();
    }

    public void onDestroy() {
        sdk.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The implementation's return value is passed through, so false from BaseSdk reaches the
     * caller as is.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return sdk.onKeyDown(keyCode, event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        sdk.onWindowFocusChanged(hasFocus);
    }

    public void onSaveInstanceState(Bundle outState) {
        sdk.onSaveInstanceState(outState);
    }

    public void onBackPressed() {
        sdk.onBackPressed();
    }
}
