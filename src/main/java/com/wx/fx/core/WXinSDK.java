package com.wx.fx.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.lingwan.lssuedsdk.bean.info.Orientation;
import com.lingwan.lssuedsdk.bean.params.GameRoleParams;
import com.lingwan.lssuedsdk.bean.params.PayParams;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.fx.sdk.core.entity.RequestParams;
import com.torritor.fx.sdk.core.listener.LoginCallback;
import com.torritor.sy.sdk.core.SDKInvocationHandler;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.factory.model.AntiAddiction;
import com.torritor.sy.sdk.core.factory.model.AppExit;
import com.torritor.sy.sdk.core.factory.model.DataReport;
import com.torritor.sy.sdk.core.factory.model.LoginAuth;
import com.torritor.sy.sdk.core.factory.model.Pay;
import com.torritor.sy.sdk.core.factory.model.StimulateAdApi;
import com.torritor.sy.sdk.core.fun.anti.addiction.RealNameCallback;
import com.torritor.sy.sdk.core.fun.auth.AuthInfo;
import com.torritor.sy.sdk.core.fun.auth.Result;
import com.torritor.sy.sdk.core.fun.pay.PayCallback;
import com.torritor.sy.sdk.core.fun.pay.SyPayParams;
import com.torritor.sy.sdk.core.listener.RequestFinishListener;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;
import com.torritor.sy.sdk.plugin.propocol.view.GuidanceActivity;
import com.wx.fx.core.interfaces.CallBackListener;
import com.wx.fx.core.interfaces.LogoutCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The FX SDK the game calls. Every call goes on to the SY SDK (SyGlobalUtils and its modules),
 * which is built with the first activity call.
 */
public class WXinSDK implements FxSdkController {
    private static final String TAG = "WXinSDK";
    private static final int REQUEST_CONSENT = 0x5701;

    private static WXinSDK instance;

    private LoginCallback loginCallback;
    private LogoutCallback logoutCallback;
    private boolean syBuilt = false;
    /** The SDK steps held back until the user gives the privacy consent. */
    private final List<Runnable> afterConsent = new ArrayList<>();

    public static synchronized WXinSDK getInstance() {
        if (instance == null) {
            instance = new WXinSDK();
        }
        return instance;
    }

    /**
     * Builds the SY SDK once and hands it the login and logout callbacks kept here.
     */
    private void buildSy(Activity activity) {
        if (syBuilt) {
            return;
        }
        SyGlobalUtils.init(activity.getApplication(), new ConfigParams(activity));
        // The market plugin's init runs with each initActivity, as its @SyLifecycle method.
        if (AppMarket.isLive()) {
            SyGlobalUtils.instance().registerLifecycle(AppMarket.singleInstance());
        }
        LoginAuth loginAuth = loginAuth();
        loginAuth.setLoginCallback(this::onSyLoginResult);
        loginAuth.setLogoutCallback(() -> {
            if (logoutCallback != null) {
                logoutCallback.logout();
            }
        });
        syBuilt = true;
    }

    private static <T> T module(Class<T> type) {
        return SyGlobalUtils.instance().getAutoInstance().mapGetForProxy(type);
    }

    private static LoginAuth loginAuth() {
        return module(LoginAuth.class);
    }

    /**
     * Skipped before the privacy consent. When the SY SDK cannot be built, the step is skipped;
     * init then reports the failure.
     */
    private void lifecycle(SyLifeType type, Activity activity) {
        if (!GuidanceActivity.isAgreed(activity)) {
            return;
        }
        try {
            buildSy(activity);
        } catch (RuntimeException e) {
            Log.e(TAG, "SY SDK not built, " + type + " skipped", e);
            return;
        }
        SyGlobalUtils.instance().invokeLifecycle(type, activity);
    }

    /**
     * Starts the SY SDK for this activity: the modules' initActivity, the client URL config from
     * the SDK server and the activation report. The listener hears onSuccess, or onFailure when a
     * step throws.
     */
    public void init(Activity activity, Orientation orientation, CallBackListener callBackListener) {
        if (!GuidanceActivity.isAgreed(activity)) {
            afterConsent.add(() -> init(activity, orientation, callBackListener));
            return;
        }
        try {
            buildSy(activity);
            SyGlobalUtils.instance().invokeLifecycle(SyLifeType.initActivity, activity);
            SyGlobalUtils.config().webUrl().requestInit();
            module(DataReport.class).sdkActive(activity);
        } catch (RuntimeException e) {
            Log.e(TAG, "init failed", e);
            callBackListener.onFailure(-1, String.valueOf(e.getMessage()));
            return;
        }
        callBackListener.onSuccess("");
    }

