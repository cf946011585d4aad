/*
 * Holds the SDK's settings and login state. The URL and SDK config objects are built once from
 * ConfigParams. The logged-in user is saved as Gson JSON in the "sy-config" SharedPreferences,
 * next to the auto-login choice, login type and register user id. The full-screen and WeChat flags
 * come from manifest meta-data. The login pages' passing flags live in plain fields and are lost
 * when the process ends. isLogin and isAutoLogin re-read and parse the stored JSON on every call,
 * so they see a user only after saveUserInfo has run.
 */
package com.torritor.sy.sdk.core.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.listener.UtilModule;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

/**
 * The SDK's settings and login state: the URL and SDK configs, the user who is logged in, and the
 * flags the login pages share, kept in SharedPreferences.
 */
public class ConfigFactory implements UtilModule {
    public static final String SP_NAME = "sy-config";
    private static final String USER_INFO = "user_info";
    private static final String LOGIN_TYPE = "login_type";
    private static final String SELECT_AUTO_LOGIN = "select_auto_login";
    private static final String REGISTER_CACHE_USER_ID = "register_cache_user_id";
    /** Meta-data: "true" when the SDK's pages fill the screen. */
    public static final String META_FULL_SCREEN = "SY_FULL_SCREEN";
    /** Meta-data: "true" for the new WeChat login flow. */
    public static final String META_NEW_WECHAT_TYPE = "SY_USE_NEW_WECHAT_TYPE";

    private final UtilFactory utilFactory;
    private final SyUrlConfig syUrlConfig;
    private final SySDKConfig sySDKConfig;

    /**
     * Starts at construction time. It is volatile, so a value set on one thread is seen by
     * getEventTime on another.
     */
    private volatile long eventTime = System.currentTimeMillis();
    private boolean wechatLogin;
    private String weChatCode;
    private boolean changeAccount;
    /**
     * Boxed, but they start at 0 and the setters take int, so the getters never return null.
     */
    private Integer isBoxAutoLogin = 0;
    private Integer isFromBoxAuthPage = 0;
    private boolean isFromBoxExitPage;

    public ConfigFactory(UtilFactory utilFactory, ConfigParams configParams) {
        this.utilFactory = utilFactory;
        this.syUrlConfig = new SyUrlConfig(this, utilFactory, configParams);
        this.sySDKConfig = new SySDKConfig(this, utilFactory, configParams);
    }

    @Override
    public void constructorInit() {
    }

    /**
     * Looked up through the activity tool on every call; nothing is cached here.
     */
    private SharedPreferences sp() {
        return utilFactory.activity().sp(SP_NAME);
    }

    public SyUrlConfig webUrl() {
        return syUrlConfig;
    }

    public SySDKConfig sdkConfig() {
        return sySDKConfig;
    }

    public AppMarket.Config getAppMarketConfig() {
        return AppMarket.config();
    }

    public void saveUserInfo(SyUserInfo userInfo) {
        // commit() writes synchronously, so a getUserInfo right after sees the new user. The other
        // setters use apply().
        sp().edit().putString(USER_INFO, utilFactory.gson().toJson(userInfo)).commit();
    }

    public SyUserInfo getUserInfo() {
        String json = sp().getString(USER_INFO, null);
        // A missing or empty entry means no user, so isLogin and isAutoLogin both become false.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return utilFactory.gson().from(json, SyUserInfo.class);
    }

    public void clearUserInfo() {
        sp().edit().remove(USER_INFO).commit();
    }

    public Integer getUserId() {
        SyUserInfo userInfo = getUserInfo();
        // A saved user whose id is null also counts as logged out in isLogin.
        return userInfo == null ? null : userInfo.getUserId();
    }

    public boolean isLogin() {
        return getUserId() != null;
    }

    /**
     * Requests are signed with the app key and secret; without both the SDK cannot log in.
     */
    public boolean isSignVerify() {
        return !TextUtils.isEmpty(utilFactory.base().appKey()) && !TextUtils.isEmpty(utilFactory.base().appSecret());
    }

    public boolean isFullScreen() {
        // Only the exact string "true" enables the flag. A missing entry falls back to "false",
        // and values such as "TRUE" or "1" also give false.
        return "true".equals(utilFactory.activity().getMetaData(META_FULL_SCREEN, "false"));
    }

    public boolean isUseNewWechatType() {
        return "true".equals(utilFactory.activity().getMetaData(META_NEW_WECHAT_TYPE, "false"));
    }

    public boolean isSelectAutoLogin() {
        return sp().getBoolean(SELECT_AUTO_LOGIN, false);
    }

    public void setSelectAutoLogin(Boolean selectAutoLogin) {
        // null is stored as false.
        sp().edit().putBoolean(SELECT_AUTO_LOGIN, Boolean.TRUE.equals(selectAutoLogin)).apply();
    }

    /**
     * A saved user who chose to log in automatically.
     */
    public boolean isAutoLogin() {
        // Both are needed: a stored choice of true with no saved user still gives false.
        return isSelectAutoLogin() && getUserInfo() != null;
    }

    public void setLoginType(String loginType) {
        sp().edit().putString(LOGIN_TYPE, loginType).apply();
    }

    public String getLoginType() {
        // An unset login type reads as an empty string, never null.
        return sp().getString(LOGIN_TYPE, "");
    }

    public void setRegisterCacheUserId(Integer userId) {
        // null is stored as 0.
        sp().edit().putInt(REGISTER_CACHE_USER_ID, userId == null ? 0 : userId).apply();
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public boolean isWechatLogin() {
        return wechatLogin;
    }

    public void setWechatLogin(boolean wechatLogin) {
        this.wechatLogin = wechatLogin;
    }

    public String getWeChatCode() {
        return weChatCode;
    }

    public void setWeChatCode(String weChatCode) {
        this.weChatCode = weChatCode;
    }

    public boolean isChangeAccount() {
        return changeAccount;
    }

    public void setChangeAccount(boolean changeAccount) {
        this.changeAccount = changeAccount;
    }

    public Integer getIsBoxAutoLogin() {
        return isBoxAutoLogin;
    }

    public void setIsBoxAutoLogin(int isBoxAutoLogin) {
        this.isBoxAutoLogin = isBoxAutoLogin;
    }

    public Integer getIsFromBoxAuthPage() {
        return isFromBoxAuthPage;
    }

    public void setIsFromBoxAuthPage(int isFromBoxAuthPage) {
        this.isFromBoxAuthPage = isFromBoxAuthPage;
    }

    public boolean getIsFromBoxExitPage() {
        return isFromBoxExitPage;
    }

    public void setIsFromBoxExitPage(boolean isFromBoxExitPage) {
        this.isFromBoxExitPage = isFromBoxExitPage;
    }
}
