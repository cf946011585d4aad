/*
 * Holds the user and session data from a login response, filled by Gson from JSON whose keys are
 * fixed by each @SerializedName. Two nested beans carry the activity-link block and the menu
 * entries. Every field uses a wrapper type, so a key missing from the JSON leaves its field null,
 * except autoLogin, which starts at 0. Setters return this, so several values can be set in one
 * chained expression. The class and both nested types implement Serializable, so a whole instance
 * can go through Java serialization.
 */
package com.torritor.sy.sdk.core.web.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization needs every non-transient field type to be serializable. That is why
 * ActivityLinkBean and MenuListBean implement Serializable; String, Integer and Boolean already
 * do.
 */
public class LoginSuccessEntity implements Serializable {

    /**
     * Keys mix snake_case ("user_id") with camelCase ("isSelectAutoLogin", "activityLink"), so
     * each annotation must match the server key exactly. A Java field can be renamed freely as
     * long as its annotation stays.
     */
    @SerializedName("tel")
    private String tel;
    @SerializedName("password")
    private String password;
    @SerializedName("access_token")
    private String accessToken;
    /**
     * registerTime is an Integer, so a JSON number outside the int range (above 2147483647) makes
     * Gson's parse fail instead of wrapping around.
     */
    @SerializedName("register_time")
    private Integer registerTime;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("session_id")
    private String sessionId;
    /**
     * Integer flags such as isVip, bindFlag, forceBindTel, loginFlag and isBoxLogin are stored
     * exactly as received, with no range check; null means the key was absent.
     */
    @SerializedName("is_vip")
    private Integer isVip;
    @SerializedName("vip_push")
    private String vipPush;
    @SerializedName("vip_link")
    private String vipLink;
    @SerializedName("anti_addiction_real_url")
    private String antRealUrl;
    @SerializedName("voucher_url")
    private String voucherUrl;
    /**
     * menuList stays null when "menu_list" is missing and becomes an empty list for [], with each
     * element built as a MenuListBean.
     */
    @SerializedName("menu_list")
    private List<MenuListBean> menuList;
    @SerializedName("ios_password")
    private String iosPassword;
    /**
     * The field keeps its "is" prefix, but its accessors are getSelectAutoLogin and
     * setSelectAutoLogin. As a Boolean it holds true, false, or null when absent.
     */
    @SerializedName("isSelectAutoLogin")
    private Boolean isSelectAutoLogin;
    @SerializedName("bind_flag")
    private Integer bindFlag;
    @SerializedName("force_bind_tel")
    private Integer forceBindTel;
    @SerializedName("is_open_activity_url")
    private Boolean isOpenActivityUrl;
    @SerializedName("activity_url")
    private String activityUrl;
    @SerializedName("bind_status")
    private Integer bindStatus;
    @SerializedName("login_flag")
    private Integer loginFlag;
    @SerializedName("activityLink")
    private ActivityLinkBean activityLink;
    /**
     * Gson creates instances through the implicit no-arg constructor, so this initializer runs. A
     * response without "auto_login" therefore reads back 0, not null.
     */
    @SerializedName("auto_login")
    private Integer autoLogin = 0;
    @SerializedName("login_type")
    private String loginType;
    @SerializedName("id_card_status")
    private Boolean idCardStatus;
    @SerializedName("float_url")
    private String floatUrl;
    @SerializedName("update_gift_url")
    private String updateGiftUrl;
    @SerializedName("is_silent_login")
    private Boolean isSilentLogin;
    @SerializedName("is_box_login")
    private Integer isBoxLogin;

    public String getTel() {
        return tel;
    }

    /**
     * Setters return the same instance: new LoginSuccessEntity().setUserId(1).setUserName("a")
     * sets both fields and yields that one object.
     */
    public LoginSuccessEntity setTel(String tel) {
        this.tel = tel;
        return this;
    }