    /**
     * The listener gets the account JSON {authorize_code, xx_game_id, xx_game_secret, channel,
     * ext_info, is_bind_ID_card, is_adult} for each SDK login, or the failure.
     */
    public void setAccountCallBackLister(Activity activity, CallBackListener callBackListener) {
        setLoginCallback(new LoginCallback() {
            @Override
            public void loginSuccess(String accountJson) {
                callBackListener.onSuccess(accountJson);
            }

            @Override
            public void loginFailure(int code, String msg) {
                callBackListener.onFailure(code, msg);
            }
        });
    }

    @Override
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    /**
     * The SY login result as the FX login callback takes it. is_bind_ID_card is "0" when the login
     * left the user to verify (the SY anti-addiction page follows), "1" otherwise; the SY result
     * has no adult state, so is_adult is empty.
     */
    private void onSyLoginResult(Result result, AuthInfo info, String msg, boolean restartLogin) {
        if (loginCallback == null) {
            Log.w(TAG, "login result with no callback: " + result);
            return;
        }
        if (result == Result.SUCCESS && info != null) {
            BaseMessageFactory base = SyGlobalUtils.syUtil().base();
            JSONObject account = new JSONObject();
            try {
                account.put("authorize_code", info.getAuthorizeCode());
                account.put("xx_game_id", base.appKey());
                account.put("xx_game_secret", base.appSecret());
                account.put("channel", base.channelId());
                account.put("ext_info", "");
                account.put("is_bind_ID_card", module(AntiAddiction.class).needRealName() ? "0" : "1");
                account.put("is_adult", "");
            } catch (JSONException e) {
                loginCallback.loginFailure(Result.FAILURE.ordinal(), e.getMessage());
                return;
            }
            loginCallback.loginSuccess(account.toString());
        } else {
            loginCallback.loginFailure(result.ordinal(), msg != null ? msg : result.name());
        }
    }

    @Override
    public void login(Activity activity) {
        buildSy(activity);
        loginAuth().login(activity);
    }

    public void switchAccount(Activity activity) {
        buildSy(activity);
        loginAuth().switchAccount(activity);
    }

    /**
     * The game goes back to its login entrance: the float ball goes and the role is forgotten.
     */
    public void onBackGameEntranceBefore() {
        if (!syBuilt) {
            return;
        }
        SyGlobalUtils.event().floatPopupDismiss();
        SyGlobalUtils.event().clearRoleMessage();
    }

    public void showFloatView(Activity activity) {
        buildSy(activity);
        SyGlobalUtils.event().floatPopupShow(activity);
    }

    /**
     * The user the game's server checked: its token, id and name.
     */
    public void initUserInfo(Activity activity, String token, String userId, String userName) {
        buildSy(activity);
        loginAuth().initUserInfo(token, userId, userName);
    }

    /**
     * Ends the SDK session; the logout callback hears it.
     */
    @Override
    public void logout(boolean restart) {
        if (!syBuilt) {
            return;
        }
        loginAuth().logout(restart, true);
    }

    public void logout(Activity activity) {
        buildSy(activity);
        logout();
    }

    @Override
    public void showStimulateAd(Activity activity, RequestParams requestParams, RequestFinishListener listener) {
        buildSy(activity);
        module(StimulateAdApi.class).showStimulateAd(activity,
                new com.torritor.sy.sdk.core.entity.RequestParams(), listener);
    }

    /**
     * Opens the SDK's pay page for the order. The listener hears the page's result once.
     */
    public void pay(Activity activity, PayParams payParams, LWCallBackListener listener) {
        buildSy(activity);
        SyPayParams params = new SyPayParams()
                .setGameOrderId(payParams.getGorder())
                .setServerId(payParams.getServerID())
                .setServerName(payParams.getServerName())
                .setRoleId(payParams.getRoleID())
                .setAccessToken(payParams.getAccessToken())
                .setRoleLevel(payParams.getRoleLevel())
                .setRoleVipLevel(payParams.getRoleVipLevel())
                .setRoleName(payParams.getRoleName())
                .setMoney(payParams.getMoney())
                .setRate(payParams.getRate())
                .setProductDesc(payParams.getProductDesc())
                .setProductId(payParams.getProductId())
                .setProductName(payParams.getProductName())
                .setProductNumber(payParams.getProductNumber())
                .setExtension(payParams.getExtension())
                .setNotifyUrl(payParams.getNotifyUrl());
        module(Pay.class).pay(activity, params, new LwCallback(listener));
    }

