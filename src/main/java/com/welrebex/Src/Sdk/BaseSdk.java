/*
 * Supplies a default for each SdkInterface method: onCreate stores the activity and listener and
 * reports SdkEvent.onCreateSuccess, while every other method does nothing. onKeyDown returns
 * false. Subclasses override only the calls their platform needs. The listener is static, so it is
 * shared by every instance, and the last onCreate decides where events go.
 */
package com.welrebex.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;

public class BaseSdk implements SdkInterface {

    /**
     * Static, so the listener can be reached from static code and from every subclass instance. It
     * is replaced on each initData call.
     */
    protected static BiCallBack<SdkEvent, String> listener;
    protected Activity activity = null;

    /**
     * Subclasses that override onCreate can call this to store the activity and listener without
     * sending onCreateSuccess.
     */
    protected void initData(Activity activity, BiCallBack<SdkEvent, String> listener) {
        this.activity = activity;
        BaseSdk.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity, BiCallBack<SdkEvent, String> listener) {
        initData(activity, listener);
        listener.accept(SdkEvent.onCreateSuccess, null);
    }

    public void onRestart() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * SdkMgr passes this value back to its caller unchanged.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onBackPressed() {

    }

    public void init() {

    }

    public void login() {

    }

    public void switchAccount() {

    }

    public void pay(
            String orderId,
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
            String notifyUrl
    ) {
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
    }

    public void backToLogin() {

    }

    public void drainage(
            String serverId,
            String roleId,
            String guideKey
    ) {
    }

}