    /**
     * Unlike the other getters, this returns 0 on a fresh instance instead of null.
     */
    public Integer getAutoLogin() {
        return autoLogin;
    }

    public LoginSuccessEntity setAutoLogin(Integer autoLogin) {
        this.autoLogin = autoLogin;
        return this;
    }

    public String getLoginType() {
        return loginType;
    }

    public LoginSuccessEntity setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public LoginSuccessEntity setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * Two getUserId() results are Integer objects. Comparing them with == checks identity, which
     * only matches reliably for cached values from -128 to 127 (for example 1000 == 1000 can be
     * false), so use equals.
     */
    public Integer getUserId() {
        return userId;
    }

    public LoginSuccessEntity setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public LoginSuccessEntity setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public LoginSuccessEntity setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getIosPassword() {
        return iosPassword;
    }

    public LoginSuccessEntity setIosPassword(String iosPassword) {
        this.iosPassword = iosPassword;
        return this;
    }

    public Integer getLoginFlag() {
        return loginFlag;
    }

    public LoginSuccessEntity setLoginFlag(Integer loginFlag) {
        this.loginFlag = loginFlag;
        return this;
    }

    /**
     * Returns the wrapper itself. Assigning a null result to a boolean unboxes it and throws
     * NullPointerException, so check for null first.
     */
    public Boolean getSelectAutoLogin() {
        return isSelectAutoLogin;
    }

    public LoginSuccessEntity setSelectAutoLogin(Boolean selectAutoLogin) {
        isSelectAutoLogin = selectAutoLogin;
        return this;
    }

    public Integer getBindFlag() {
        return bindFlag;
    }

    public LoginSuccessEntity setBindFlag(Integer bindFlag) {
        this.bindFlag = bindFlag;
        return this;
    }

    public Integer getBindStatus() {
        return bindStatus;
    }