    /**
     * Report type 1..5: select server page, create role page, role created, enter game, level up.
     * Other types are not reported.
     */
    public void submitRoleInfo(Activity activity, GameRoleParams params) {
        Report report;
        Integer type = params.getReportType();
        switch (type == null ? 0 : type) {
            case 1:
                report = Report.SELECT_SERVER_PAGE;
                break;
            case 2:
                report = Report.CREATE_ROLE_PAGE;
                break;
            case 3:
                report = Report.CREATE_ROLE;
                break;
            case 4:
                report = Report.ENTER_GAME;
                break;
            case 5:
                report = Report.UPGRADE_LEVEL;
                break;
            default:
                Log.w(TAG, "submitRoleInfo: unknown report type " + type);
                return;
        }
        buildSy(activity);
        RoleMessage roleMessage = new RoleMessage()
                .setRoleId(params.getRoleId())
                .setRoleName(params.getRoleName())
                .setLevel(toInteger(params.getRoleLevel()))
                .setGuild(params.getRoleUnionName())
                .setServerId(params.getServerId())
                .setServerName(params.getServerName())
                .setServerCreatedTime(toDate(params.getServerCreatedTime()))
                .setVipLevel(params.getRoleVipLevel())
                .setTotalRecharge(params.getTotal_recharge() == null ? null : String.valueOf(params.getTotal_recharge()))
                .setMoney(params.getRoleBalance() == null ? null : BigDecimal.valueOf(params.getRoleBalance()))
                .setUserId(SyGlobalUtils.config().getUserId());
        SyUserInfo userInfo = SyGlobalUtils.config().getUserInfo();
        if (userInfo != null) {
            roleMessage.setAccessToken(userInfo.getAccessToken());
        }
        module(DataReport.class).reportedData(report, roleMessage);
    }

    private static Integer toInteger(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "not a number: " + text);
            return null;
        }
    }

    /**
     * A yyyy-MM-dd day, or null.
     */
    private static Date toDate(String day) {
        if (TextUtils.isEmpty(day)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day);
        } catch (ParseException e) {
            Log.w(TAG, "not a day: " + day);
            return null;
        }
    }

    /**
     * Opens the SDK's exit screen.
     */
    public void exit(Activity activity) {
        buildSy(activity);
        module(AppExit.class).exitApp(activity);
    }

    /**
     * The listener hears the result of the real-name page the SDK opens for an unverified user.
     */
    public void setRealNameCallbackListener(Activity activity, LWCallBackListener listener) {
        buildSy(activity);
        module(AntiAddiction.class).setRealNameCallbackListener(new LwCallback(listener));
    }

    /**
     * The SDK reads the device only after the privacy consent. With none stored, the consent
     * screen comes first and the SDK's steps wait. Agree there or on the SDK's own consent page
     * (SDKInvocationHandler.USER_PROTOCOL_CALLBACK) runs them; refuse ends the app.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        SDKInvocationHandler.USER_PROTOCOL_CALLBACK.setListener(new SDKInvocationHandler.ProtocolListener() {
            @Override
            public void agreeProtocol() {
                List<Runnable> steps = new ArrayList<>(afterConsent);
                afterConsent.clear();
                for (Runnable step : steps) {
                    step.run();
                }
            }

            @Override
            public void disagreeProtocol() {
                activity.finishAffinity();
            }
        });
        if (GuidanceActivity.isAgreed(activity)) {
            lifecycle(SyLifeType.onCreate, activity);
            return;
        }
        afterConsent.add(() -> {
            lifecycle(SyLifeType.onCreate, activity);
            lifecycle(SyLifeType.onStart, activity);
        });
        GuidanceActivity.startForResult(activity, REQUEST_CONSENT);
    }

    public void onStart(Activity activity) {
        lifecycle(SyLifeType.onStart, activity);
    }

    public void onResume(Activity activity) {
        lifecycle(SyLifeType.onResume, activity);
    }

    public void onDestroy(Activity activity) {
        lifecycle(SyLifeType.onDestroy, activity);
    }

    // The SY SDK has no lifecycle step for the calls below.

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONSENT) {
            if (resultCode == Activity.RESULT_OK) {
                SDKInvocationHandler.USER_PROTOCOL_CALLBACK.agree();
            } else {
                SDKInvocationHandler.USER_PROTOCOL_CALLBACK.unAgree();
            }
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onBackPressed(Activity activity) {
    }

    /**
     * Hands the SY SDK's pay and real-name results on to the game's LW listener.
     */
    private static final class LwCallback implements PayCallback, RealNameCallback {
        private final LWCallBackListener listener;

        LwCallback(LWCallBackListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(String result) {
            listener.onSuccess(result);
        }

        @Override
        public void onFailure(int code, String msg) {
            listener.onFailure(code, msg);
        }
    }
}
