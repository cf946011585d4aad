/*
 * Runs the SDK's login, logout, account switching, account cancellation and silent-login tip
 * features on top of a shared UtilFactory. Lifecycle hooks prepare its state: the box login type
 * read from cached preferences, the silent tip popup, and the app market's no-container login
 * callback. login checks the package signature, a duplicate launch and the network, then builds a
 * LoginActivityBean whose mode and URL depend on boxType and the plugins present, and hands it to
 * privateLogin. privateLogin opens LoginRegisterActivity, updates LoginStatus from the result and
 * forwards the result to the registered LoginCallback.
 */
package com.torritor.sy.sdk.core.fun.auth;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.LoginAuth;
import com.torritor.sy.sdk.core.fun.auth.silent.SilentConfig;
import com.torritor.sy.sdk.core.fun.auth.silent.SilentLoginPopup;
import com.torritor.sy.sdk.core.fun.auth.silent.SwitchAccountPopup;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;
import com.torritor.sy.sdk.core.http.entity.SdkConfig;
import com.torritor.sy.sdk.core.listener.CallbackListener;
import com.torritor.sy.sdk.core.listener.LogoutCallback;
import com.torritor.sy.sdk.core.listener.SwitchAccountCallback;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.core.plugin.am.LoginResult;
import com.torritor.sy.sdk.core.utils.MapUtil;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

/**
 * @Description: 鉴权模块实现
 */
public class LoginAuthImpl implements LoginAuth, LoginEvent {
    public static final String TAG = "sy-auth";
    private final UtilFactory utilFactory;
    private final LoginStatus loginStatus;
    /**
     * Never null: the constructor and setLoginCallback put a no-op lambda here, so loginResult can
     * be called without a null check.
     */
    private LoginCallback loginCallback;
    /**
     * Stays null until setLogoutCallback runs, which is why logout checks it before calling it.
     */
    private LogoutCallback logoutCallback;
    /**
     * Set by login, and by switchAccount only while still null, and cleared by onDestroy;
     * privateLogin and the toasts in initUserInfo use whatever is stored at that moment.
     */
    private Activity activity;
    private SwitchAccountCallback switchAccountCallback;

    public static final String INIT_USER_INFO_LOGIN_STATUS_CHECK_META_DATA =
            "INIT_USER_INFO_LOGIN_STATUS_CHECK";

    public static final String SILENT_LOGIN_CACHE_KEY = "silent_login_cache_key";
    public static final String IS_SILENT_LOGIN_KEY = "silent_login";

    private SilentLoginPopup silentLoginPopup;
    private SilentConfig silentConfig = new SilentConfig();