    public LoginSuccessEntity setBindStatus(Integer bindStatus) {
        this.bindStatus = bindStatus;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public LoginSuccessEntity setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    /**
     * Same null rule as getSelectAutoLogin: null means "id_card_status" was not in the response.
     */
    public Boolean getIdCardStatus() {
        return idCardStatus;
    }

    public LoginSuccessEntity setIdCardStatus(Boolean idCardStatus) {
        this.idCardStatus = idCardStatus;
        return this;
    }

    public Integer getForceBindTel() {
        return forceBindTel;
    }

    public LoginSuccessEntity setForceBindTel(Integer forceBindTel) {
        this.forceBindTel = forceBindTel;
        return this;
    }

    public Boolean getOpenActivityUrl() {
        return isOpenActivityUrl;
    }

    public LoginSuccessEntity setOpenActivityUrl(Boolean openActivityUrl) {
        isOpenActivityUrl = openActivityUrl;
        return this;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public LoginSuccessEntity setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
        return this;
    }

    public Integer getRegisterTime() {
        return registerTime;
    }

    public LoginSuccessEntity setRegisterTime(Integer registerTime) {
        this.registerTime = registerTime;
        return this;
    }

    public Integer getIsVip() {
        return isVip;
    }

    public LoginSuccessEntity setIsVip(Integer isVip) {
        this.isVip = isVip;
        return this;
    }

    public String getVipPush() {
        return vipPush;
    }

    public LoginSuccessEntity setVipPush(String vipPush) {
        this.vipPush = vipPush;
        return this;
    }

    public String getVipLink() {
        return vipLink;
    }

    public LoginSuccessEntity setVipLink(String vipLink) {
        this.vipLink = vipLink;
        return this;
    }

    public ActivityLinkBean getActivityLink() {
        return activityLink;
    }

    public LoginSuccessEntity setActivityLink(ActivityLinkBean activityLink) {
        this.activityLink = activityLink;
        return this;
    }

    public String getAntRealUrl() {
        return antRealUrl;
    }

    public LoginSuccessEntity setAntRealUrl(String antRealUrl) {
        this.antRealUrl = antRealUrl;
        return this;
    }

    public String getVoucherUrl() {
        return voucherUrl;
    }

    public LoginSuccessEntity setVoucherUrl(String voucherUrl) {
        this.voucherUrl = voucherUrl;
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * entity.
     */
    public List<MenuListBean> getMenuList() {
        return menuList;
    }

    /**
     * Keeps the caller's list reference; later edits to that list change this entity's menu.
     */
    public LoginSuccessEntity setMenuList(List<MenuListBean> menuList) {
        this.menuList = menuList;
        return this;
    }

    public String getFloatUrl() {
        return floatUrl;
    }

    public LoginSuccessEntity setFloatUrl(String floatUrl) {
        this.floatUrl = floatUrl;
        return this;
    }

    public String getUpdateGiftUrl() {
        return updateGiftUrl;
    }

    public LoginSuccessEntity setUpdateGiftUrl(String updateGiftUrl) {
        this.updateGiftUrl = updateGiftUrl;
        return this;
    }

    /**
     * Null when "is_silent_login" was absent; unboxing it to boolean then throws.
     */
    public Boolean getSilentLogin() {
        return isSilentLogin;
    }

    public LoginSuccessEntity setSilentLogin(Boolean silentLogin) {
        isSilentLogin = silentLogin;
        return this;
    }

    public Integer getBoxLogin() {
        return isBoxLogin;
    }

    public LoginSuccessEntity setBoxLogin(Integer boxLogin) {
        isBoxLogin = boxLogin;
        return this;
    }

    /**
     * Holds the three strings under the "activityLink" key; the whole bean is null when the key is
     * missing.
     */
    public static class ActivityLinkBean implements Serializable {
        @SerializedName("summary")
        private String summary;
        @SerializedName("flash")
        private String flash;
        @SerializedName("corpWeChat")
        private String corpWeChat;

        public String getCorpWeChat() {
            return corpWeChat;
        }

        /**
         * Unlike the other setters here, this one returns nothing, so it must end a chain.
         */
        public void setCorpWeChat(String corpWeChat) {
            this.corpWeChat = corpWeChat;
        }

        public String getSummary() {
            return summary;
        }

        public ActivityLinkBean setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public String getFlash() {
            return flash;
        }

        public ActivityLinkBean setFlash(String flash) {
            this.flash = flash;
            return this;
        }
    }

    /**
     * One element of "menu_list", with every field null when its key is absent from that element.
     */
    public static class MenuListBean implements Serializable {

        /**
         * type keeps the number exactly as sent; nothing here limits its values.
         */
        @SerializedName("type")
        private Integer type;
        @SerializedName("emit")
        private String emit;
        @SerializedName("name")
        private String name;
        @SerializedName("icon_url")
        private String iconUrl;
        @SerializedName("url")
        private String url;
        /**
         * Two keys in this bean, "hintUrl" and "fullScreen", are camelCase while "icon_url" is
         * snake_case, so each annotation must match its own key.
         */
        @SerializedName("hintUrl")
        private String hintUrl;
        @SerializedName("fullScreen")
        private Boolean fullScreen;


        public String getName() {
            return name;
        }

        public MenuListBean setName(String name) {
            this.name = name;
            return this;
        }

        public Integer getType() {
            return type;
        }

        public MenuListBean setType(Integer type) {
            this.type = type;
            return this;
        }

        public String getEmit() {
            return emit;
        }

        public MenuListBean setEmit(String emit) {
            this.emit = emit;
            return this;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public MenuListBean setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public MenuListBean setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getHintUrl() {
            return hintUrl;
        }

        public MenuListBean setHintUrl(String hintUrl) {
            this.hintUrl = hintUrl;
            return this;
        }

        /**
         * Returns the Boolean wrapper; null when "fullScreen" was absent, so unboxing needs a null
         * check first.
         */
        public Boolean getFullScreen() {
            return fullScreen;
        }

        public MenuListBean setFullScreen(Boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }
    }

}
