/*
 * Bridges the game's SDK abstraction to the WXinSDK singleton, turning its callbacks into SdkEvent
 * values sent to the inherited listener. init() first registers the account and logout callbacks,
 * then starts the SDK. A successful SDK login is not trusted directly: its authorize code is
 * posted to Configure.CHECK_USER_URL, and only an answer with ret 1 stores the access token and
 * emits loginSuccess. That stored token is later attached to pay requests. The activity lifecycle
 * hooks forward to the matching SDK calls.
 */
package com.welrebex.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.welrebex.Src.Configure;
import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;
import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.lingwan.baselibrary.utils.NetworkUtils;
import com.lingwan.baselibrary.utils.TimeUtils;
import com.lingwan.lssuedsdk.bean.info.Orientation;
import com.lingwan.lssuedsdk.bean.info.PlayerInfo;
import com.lingwan.lssuedsdk.bean.params.GameRoleParams;
import com.lingwan.lssuedsdk.bean.params.PayParams;
import com.wx.fx.core.WXinSDK;
import com.wx.fx.core.interfaces.CallBackListener;
import com.wx.fx.core.interfaces.LogoutCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WXinSdk extends BaseSdk {
    /**
     * Access token from the last check-server answer with ret 1; it stays null until such an
     * answer arrives and is sent with every pay request.
     */
    private String token;
    public static final String TAG = "WXinSdk";
    /**
     * Set by login() and cleared by the logout callback, so a logout callback only reaches the
     * listener once per login() call and is ignored before any login.
     */
    private boolean hasLogin;

    /**
     * initEvent() runs before the SDK's init so the account and logout callbacks are registered
     * before the SDK can report any login or logout; success sends initSuccess with an empty
     * payload.
     */
    @Override
    public void init() {
        initEvent();
        WXinSDK.getInstance().init(activity, Orientation.PORTRAIT, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                Log.d(TAG, "onSuccess: sdk初始化完成");
                listener.accept(SdkEvent.initSuccess, "");
            }

            // An init failure is sent to the listener as initFail with the SDK's message.
            @Override
            public void onFailure(int code, String message) {
                Log.i(TAG, "onFailure: sdk 初始化失败");
                listener.accept(SdkEvent.initFail, message);
            }
        });
    }

    /**
     * Registers two callbacks with the SDK: the account callback, which starts server-side
     * validation on login success, and the logout callback, which reports a logout once per login.
     */
    private void initEvent() {
        CallBackListener callBackListener = new CallBackListener() {
            @Override
            public void onSuccess(Object response) {
                //登录成功
                Log.d(TAG, "sdk login succ");
                // If the SDK's login response is not JSON the exception is only printed, so the
                // listener receives neither loginSuccess nor loginFail for this attempt.
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    String is_bind_ID_card = jsonObj.optString("is_bind_ID_card");
                    String is_adult = jsonObj.optString("is_adult");

                    // Only the exact string "0" registers the real-name callback; since optString
                    // returns "" for a missing key, an absent field skips this step.
                    if ("0".equals(is_bind_ID_card)) {
                        LWCallBackListener callback = new LWCallBackListener() {
                            @Override
                            public void onSuccess(Object result) {
                                Log.i("实名信息", result.toString());
                            }

                            @Override
                            public void onFailure(int code, String message) {
                            }
                        };
                        WXinSDK.getInstance().setRealNameCallbackListener(activity, callback);
                    }
                    // Missing keys become empty strings through optString, so validation is still
                    // attempted with blank values rather than aborted.
                    String authorize_code = jsonObj.optString("authorize_code");
                    String xx_game_id = jsonObj.optString("xx_game_id");
                    String channel = jsonObj.optString("channel");
                    String ext_info = jsonObj.optString("ext_info");
                    String appSecret = jsonObj.optString("xx_game_secret");
                    secondaryValidation(authorize_code, xx_game_id, appSecret, channel, ext_info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                //登录失败
                Log.d(TAG, "sdk login fail: " + code + message);
                // The payload is the SDK's message alone; the numeric code only appears in the
                // log.
                listener.accept(SdkEvent.loginFail, message);
            }
        };
        WXinSDK.getInstance().setAccountCallBackLister(activity, callBackListener);
        LogoutCallback logoutCallback = new LogoutCallback() {

            // Guarding on hasLogin and clearing it first makes repeated logout callbacks produce a
            // single logout event.
            @Override
            public void logout() {
                //账号登出
                if (hasLogin) {
                    hasLogin = false;
                    listener.accept(SdkEvent.logout, "");
                }
            }
        };
        WXinSDK.getInstance().setLogoutCallback(logoutCallback);
    }

    /**
     * hasLogin is raised before the SDK call so that a logout arriving during or after this login
     * is forwarded.
     */
    @Override
    public void login() {
        hasLogin = true;
        WXinSDK.getInstance().login(activity, null);
    }

    /**
     * No listener event is sent here; the outcome arrives through the account callback registered
     * in initEvent().
     */
    @Override
    public void switchAccount() {
        WXinSDK.getInstance().switchAccount(activity);

    }

    @Override
    public void backToLogin() {
        WXinSDK.getInstance().onBackGameEntranceBefore();
    }

    /**
     * This runs after the SDK login succeeds and posts the authorize code to the check server. The
     * login is only reported to the listener if that server answers ret == 1. On any other ret the
     * message is shown and the SDK session is logged out. A failed request, or an answer that is not
     * JSON or lacks "msg" or "content", is sent to the listener as loginFail.
     */
    private void secondaryValidation(String authorizeCode, String gameId, String gameSecret, String channelId, String ext) {
        // The request carries the current Unix time and the device's local IP address alongside
        // the SDK's login fields.
        String time = TimeUtils.unixTime();
        String ip = NetworkUtils.getLocalIpAddress();
        Log.e(TAG, "二次登陆验证: " + gameId);
        // Six form parameters are posted: game id, authorize code, ip, ext info, channel and time.
        OkHttpUtils
                .post()
                .url(Configure.CHECK_USER_URL)
                .addParams("xx_game_id", gameId)
                .addParams("authorize_code", authorizeCode)
                .addParams("ip", ip)
                .addParams("ext_info", ext)
                .addParams("channel", channelId)
                .addParams("time", time)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or HTTP failure reaches the listener as loginFail carrying the
                        // exception message.
                        e.printStackTrace();
                        listener.accept(SdkEvent.loginFail, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: 登录二次验证:" + jsonObject.optInt("ret"));
                            // optInt yields 0 when "ret" is missing or not numeric, so such
                            // answers take the rejection branch.
                            int code = jsonObject.optInt("ret");
                            if (code == 1) {
                                JSONObject content = jsonObject.getJSONObject("content");
                                String userId = content.optString("user_id");
                                String userName = content.optString("user_name");
                                String accessToken = content.optString("access_token");
                                // Saved for pay(); this is the only place the token is assigned.
                                token = accessToken;
                                PlayerInfo playerInfo = new PlayerInfo();
                                playerInfo.setPlayerId(content.optString("user_id"));
                                playerInfo.setPlayerName(content.optString("user_name"));
                                playerInfo.setToken(content.optString("access_token"));
                                // The floating view is shown and the SDK is given the validated
                                // user before the listener is told of success.
                                WXinSDK.getInstance().showFloatView(activity);
                                WXinSDK.getInstance().initUserInfo(activity, accessToken, userId, userName);
                                // The payload nests the user under "data", e.g. user 42 named
                                // "ann" gives
                                // {"data":{"uid":"42","uname":"ann","nickName":"ann"}}; nickName
                                // always repeats the user name.
                                JSONObject userData = new JSONObject();
                                userData.put("uid", userId);
                                userData.put("uname", userName);
                                userData.put("nickName", userName);
                                JSONObject loginData = new JSONObject();
                                loginData.put("data", userData);
                                listener.accept(SdkEvent.loginSuccess, loginData.toString());
                            } else {
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(activity, "二次验证：" + msg, Toast.LENGTH_SHORT).show();
                                WXinSDK.getInstance().logout(activity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.accept(SdkEvent.loginFail, e.getMessage());
                        }

                    }
                });
    }

    /**
     * Builds a PayParams from the game's order fields and the stored token, then reports
     * paySuccess with the SDK result's text or payFail with code and message.
     */
    @Override
    public void pay(String gorder, String productId, String productName, String productDesc, Integer gradeRatio, Integer money, String serverId, String serverName, String roleId, String roleName, Integer roleLevel, String orderID, String notifyUrl) {
        Log.e(TAG, "pay: ---------------------------------");
        PayParams wxinPayInfo = new PayParams();
        wxinPayInfo.setGorder(gorder);
        wxinPayInfo.setServerID(serverId);
        wxinPayInfo.setServerName(serverName);
        wxinPayInfo.setRoleID(roleId);
        // Before a validated login this is still null.
        wxinPayInfo.setAccessToken(token);
        // roleLevel must be non-null because toString() is called on it; a null level throws
        // before the SDK is reached.
        wxinPayInfo.setRoleLevel(roleLevel.toString());
        // The VIP level is always sent as "1" and the product count as "1", whatever the caller's
        // order contains.
        wxinPayInfo.setRoleVipLevel(1 + "");
        wxinPayInfo.setRoleName(roleName);
        wxinPayInfo.setMoney(money);
        wxinPayInfo.setRate(gradeRatio);
        wxinPayInfo.setProductDesc(productDesc);
        wxinPayInfo.setProductId(productId);
        wxinPayInfo.setProductName(productName);
        wxinPayInfo.setProductNumber(1 + "");
        // The game's order ID travels in the extension field, while gorder goes in its own field.
        wxinPayInfo.setExtension(orderID);//订单号
        wxinPayInfo.setNotifyUrl(notifyUrl);
        WXinSDK.getInstance().pay(activity, wxinPayInfo, new LWCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                listener.accept(SdkEvent.paySuccess, "" + result.toString());
            }

            @Override
            public void onFailure(int code, String message) {
                // The parts are joined without a separator, e.g. code 5 and message "x" give
                // "code: 5MSG: x".
                listener.accept(SdkEvent.payFail, "code: " + code + "MSG: " + message);
            }
        });
    }

    /**
     * Fills a GameRoleParams with fixed values for union name, VIP level, balance and total
     * recharge, then submits it only for report types 1 to 5.
     */
    @Override
    public void report(Integer reportType, String serverId, String serverName, String gameRoleUid, String gameRoleName, String gameRoleLevel, Integer serverOpenTime, Integer gameRoleCreateTime, Integer gameRoleLevelUpTime) {
        long totalMillis = System.currentTimeMillis();
        GameRoleParams info = new GameRoleParams();
        info.setReportType(reportType);//上报类型
        info.setRoleId(gameRoleUid);//角色ID
        info.setRoleName(gameRoleName);//角色名称
        info.setRoleLevel(gameRoleLevel);//角色等级
        info.setRoleUnionName("");//公会名称，传空
        info.setServerId(serverId);//服务器id
        info.setServerName(serverName);//服务器名称
        //服务器创建时间，格式为yyyy-MM-dd
        info.setServerCreatedTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(serverOpenTime * 1000L));
        // Role creation and level-up times pass through unchanged, unlike serverOpenTime above,
        // which is multiplied by 1000 to milliseconds and formatted as year-month-day in the
        // device's default time zone; a null serverOpenTime throws on unboxing.
        info.setRoleCreateTime(gameRoleCreateTime);//角色创建时间
        info.setRoleVipLevel("1");//vip等级
        info.setRoleUpLevelTime(gameRoleLevelUpTime);//等级提升时间
        info.setRoleBalance(0);//角色游戏币数量
        info.setTotal_recharge(0);//用户总充值金额
        // Any reportType outside 1 to 5 builds the params but submits nothing; a null reportType
        // throws on unboxing at the earlier setter.
        switch (reportType) {
            case 1:
                info.setReportType(1);
                WXinSDK.getInstance().submitRoleInfo(activity, info);
                break;
            case 2:
                info.setReportType(2);
                WXinSDK.getInstance().submitRoleInfo(activity, info);
                break;
            case 3:
                info.setReportType(3);
                WXinSDK.getInstance().submitRoleInfo(activity, info);
                break;
            case 4:
                info.setReportType(4);
                WXinSDK.getInstance().submitRoleInfo(activity, info);
                break;
            case 5:
                info.setReportType(5);
                WXinSDK.getInstance().submitRoleInfo(activity, info);
                break;
        }


    }

    /**
     * Returning true consumes the back key so the SDK's exit flow replaces the default handling;
     * held-key repeats and other keys return false and pass through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //仅处理首次按下的返回键，交由SDK退出
            WXinSDK.getInstance().exit(activity);
            return true;
        }
        return false;
    }

    /**
     * 创建过程
     *
     * @param savedInstanceState 保存的状态
     * @param activity           activity
     * @param callBack           回调
     */
    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity, BiCallBack<SdkEvent, String> callBack) {
        // The base class runs first; the activity and listener fields used throughout this class
        // are inherited from it.
        super.onCreate(savedInstanceState, activity, callBack);
        WXinSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * Each of the following lifecycle hooks calls the base class first and then forwards the same
     * event to the SDK with the inherited activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        WXinSDK.getInstance().onStart(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        WXinSDK.getInstance().onResume(activity);

    }

    @Override
    public void onPause() {
        super.onPause();
        WXinSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        WXinSDK.getInstance().onStop(activity);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        WXinSDK.getInstance().onRestart(activity);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WXinSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WXinSDK.getInstance().onDestroy(activity);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WXinSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WXinSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WXinSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * These last three hooks forward only to the SDK and do not call the base class method.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        WXinSDK.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WXinSDK.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onBackPressed() {
        WXinSDK.getInstance().onBackPressed(activity);
    }
}
