/*
 * Hosts the SDK's web login page inside a WebFragment and connects the page's JavaScript calls to
 * native login handling. webUrl picks the page from the launch arguments (box one-key, silent or
 * default login) and records a login-type label. loadBefore then builds the WebViewLoginApi proxy,
 * initialises the page, registers app-market and update observers and, for container-less
 * launches, starts a market login at once. Annotated handlers take page events for registration,
 * login success, WeChat or box client authorisation and float-ball visibility. Success and failure
 * paths both set an activity result on the bean before finishing, and results for the page go back
 * through loginApi.
 */
package com.torritor.sy.sdk.core.web.login;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.torritor.lib.jsbridge.register.DataBody;
import com.torritor.lib.jsbridge.register.ToJson;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.config.ConfigFactory;
import com.torritor.sy.sdk.core.entity.SDKConfigType;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.fun.auth.LoginType;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;
import com.torritor.sy.sdk.core.listener.CallbackListener;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.core.plugin.SyThirdLoginCallback;
import com.torritor.sy.sdk.core.plugin.am.AmLoginInfo;
import com.torritor.sy.sdk.core.plugin.am.AppMarketType;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.plugin.cps.CpsLoginSuccess;
import com.torritor.sy.sdk.core.plugin.cps.CpsRegisterSuccess;
import com.torritor.sy.sdk.core.plugin.othinLogin.OtherLogin;
import com.torritor.sy.sdk.core.utils.MapUtil;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.SyWebInit;
import com.torritor.sy.sdk.core.web.WebFragment;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends WebFragment {
    public static final String TAG = "sy-login-web";

    /**
     * Key inside the LOGIN_CACHE preferences; loginSuccess stores BOX_LOGIN, WECHAT_LOGIN or
     * WX_LOGIN under it when the page's boxLogin value is 1, 2 or any other non-null number.
     */
    public static final String SP_LOGIN_TYPE = "login_type";//保存登陆方式
    public static final String BOX_LOGIN = "boxLogin"; // 登陆成功后 保存用来区分登陆方式
    public static final String WECHAT_LOGIN = "wechatLogin";
    public static final String WX_LOGIN = "wxLogin";
    /**
     * Preferences file shared by the login-type key and the per-user VIP link flags written in
     * loginSuccess.
     */
    public static final String LOGIN_CACHE = "sy-login-cache";
    public static final String SP_LOGIN_WECHAT = "login_wechat";

    private LoginFragment loginFragment;
    /**
     * When non-null, loginSuccess finishes through this fragment's run callback instead of calling
     * finish directly.
     */
    private SignUpPromptFragment signUpPromptFragment; //判断是否是在注册提示页 返回的

    /**
     * Set true only in registerSuccess, so a user who just logs in keeps false; loginSuccess later
     * passes it to the corp WeChat check.
     */
    private boolean isNewUser = false; //是否是新用户 Web玩心登陆下的新用户
    /**
     * Assigned in loadBefore; the third-party and client-code handlers push their results to the
     * page through it.
     */
    private WebViewLoginApi loginApi; //登陆接口


    @Override
    protected String webUrl() {
        // Reads the launch bean from the fragment arguments, falling back to an empty
        // LoginActivityBean when none was passed.
        LoginActivityBean bean = ActUtil.getSerializable(LoginActivityBean.class, getArguments(), new LoginActivityBean());
        String json = GsonUtils.toJson(bean);
        Log.w(TAG, "webUrl: " + json);
        String otherLoginType = OtherLogin.singleInstance().otherLoginType();
        // Only the exact string "wechat_login" counts as a WeChat login for the label.
        boolean isWechatLogin = "wechat_login".equals(otherLoginType);//判断是不是微信登录
        LoginType boxLoginType = SyGlobalUtils.event().getBoxType(); //盒子登录类型
        String url = "";
        // Box one-key launches carry their own URL in the bean; startWechatLogin, for example,
        // fills it with the BOX_ONE_KEY_LOGIN address.
        if (bean.getBoxOneKeyLogin()) {// 盒子进入登录
            SyGlobalUtils.config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN);
            url = bean.getUrl();
            setLoginTypeTrack(boxLoginType, isWechatLogin, "默认玩心登录");
        } else {
            // Silent login gets a fixed label with no box or WeChat suffix, unlike the other two
            // branches.
            if (bean.isSilentLogin()) { // 静默登录
                url = SyGlobalUtils.config().webUrl().get(URLType.SILENT_LOGIN);
                SyGlobalUtils.config().setLoginType("玩心静默登录");
            } else { // 默认登录
                url = SyGlobalUtils.config().webUrl().get(URLType.LOGIN);
                setLoginTypeTrack(boxLoginType, isWechatLogin, "默认玩心登录");
            }
        }
        Log.w(TAG, "webUrl: --->" + url);
        return url;
    }

    /**
     * Appends box and WeChat parts to openWay, e.g. WX_BOX with a WeChat login gives openWay +
     * "+玩心盒子授权登录+微信授权登录"; for any other box type setLoginType is not called, so the earlier label
     * stays.
     */
    private static void setLoginTypeTrack(LoginType boxLoginType, boolean isWechatLogin, String openWay) {
        if (boxLoginType == LoginType.WX_BOX) {
            if (isWechatLogin) {
                SyGlobalUtils.config().setLoginType(openWay + "+玩心盒子授权登录+微信授权登录");
            } else {
                SyGlobalUtils.config().setLoginType(openWay + "+玩心盒子授权登录");
            }
        } else if (boxLoginType == LoginType.BT_BOX) {
            if (isWechatLogin) {
                SyGlobalUtils.config().setLoginType(openWay + "+BT盒子授权登录+微信授权登录");

            } else {
                SyGlobalUtils.config().setLoginType(openWay + "+BT盒子授权登录");

            }
        } else if (boxLoginType == LoginType.WECHAT_LOGIN) {
            SyGlobalUtils.config().setLoginType(openWay + "+微信授权登录");
        }
    }

    @Override
    protected void loadBefore(SDKWebView webView, WebFragment.CallApi callApi) {
        Log.e(TAG, "loadBefore: 111111" + getActivity().getClass().getName());
        // The proxy must exist before init and before the observers below, which receive it.
        loginApi = webView.create(WebViewLoginApi.class);
        SyWebInit initObj = SyWebInit.make(getActivity());
        Log.i(TAG, "initObj: " + SyGlobalUtils.syUtil().toJson(initObj));
        // The init result is only logged; nothing waits on it.
        loginApi.init(initObj)
                .invoke(result -> Log.d(TAG, "invoke: web初始化成功"));

        AppMarket.invokeRegisterWebView(webView);
        // The market observer and the preloaded callback route app-market login results into
        // amLoginCallback; onDestroy clears the callback again.
        webView.register(AppMarket.singleInstance().loginWebObserver(this, webView, loginApi));
        AppMarket.singleInstance().preloadAppMarketLoginCallback(this::amLoginCallback);
        SyGlobalUtils.event().apkUpdateModuleRegisterWebView(this, webView);
        // Records the Y position of each down or up touch on the web view; returning false leaves
        // the event to the WebView's own handling.
        webView.setOnTouchListener((view, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                Log.e(TAG, "focusY: " + event.getY());
                webView.setFocusY(event.getY());
            }
            return false;
        });
        // The page starts hidden and is made visible 800 ms later by a posted task on the UI
        // handler.
        webView.setVisibility(View.GONE);
        SyHandler.getUi().postDelayed(() -> webView.setVisibility(View.VISIBLE), 800);
        LoginActivityBean bean = ActUtil.getSerializable(LoginActivityBean.class, getArguments(), new LoginActivityBean());
        Log.w(TAG, "loadBefore: getArguments-->" + SyGlobalUtils.syUtil().toJson(bean));
        // Container-less login needs an AmLoginInfo request bean to start the market login; any
        // other payload shows a toast and closes the page.
        if (bean.getLoginMode() == LoginActivityBean.LoginMode.NO_CONTAINER_LOGIN) {
            Serializable requestBean = bean.getRequestBean();

            if (requestBean instanceof AmLoginInfo) {
                if (AppMarket.config().getPlatform() == AppMarketType.YYB) {
                    webView.setVisibility(View.INVISIBLE);
                }
                getThirdLogin((AmLoginInfo) requestBean, bean);
            } else {
                Toast.makeText(getContext(), "序列化实体异常", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: 11111");
        // Passing null detaches this fragment so later market results are not delivered to a
        // destroyed page.
        AppMarket.singleInstance().preloadAppMarketLoginCallback(null);
    }

    /**
     * Starts the market SDK login; on success the message is forwarded to the page, on failure
     * LOGIN_FAILURE with a fixed message is set and the page closes.
     */
    private void getThirdLogin(AmLoginInfo amLogin, LoginActivityBean bean) {
        AppMarket.thirdLogin(getContext(), amLogin, new SyThirdLoginCallback() {
            @Override
            public void loginSuccess(SyWebThirdLoginMsg thirdLoginResp) {
                loginApi.thirdPartyLogins(thirdLoginResp).invoke();
            }

            @Override
            public void loginFailure(Throwable throwable) {
                Log.e(TAG, "手游 三方登录失败", throwable);
                setResult(LoginRegisterActivity.LOGIN_FAILURE, bean.setMessage("三方登录异常"));
                finish();
            }
        });
    }

    /**
     * Page callback after a registration: stores the new user id, marks the session as a new user
     * and reports the registration to the CPS plugin with channel id and IMEI.
     */
    @com.torritor.lib.jsbridge.SyHandler("registScreenShotingFunction")
    private void registerSuccess(@ToJson RegisterSuccessEntity entity, @DataBody String json) {
        Log.d(TAG, "registerSuccess: ");
        Log.i(TAG, "registerSuccess: 截图保存账密");
        Integer userId = entity.getUserId();
        String userName = entity.getUserName();
        String password = entity.getPassword();
        BaseMessageFactory base = SyGlobalUtils.instance().getUtilFactory().base();
        SyGlobalUtils.config().setRegisterCacheUserId(userId);
        isNewUser = true;
        Cps.singleInstance().registerSuccess(new CpsRegisterSuccess(userId, userName, base.channelId(), base.imei()));
    }

    @com.torritor.lib.jsbridge.SyHandler("registRegScreenshot")
    private void registRegScreenshot() {
        // Saves a bitmap of the web view as a photo named after the current Unix time in seconds
        // with a .png suffix.
        SyGlobalUtils.syUtil().downloadForPhoto(Utils.createBitmapByView(getSDKWebView()), (System.currentTimeMillis() / 1000) + ".png");
    }

    @com.torritor.lib.jsbridge.SyHandler("registLoginVerifySuccessFunction")
    public void loginSuccess(@ToJson LoginSuccessEntity entity) {
        Log.d(TAG, "loginSuccess");
        ConfigFactory config = SyGlobalUtils.config();
        BaseMessageFactory base = SyGlobalUtils.syUtil().base();
        SyUserInfo userInfo = new SyUserInfo();
        userInfo.setAuthorizeCode(entity.getSessionId());
        userInfo.setAccessToken(entity.getAccessToken());
        Integer userId = entity.getUserId();
        userInfo.setUserId(userId);
        userInfo.setUserName(entity.getUserName());
        userInfo.setPassword(entity.getPassword());
        // Saved while the password is still set; it is cleared only on the object put into the
        // activity result further down.
        config.saveUserInfo(userInfo);
        SyGlobalUtils.event().checkAnti();
        String antRealUrl = entity.getAntRealUrl();
        // The anti URL is stored only when the page sent a non-empty value.
        if (!TextUtils.isEmpty(antRealUrl)) {
            SyGlobalUtils.event().saveAntiUrl(antRealUrl);
        }
        CpsLoginSuccess loginInfo = new CpsLoginSuccess();
        loginInfo.setUserId(userId);
        loginInfo.setAccessToken(entity.getAccessToken());
        loginInfo.setSessionId(entity.getSessionId());
        loginInfo.setImei(base.imei());
        loginInfo.setOaid(base.oaid());

        // The CPS plugin is told about the login before patchOrder runs, in that order.
        Cps.singleInstance().loginSuccess(loginInfo);
        Cps.singleInstance().patchOrder();// 补单
        Boolean selectAutoLogin = entity.getSelectAutoLogin();
        // A null flag from the page leaves the stored auto-login choice unchanged.
        if (selectAutoLogin != null) {
            config.setSelectAutoLogin(selectAutoLogin);
        }
        config.webUrl().put(URLType.VOUCHER, entity.getVoucherUrl());
        config.webUrl().put(URLType.FLOAT_BALL_FUN_URL, entity.getFloatUrl());
        LoginSuccessEntity.ActivityLinkBean activityLink = entity.getActivityLink();
        // The activity link's summary, flash and corp WeChat entries are kept under their URL
        // types for later pages.
        config.webUrl().put(URLType.ACTIVE_LINK_SUMMARY, activityLink.getSummary());
        config.webUrl().put(URLType.ACTIVE_LINK_FLASH, activityLink.getFlash());
        config.webUrl().put(URLType.ACTIVE_LINK_CORP_WECHAT, activityLink.getCorpWeChat());
        entity.getIsVip();
        String updateGiftUrl = entity.getUpdateGiftUrl();
        SyGlobalUtils.event().forceGiftSaveUrl(updateGiftUrl);

        String vipPush = entity.getVipPush();
        //有VIP推送页时打开
        if (!TextUtils.isEmpty(vipPush)) {
            LoadConfig loadConfig = new LoadConfig(vipPush)
                    .setSizeType(LoadConfig.SizeType.MEDIUM_SMALL);
            ThirdApplicationContainerActivity.load(requireContext(), loadConfig);
        }
        //VIP链接 按用户只展示一次
        String vipLink = entity.getVipLink();
        SharedPreferences sp = SyGlobalUtils.syUtil().activity().sp(LOGIN_CACHE);
        // Per-user flag key, e.g. user 42 gives "vip_link_look_42", so each user sees the VIP link
        // at most once.
        String vipLinkKey = "vip_link_look_" + userId;
        if (!sp.getBoolean(vipLinkKey, false)) {
            if (!TextUtils.isEmpty(vipLink) && vipLink.startsWith("http")) {
                // Opened 2 seconds later on the current valid activity, since this fragment is
                // finishing; the flag is written only when the task runs, so a link without an
                // http prefix never marks the user as seen.
                SyHandler.getUi().postDelayed(() -> {
                    LoadConfig loadConfig = new LoadConfig(vipLink)
                            .setSizeType(LoadConfig.SizeType.MEDIUM_SMALL);
                    ThirdApplicationContainerActivity.load(SyGlobalUtils.syUtil().activity().getCurrentValidActivity(), loadConfig);
                    sp.edit().putBoolean(vipLinkKey, true).apply();
                }, 2000);
            }
        }


        // Compared null-safely so only an explicit true turns on the silent-login tip and hides
        // the float ball.
        if (entity.getSilentLogin() != null && entity.getSilentLogin()) {
            Log.d(TAG, "当前为静默登录");
            SyGlobalUtils.event().showSilentTipPopupForUserName(entity.getUserName());

            SyGlobalUtils.event().floatShowEnable(false);
        }

        Log.e(TAG, "getBoxLogin: " + entity.getBoxLogin());
        if (entity.getBoxLogin() != null) {
            if (entity.getBoxLogin() == 1) {
                sp.edit().putString(SP_LOGIN_TYPE, BOX_LOGIN).apply();
            } else if (entity.getBoxLogin() == 2) {
                sp.edit().putString(SP_LOGIN_TYPE, WECHAT_LOGIN).apply();
            } else {
                sp.edit().putString(SP_LOGIN_TYPE, WX_LOGIN).apply();
            }
        }

        // Clears the password on the user info before it is attached to the result bean.
        userInfo.setPassword(null);
        LoginActivityBean loginResult = ActUtil.getSerializable(LoginActivityBean.class, getArguments(), new LoginActivityBean())
                .setSyUserInfo(userInfo);
        // The result is set before finish so the hosting activity receives it.
        setResult(LoginRegisterActivity.LOGIN_SUCCESS, loginResult);
        SyGlobalUtils.event().clearRoleMessage();
        SyGlobalUtils.config().setIsFromBoxExitPage(false);
        // interval_time is now minus the stored event time; with an event time 1500 ms earlier it
        // reports 1500.
        SyGlobalUtils.event().gameEvent(getContext(),
                ReportEnum.LOGIN_SUCCESS,
                MapUtil.builder().put("user_name", entity.getUserName())
                        .put("user_id", userId).put("tel", entity.getTel())
                        .put("interval_time", System.currentTimeMillis() - SyGlobalUtils.config().getEventTime())
                        .put("auto_login", entity.getAutoLogin())
                        .put("login_type", entity.getLoginType())
                        .build());

        Log.i(TAG, "loginSuccess: 1");
        if (signUpPromptFragment != null) {
            Log.i(TAG, "loginSuccess: 2");
            // The prompt fragment decides when to finish, passing this::finish as its completion.
            signUpPromptFragment.run(this::finish);
        } else {
            Log.i(TAG, "loginSuccess: 3");
            finish();
        }

        // Runs after finish is requested; only when the enterprise check succeeds and
        // checkLoginCorpWechat, given isNewUser, allows it does the corp WeChat popup show with
        // the LOGIN rule set.
        SyGlobalUtils.syUtil().config().sdkConfig().wechatEnterprise(String.valueOf(userId), isSuccess -> {
            if (isSuccess) {
                boolean isShowCW = SyGlobalUtils.syUtil().config().sdkConfig().checkLoginCorpWechat(isNewUser);
                if (isShowCW) {
                    SyGlobalUtils.syUtil().config().sdkConfig().setCurrentShowActivityRuleJson(SDKConfigType.LOGIN);
                    SyGlobalUtils.event().showCorpWechat();
                }
            }
        });
    }

    /**
     * Plain WeChat authorisation: startWechatLogin with false stores the code and restarts login
     * on the box one-key page.
     */
    @com.torritor.lib.jsbridge.SyHandler("weChatAuthLogin")
    public void weChatAuthLogin() {
        Log.w(TAG, "weChatAuthLogin: ");
        startWechatLogin(false, null);
    }

    @com.torritor.lib.jsbridge.SyHandler("thirdClientLogin")
    public void thirdClientLogin(String loginClient) {
        Log.w(TAG, "thirdClientLogin: " + loginClient);
        // "wechat" sends the WeChat code back to the page as JSON with type and code; "wx" and
        // "bt" go through box login and reply the same way; any other value is only logged.
        switch (loginClient) {
            case "wechat":
                startWechatLogin(true, resultCode -> {
                    Log.i(TAG, "thirdClientLogin wechat: " + resultCode);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", loginClient);
                        jsonObject.put("code", resultCode);
                        loginApi.thirdClientCode(jsonObject.toString());
                    } catch (JSONException e) {
                        // A JSON error while building the reply is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                });
                break;
            case "wx":
            case "bt":
                // WeChat state is cleared first so the box login is not recorded as a WeChat
                // login.
                SyGlobalUtils.config().setWechatLogin(false);
                SyGlobalUtils.config().setWeChatCode("");
                SyGlobalUtils.event().boxStartLogin(resultCode -> {
                    Log.i(TAG, "thirdClientLogin box:  " + " " + resultCode);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", loginClient);
                        jsonObject.put("code", resultCode);
                        loginApi.thirdClientCode(jsonObject.toString());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                });
                break;
            default:
                Log.e(TAG, "thirdClientLogin: 传递了错误的登录方式->" + loginClient);
                break;
        }

    }

    @com.torritor.lib.jsbridge.SyHandler("registShowFloatFunction")
    public void isShowFloat(@ToJson SyShowFloatConfigWebResp entity) {
        Integer isShowFloat = entity.getIsShowFloat();//是否显示悬浮按钮
        Log.e(TAG, "111-->isShowFloat: " + isShowFloat);
        // Only 0 hides the float ball; other values leave the current status as it is.
        if (isShowFloat == 0) {
            SyGlobalUtils.event().setFloatShowStatus(false);
        }
    }

    /**
     * Handles app-market login results; a null info becomes an empty one so errorMsg can still be
     * read.
     */
    public void amLoginCallback(LoginResult loginResult, AmLoginInfo result) {
        if (null == result) {
            result = new AmLoginInfo();
        }
        String errorMsg = result.getErrorMsg();
        switch (loginResult) {
            // A cancel closes the page with LOGIN_CANCEL and the market's message.
            case CANCEL:
                Log.d(TAG, "amLoginCallback: cancel");
                setResult(LoginRegisterActivity.LOGIN_CANCEL, ActUtil.getSerializable(LoginActivityBean.class, getArguments(), new LoginActivityBean()).setMessage(errorMsg));
                finish();
                break;
            case SUCCESS:
                // A market success is exchanged through thirdLogin and the outcome is forwarded to
                // the page, as in getThirdLogin.
                AppMarket.thirdLogin(getActivity(), result, new SyThirdLoginCallback() {
                    @Override
                    public void loginSuccess(SyWebThirdLoginMsg msg) {
                        loginApi.thirdPartyLogins(msg).invoke();
                        Log.d(TAG, "loginSuccess: 三方SDK登录成功，通知前端");
                    }

                    @Override
                    public void loginFailure(Throwable e) {
                        Log.e(TAG, "手游 三方登录失败", e);
                        setResult(LoginRegisterActivity.LOGIN_FAILURE, ActUtil.getSerializable(LoginActivityBean.class, getArguments(), new LoginActivityBean()).setMessage("登录失败"));
                        finish();
                    }
                });
                break;
            default:
                // Any other status is a failure; an empty message falls back to "登录异常".
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "登录异常";
                }
                Log.e(TAG, "三方 AppMarket 登录失败 : " + errorMsg, new SyException("statue = " + loginResult));
                setResult(LoginRegisterActivity.LOGIN_FAILURE, ActUtil.getSerializable(LoginActivityBean.class, getArguments(), new LoginActivityBean()).setMessage(errorMsg));
                finish();
                break;
        }
    }

    /**
     * Checks that the WeChat app package is installed, then asks OtherLogin for an authorisation
     * code; isCallThirdClient chooses between handing the code to the page and restarting login
     * natively.
     */
    private void startWechatLogin(boolean isCallThirdClient, CallbackListener<String> callbackListener) {
        String appPackage = "com.tencent.mm";
        boolean checkApp = SyGlobalUtils.syUtil().system().checkApplicationIsInstall(getActivity(), appPackage);
        if (!checkApp) {
            ToastUtils.showShort("请先安装微信App");
        } else {
            OtherLogin.singleInstance().otherLogin(wechatCode -> {
                Log.w(TAG, "weChatAuthLogin: " + wechatCode + "-->" + isCallThirdClient);
                // An empty code means the user cancelled; third-client mode still replies with an
                // empty string so the page gets an answer.
                if (!TextUtils.isEmpty(wechatCode)) {
                    if (isCallThirdClient) {
                        if (callbackListener != null) {
                            callbackListener.invoke(wechatCode);
                        }
                    } else {
                        // Stores the WeChat code and builds a box one-key bean with the
                        // BOX_ONE_KEY_LOGIN URL, so the new login page takes the getBoxOneKeyLogin
                        // branch of webUrl.
                        SyGlobalUtils.config().setWechatLogin(true);
                        SyGlobalUtils.config().setWeChatCode(wechatCode);
                        LoginActivityBean bean = new LoginActivityBean();
                        bean.setBoxOneKeyLogin(true);
                        bean.setUrl(SyGlobalUtils.syUtil().config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN));
                        Log.i(TAG, "startWechatLogin: wechatLogin Succ");
                        // This page closes before privateLogin opens the new login page with the
                        // bean.
                        finish();
                        SyGlobalUtils.event().privateLogin(bean);//拥有授权的微信登录
                    }
                } else {
                    Log.e(TAG, "wechatCode is null");
                    Toast.makeText(getActivity(), "已取消微信授权", Toast.LENGTH_SHORT).show();
                    if (isCallThirdClient) {
                        if (callbackListener != null) {
                            callbackListener.invoke("");
                        }
                    }
                }
            });
        }
    }
}