    public LoginAuthImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
        // LoginStatus gets this object as its LoginEvent together with the factory.
        loginStatus = new LoginStatus(this, utilFactory);
        loginCallback = (result, authInfo, message, restartLogin) -> {
        };
    }

    /**
     * Starts as NONE; init may raise it to SILENT_LOGIN from the cached flag, and setLoginType
     * overwrites it from the server config; login reads it to choose silent mode.
     */
    private LoginType boxType = LoginType.NONE;

    @SyLifecycle(SyLifeType.onStart)
    public void init(Activity activity) {
        Log.w(TAG, "init:requestInit");
        // The cache is read only while the type is still NONE, so a type already set by
        // setLoginType is not replaced on a later start.
        if (boxType == LoginType.NONE) {
            boolean silentLoginCache =
                    utilFactory.activity().sp(SILENT_LOGIN_CACHE_KEY).getBoolean(IS_SILENT_LOGIN_KEY
                            , false);
            if (silentLoginCache) {
                boxType = LoginType.SILENT_LOGIN;

            }
        }
    }

    /**
     * 正常登陆与重启登录
     *
     * @param activity
     */
    @Override
    public void login(Activity activity) {
        this.activity = activity;
        // On a failed signature check it only shows a toast on the UI thread; loginCallback is not
        // called.
        if (!utilFactory.config().isSignVerify()) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "包体损坏，无法登录", Toast.LENGTH_SHORT).show());
            return;
        }
        // When the login screen is already on top, it returns without opening a second one and
        // without any callback.
        boolean isTopActivity = utilFactory.activity().isTopActivity(LoginRegisterActivity.class.getName());
        if (isTopActivity) {
            Log.d(TAG, "login: 已第调起登录，请勿重复调用");
            return;
        }
        Log.d(TAG, "login: 去检查网络情况");
        // The network check is asynchronous, so every later choice of login mode happens inside
        // this callback.
        utilFactory.system().checkNetWork(isNetwork -> {
            if (!isNetwork) {
                Log.d(TAG, "login: 没有网络");
                // Reported with no auth info and restartLogin false; the login screen is not
                // opened.
                loginCallback.loginResult(Result.NOT_NETWORK, null, "没有网络", false);
                return;
            }
            // 关闭上弹
            SyGlobalUtils.event().forceGiftClearCache();
            LoginActivityBean activityBean = new LoginActivityBean();//构建登录参数
            //箱子登录类型
            if (boxType == LoginType.SILENT_LOGIN) {
                activityBean.setLoginMode(LoginActivityBean.LoginMode.SILENT_LOGIN);//默认为静默登录
            }

            // With the app market plugin present the box checks are skipped, and the bean keeps
            // silent mode if boxType asked for it.
            if (AppMarket.isLive()) {
                privateLogin(activityBean);
            } else {
                //如果是yy281则使用普通方式登录
                if (utilFactory.config().isUseNewWechatType()) {
                    Log.i(TAG, "login: 使用了yy281需求登录方式");
                    activityBean.setLoginMode(LoginActivityBean.LoginMode.NORMAL);
                    privateLogin(activityBean);
                    return;
                }
                //箱子判断微信一键登录方式
                boolean useLoginCacheType = "wechatLogin".equals(utilFactory.activity().sp("sy-login-cache").getString("login_type", "null"));
                if (useLoginCacheType) {
                    SyGlobalUtils.config().setWechatLogin(true);
                    activityBean.setBoxOneKeyLogin(true);
                    activityBean.setUrl(SyGlobalUtils.syUtil().config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN));
                    privateLogin(activityBean);
                } else {
                    // The event module decides asynchronously whether to show the WeChat one-key
                    // box; privateLogin runs only inside this callback, and the bean may carry
                    // both silent mode and the one-key flag.
                    SyGlobalUtils.event().boxCheckOneKeyLogin(activity, useWxLogin -> {
                        Log.i(TAG, "useWxLogin: start 2");
                        activityBean.setBoxOneKeyLogin(useWxLogin);//是否直接显示微信登录框
                        if (useWxLogin) {
                            activityBean.setUrl(SyGlobalUtils.syUtil().config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN));
                        }
                        privateLogin(activityBean);
                    });
                }
            }
        });
        // Posted only after the signature and duplicate checks pass, and whatever the network
        // result is, one second after login was called.
        SyHandler.get().postDelayed(() -> {
            //上报登录入口浏览
            SyGlobalUtils.event().gameEvent(activity, ReportEnum.LOGIN_MAIN_BEGIN,
                    MapUtil.builder()
                            .put("interval_time", System.currentTimeMillis() - SyGlobalUtils.config().getEventTime())
                            .put("login_type", SyGlobalUtils.config().getLoginType())
                            .build());
        }, 1000);
    }

    @Override
    public void boxStartLogin(CallbackListener<String> callbackListener) {
        LoginRegisterActivity.boxStartLogin(callbackListener);
    }

    /**
     * 箱子唤起登录
     *
     * @param url 链接
     */
    @Override
    public void boxAutoLogin(String url) {
        LoginRegisterActivity.boxAutoLogin(url);
    }

    @Override
    public void silentLogin(Activity activity) {
        // Same path as login; whether the screen runs in silent mode depends only on boxType.
        login(activity);
    }


    @Override
    public void setLoginType(SdkConfig sdkConfig) {
        // A null type leaves boxType as it was; an unknown code becomes NONE through getForIndex.
        // Only SILENT_LOGIN writes the cached flag, and other types leave it as it was.
        Integer loginTypeToSet = sdkConfig.getLoginType();
        Log.d(TAG, "设置：登录type=" + loginTypeToSet);
        if (loginTypeToSet != null) {
            boxType = LoginType.getForIndex(loginTypeToSet);
            Log.d(TAG, "setLoginType: " + boxType.name());
            if (boxType == LoginType.SILENT_LOGIN) {
                utilFactory.activity().sp(SILENT_LOGIN_CACHE_KEY).edit().putBoolean(IS_SILENT_LOGIN_KEY,
                        true).apply();//设置静默登录
            }
        }
    }

    /**
     * 拉起登录界面
     *
     * @param activityBean 拉起界面所需要的参数
     */
    @Override
    public void privateLogin(LoginActivityBean activityBean) {
        // Any result other than SUCCESS clears the login status; the result is then forwarded
        // unchanged to the game's callback.
        LoginRegisterActivity.login(activity, activityBean, new LoginCallback() {
            @Override
            public void loginResult(Result result, AuthInfo info, String msg, boolean restartLogin) {
                Log.d(TAG, "login result success");
                Log.d(TAG, String.format("login: (%s)%s", result, msg));
                loginStatus.setLoginStatus(result == Result.SUCCESS);
                loginCallback.loginResult(result, info, msg, restartLogin);

            }
        });
    }

    /**
     * 登出账号
     *
     * @param restart            是否重新去登录
     * @param callLogoutCallback 是否调用 注册登出回调
     */
    @Override
    public void logout(boolean restart, boolean callLogoutCallback) {
        // 分平台登出
        if (AppMarket.isLive()) {
            // With the app market plugin, logout is left entirely to the plugin: the cache reset,
            // popups and restart below are skipped, and only the Cps notice still runs.
            AppMarket.singleInstance().logout(restart);
        } else {
            //判断是否已经登录，未登录不执行
            if (!utilFactory.config().isLogin()) {
                Toast.makeText(utilFactory.application(), "您还未登录", Toast.LENGTH_SHORT).show();
            } else {
                // The stored callback is the wrapper from setLogoutCallback, which also clears
                // LoginStatus; with callLogoutCallback false the status is left unchanged here.
                if (callLogoutCallback && logoutCallback != null) {
                    logoutCallback.logout();
                }
                //清理登录缓存数据
                utilFactory.config().clearUserInfo();
                Log.d(TAG, "logout: 清除登录数据");
            }
            // 置空登录类型
            SyGlobalUtils.instance().getUtilFactory().activity().sp("sy-login-cache").edit().putString("login_type", "null").apply();
            SyGlobalUtils.config().setIsFromBoxExitPage(true);
            SyGlobalUtils.event().floatPopupDismiss();
            SyGlobalUtils.event().showSuitAgeAgain();
            if (restart) {
                LoginActivityBean activityBean = new LoginActivityBean();//构建登录参数
                activityBean.setLoginMode(LoginActivityBean.LoginMode.RESTART);
                // The restart uses the stored activity, which onDestroy sets to null. Its result
                // goes through privateLogin, so a success sets the login status again.
                privateLogin(activityBean);
            }

        }

        // Runs in both branches, whether or not the app market plugin is present.
        if (Cps.isLive()) {
            Cps.singleInstance().logoutEvent();
        }
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount(Activity activity) {
        // The popup and the following login use the parameter activity, while the stored one is
        // kept if it was already set.
        if (this.activity == null)    //用于初始化时，保存activity
            this.activity = activity;
        SwitchAccountPopup popup = new SwitchAccountPopup();
        // On confirm, the game's switch callback runs first; then the app market branch switches
        // and logs in again, while the local branch logs out with the callback and without
        // restarting.
        popup.setSwitchBtnClickListener(v -> {
            if (switchAccountCallback != null)//切换账号回调
                switchAccountCallback.switchAccountYes();
            if (AppMarket.isLive()) {
                AppMarket.singleInstance().switchAccountYes();
                login(activity);
            } else {
                logout(false, true);
            }
        });
        popup.show(activity.getFragmentManager(), "show");
    }

    /**
     * 初始化用户信息
     *
     * @param secondToken
     * @param openId
     * @param openIdNickname
     */
    @Override
    public void initUserInfo(String secondToken, String openId, String openIdNickname) {
        Log.d(TAG, String.format("initUserInfo: %s - %s", openId, openIdNickname));
        // The status check comes before the argument checks, so a call made before a successful
        // login result logs the user out instead.
        if (!loginStatus.isLoginStatus()) {
            logout(false, true);
            return;
        }
        // Each empty argument shows a toast on the stored activity and returns before any user
        // data changes.
        if (TextUtils.isEmpty(secondToken)) {
            Toast.makeText(activity, "token 不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(openId)) {
            Toast.makeText(activity, "userId 不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(openIdNickname)) {
            Toast.makeText(activity, "userName 不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断是否是已知状态登录了
        if (!utilFactory.config().isLogin()) {
            Log.w(TAG, "initUserInfo: 还未登录");
            return;
        }
        // Only the token and the nickname are saved; openId is used only in the log line above.
        SyUserInfo userInfo = utilFactory.config().getUserInfo();
        userInfo.setSecondToken(secondToken);
        userInfo.setRealUserName(openIdNickname);
        utilFactory.config().saveUserInfo(userInfo);
        // These follow-up requests run only after the updated user info has been saved.
        SyGlobalUtils.event().checkExitConfig();
        SyGlobalUtils.event().getBubbleConfig();
        SyGlobalUtils.event().checkVoucher();
        //判断是否显示浮窗
        SyGlobalUtils.event().floatPopupShow(activity, true);
        // 关闭适龄提示
        SyGlobalUtils.event().closeSuitAge();
        // 强制开启走后台礼包界面
        SyGlobalUtils.event().forceGiftOpenPage(activity);
        //通知云游登录成功
        SyGlobalUtils.event().cloudAppOnLoginSuccess();
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
        // A null callback is replaced by a no-op, which keeps loginCallback non-null.
        if (callback == null)
            loginCallback = (result, authInfo, msg, restartLogin) -> {
            };
        else
            loginCallback = callback;
    }

    @Override
    public void setLogoutCallback(LogoutCallback callback) {
        // The wrapper clears LoginStatus before the game's callback runs, and the same wrapper is
        // also handed to the app market plugin.
        logoutCallback = () -> {
            loginStatus.setLoginStatus(false);
            callback.logout();
        };
        AppMarket.singleInstance().setLogoutCallback(logoutCallback);//设置注销回调

    }

    @Override
    public void setSwitchAccountCallback(SwitchAccountCallback callback) {
        switchAccountCallback = callback;
    }

    /**
     * 注销账号
     *
     * @param roleMessage 角色的信息
     * @param callback    回调
     */
    @Override
    public void cancellationAccount(RoleMessage roleMessage, CancellationAccountCallback callback) {
        // Without the plugin, the callback gets code -1 and a message that the feature is not
        // enabled.
        if (AppMarket.isLive()) {
            AppMarket.singleInstance().cancellationAccount(roleMessage, callback);
        } else {
            callback.cancellationAccountResult(-1, "SDK暂未开通此功能");
        }
    }


    /**
     * 无Ui
     * 该部分是单独处理为无UI时，不调用登陆界面而直接登陆游戏的回调
     * 有UI参照 LoginRegisterActivity的initView
     */

    @SyLifecycle(SyLifeType.initActivity)
    public void noContainerCallbackInit(Activity activity) {
        // Without an activity the plugin callback is never registered.
        if (activity == null) {
            Log.e(TAG, "noContainerCallbackInit:  activity == null");
            return;
        }
        // A successful plugin result opens privateLogin in NO_CONTAINER_LOGIN mode with the
        // plugin's request bean; any other result is only logged, and loginCallback is not called.
        AppMarket.singleInstance().setNoContainerLoginCallback((result, requestBean) -> {
            if (result == LoginResult.SUCCESS) {
                //无UI、不拉界面登录
                privateLogin((new LoginActivityBean())
                        .setLoginMode(LoginActivityBean.LoginMode.NO_CONTAINER_LOGIN)
                        .setRequestBean(requestBean));
            } else {
                Log.d(TAG, "noContainerCallbackInit: " + result.name());
            }
        });
    }

    @SyLifecycle(SyLifeType.onDestroy)
    public void onDestroy() {
        // After this, privateLogin receives a null activity until login or switchAccount stores a
        // new one.
        activity = null;
    }


    @SyLifecycle(SyLifeType.initActivity)
    public void silentLoginInit(Activity activity) {
        // A new popup is built on each initActivity; until then showSilentTipPopup does nothing.
        silentLoginPopup = new SilentLoginPopup(activity);
    }

    @Override
    public void showSilentTipPopup(CharSequence tip) {
        if (silentLoginPopup != null)
            silentLoginPopup.setContent(tip).show();
    }

    @Override
    public void showSilentTipPopupForUserName(final String userName) {
        // The prefix "用户（" is three characters long, so the name spans from index 3 to 3 plus its
        // length; for a three-letter name the span covers indices 3 to 6.
        SpannableString spannableString = new SpannableString("用户（" + userName + "），欢迎进入游戏。");
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去下划线
                ds.setColor(Color.parseColor("#FF3B36"));
            }

            // The click does nothing; the span only colours the name without an underline.
            @Override
            public void onClick(View widget) {
            }
        };
        spannableString.setSpan(clickable, 3, userName.length() + 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        showSilentTipPopup(spannableString);
    }

    @Override
    public void silentConfig(SilentConfig config) {
        // Replaces the stored config as given; getSilentConfig returns this same object.
        this.silentConfig = config;
    }

    @Override
    public SilentConfig getSilentConfig() {
        return silentConfig;
    }
}
