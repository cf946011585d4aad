/*
 * Connects the app-market plugin layer to the TapTap SDK. init reads the client ID and token from
 * the activity's metadata, starts the SDK and asks TapTapUpdate to check for a game update. login
 * either reuses a cached TapTap account or opens TapTap's login, and on success logSuccess sends
 * the account's access token to the server's auth endpoint to get an openid. Every login outcome
 * (success, cancel or failure) is reported asynchronously through getLoginCallback(), never
 * through login's return value.
 */
package com.torritor.sy.am.lib.taptap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.exception.SyHttpIoException;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;
import com.torritor.sy.sdk.core.plugin.am.AmExitAppCallback;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.AppMarketLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.am.LoginType;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayInfo;
import com.torritor.sy.sdk.core.plugin.am.ThirdPayResultListener;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;

import retrofit2.Call;

public class TapAmPlugin extends AbstractAppMarketFactory {

    /**
     * Meta-data keys read through activity().getMetaData; the client ID key feeds both init and
     * thirdAppId.
     */
    public static final String SY_AM_TAP_TAP_CLIENT_ID = "SY_AM_TAP_TAP_CLIENT_ID";
    public static final String SY_AM_TAP_TAP_CLIENT_TOKEN = "SY_AM_TAP_TAP_CLIENT_TOKEN";
    public static final String SY_AM_TAP_TAP_SERVER_URL = "SY_AM_TAP_TAP_SERVER_URL";

    public static final String TAG = "sy-am-tap";

    private Activity activity;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        // Client ID and token come from metadata; whatever getMetaData returns for each key goes
        // to the SDK unchanged.
        TapTapSdkOptions sdkOptions = new TapTapSdkOptions(
                this.activity().getMetaData(SY_AM_TAP_TAP_CLIENT_ID),
                this.activity().getMetaData(SY_AM_TAP_TAP_CLIENT_TOKEN),
                0
        );
        // SDK logging is turned off, so messages from this plugin appear only under TAG.
        sdkOptions.setEnableLog(false);
        TapTapSdk.init(activity, sdkOptions);
        // The update check's cancel callback only logs a warning and does nothing else.
        TapTapUpdate.updateGame(activity, () -> Log.w(TAG, "TapTapUpdate onCancel" ));

    }

    @Override
    public String thirdAppId(Context context) {
        // Returns the same client ID metadata that init passes to the SDK.
        return this.activity().getMetaData(SY_AM_TAP_TAP_CLIENT_ID);
    }

    @Override
    public boolean isInvisible() {
        return false;
    }

    @Override
    public String getDefaultUrlParam() {
        // Fixed query string that sets thirdPlatform to taptap, including the leading question
        // mark.
        return "?thirdPlatform=taptap";
    }

    @Override
    public void initApplication(Application application) {

    }

    @Override
    public boolean login(Activity activity, LoginType loginType, AppMarketLoginCallback loginCallback) {
        // A cached account skips the login screen; interactive login starts only when the SDK has
        // no current account.
        if (null == TapTapLogin.getCurrentTapAccount()) {
            // Login is posted through SyHandler.getUi(), so it starts after login returns; the
            // scopes requested are public_profile and basic_info.
            SyHandler.getUi().post(() -> TapTapLogin.loginWithScopes(activity, new String[]{"public_profile", "basic_info"}, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount tapTapAccount) {
                    Log.d(TAG, "登录成功" );
                    // SDK success does not finish login yet; the account still has to pass server
                    // auth in logSuccess.
                    logSuccess(tapTapAccount);
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "login onCancel: " );
                    // Cancel and failure both report a null openid with an error message; on
                    // failure the message is the SDK exception's message.
                    getLoginCallback().done(LoginResult.CANCEL, new AmLoginInfo(null).setErrorMsg("login onCancel"));
                }

                @Override
                public void onFail(TapTapException e) {
                    Log.e(TAG, "onFail: " + e.getMessage() + " <> " + e.getCause());
                    getLoginCallback().done(LoginResult.FAILURE, new AmLoginInfo(null).setErrorMsg(e.getMessage()));
                }
            }));
        } else {
            Log.d(TAG, "login: 已经登录成功，直接登录" );
            // Already signed in, so the cached account goes straight to server auth.
            logSuccess(TapTapLogin.getCurrentTapAccount());
        }
        // Both branches return false; the result arrives only through getLoginCallback().
        return false;
    }

    @Override
    public void logout(boolean restart) {
        // Only the TapTap SDK session is cleared here.
        TapTapLogin.logout();
    }

    private void logSuccess(TapTapAccount account) {
        // Only the token's mac key and kid, together with the app key from base(), form the auth
        // request.
        AccessToken accessToken = account.getAccessToken();
        Api.create().auth(new TapTapAuthReq()
                .setAccountToken(accessToken)
                .setAppKey(base().appKey()))
                .enqueue(new EntityCallback<SyResp<TapTapAuthResp>>() {
                    @Override
                    public void onResponse(SyResp<TapTapAuthResp> response) throws Exception {
                        // The server signals success with ret equal to 1. Any other value, a null
                        // content or an empty openid below each throws SyHttpIoException, and
                        // EntityCallback handles the exception.
                        if (1 != response.getRet()) {
                            throw new SyHttpIoException(response.getMsg());
                        }
                        TapTapAuthResp content = response.getContent();
                        if (null == content) {
                            throw new SyHttpIoException("auth：未获取到请求实体");
                        }
                        String openid = content.getOpenid();
                        if (TextUtils.isEmpty(openid)) {
                            throw new SyHttpIoException("auth：未获取到用户信息");
                        }
                        // The openid becomes the identity in AmLoginInfo for a SUCCESS result.
                        getLoginCallback().done(LoginResult.SUCCESS, new AmLoginInfo(openid));
                    }

                    @Override
                    public void onFailure(Call<SyResp<TapTapAuthResp>> call, Throwable t) {
                        // The base handling runs first, then login is reported as FAILURE with the
                        // throwable's message.
                        super.onFailure(call, t);
                        getLoginCallback().done(LoginResult.FAILURE, new AmLoginInfo(null).setErrorMsg(t.getMessage()));
                    }
                });
    }

    @Override
    public void pay(Activity activity, ThirdPayInfo payInfo, ThirdPayResultListener callback) {
        Log.d(TAG, "pay: " );
    }

    @Override
    public boolean exitApp(Activity activity, AmExitAppCallback callback) {
        return false;
    }

}
