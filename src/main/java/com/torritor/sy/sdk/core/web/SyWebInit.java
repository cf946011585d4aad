/*
 * Builds the initialization payload for the web login page from app configuration, device state
 * and login caches, as Gson-keyed beans. The static make collects top-level values, then calls
 * AttributeReportParamsBean.make and ExtraDataBean.make to fill the two nested beans, and returns
 * the whole graph. Values come mostly from the shared SyGlobalUtils instance and its UtilFactory,
 * so that instance must be set up before make is called. Inside make the order matters: the box
 * flags are set before they feed the third-login list, and the emulator flag is computed before
 * the cloud check can override it.
 */
package com.torritor.sy.sdk.core.web;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.annotations.SerializedName;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.auth.LoginType;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.am.AppMarketType;
import com.torritor.sy.sdk.core.plugin.cloudapp.CloudApp;
import com.torritor.sy.sdk.core.plugin.othinLogin.OtherLogin;
import com.torritor.sy.sdk.core.utils.emulator.EmulatorCheckUtil;
import com.torritor.sy.sdk.core.utils.emulator.EmulatorUtils;
import com.torritor.sy.sdk.core.utils.emulator.SimulatorTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each field's JSON key comes from its SerializedName annotation, not the Java name; for example
 * gameVersion is written as game_version. Both nested beans also implement Serializable, so every
 * type reachable from here must stay Serializable.
 */
public class SyWebInit implements Serializable {

    /**
     * Log tag used by AttributeReportParamsBean.make; ExtraDataBean.make logs under its own
     * literal tag instead.
     */
    public static final String TAG = "sy-web-init";
    /**
     * Filled from the app version name, not from the SDK version, which goes into sdkVersion.
     */
    @SerializedName("game_version")
    private String gameVersion;
    /**
     * The same appKey value is copied into AttributeReportParamsBean.appId and
     * ExtraDataBean.appKey, so all three keys follow one source.
     */
    @SerializedName("jh_app_id")
    private String jhAppId;
    /**
     * The same channelId value also feeds AttributeReportParamsBean.channelId and
     * ExtraDataBean.jhChannel.
     */
    @SerializedName("jh_channel")
    private String jhChannel;
    @SerializedName("sdk_version")
    private String sdkVersion;
    //是否是商店的tag版本
    @SerializedName("is_ysdk")
    private Integer isYsdk;
    //true=用户选择了自动登录，否=用户没选自动登录
    @SerializedName("isSelectAutoLogin")
    private boolean isSelectAutoLogin;
    //上报参数
    @SerializedName("attributeReportParams")
    private AttributeReportParamsBean attributeReportParams;
    /**
     * Built by ExtraDataBean.make from a Context; it carries its own emulator verdict, which can
     * differ from isEmulator below.
     */
    @SerializedName("extra_data")
    private ExtraDataBean extraData;
    /**
     * make sets this to true or to null and never to false, so readers must treat null as not
     * supported.
     */
    @SerializedName("third_sdk_status")
    private Boolean thirdSdkStatus;
    //是否是盒子拉起时
    @SerializedName("is_from_box_authPage")
    private Integer isFromBoxAuthPage;
    //盒子是否自动登录
    @SerializedName("is_box_authLogin")
    private Integer isBoxAuthLogin;
    //第三方登录类型，逗号分隔: wechat微信 bt盒子 wx盒子
    @SerializedName("third_login_type")
    private String thirdLoginType;
    /**
     * Stored as 1 or 0 from a boolean config flag rather than as a JSON boolean.
     */
    @SerializedName("is_from_exit_page")
    private Integer isFromExitPage;
    /**
     * Boxed, so it is null until make runs; make always assigns it through the primary check or
     * the fallback.
     */
    @SerializedName("isEmulator")
    private Boolean isEmulator;
    @SerializedName("isInstallWeChat")
    private Boolean isInstallWeChat;
    @SerializedName("isInstallAlipay")
    private Boolean isInstallAlipay;
    /**
     * Primitive, so it defaults to false; make only ever switches it to true, in the WX_BOX case.
     */
    @SerializedName("is_wx_box_game")
    private boolean isWxBoxGame;
    /**
     * Primitive, so it defaults to false; make only ever switches it to true, in the BT_BOX case.
     */
    @SerializedName("is_box_game")
    private boolean isBtBoxGame;
    @SerializedName("box_code")
    private String boxCode;
    /**
     * Left null unless CloudApp.isLive() is true during make.
     */
    @SerializedName("is_cloud_env")
    private Boolean isCloudEnv;
    /**
     * 1 when auto login is enabled in config, else 0.
     */
    @SerializedName("auto_login")
    private int autoLogin;
    @SerializedName("is_wechat_login")
    private Integer isWechatLogin;
    @SerializedName("wechatCode")
    private String wechatCode;


    /**
     * Needs an Activity, because the attribute bean reads its package name and screen resolution
     * from it. Nothing here is cached, so each call queries config, emulator checks, installed
     * packages and SharedPreferences again, and stamps a fresh time into the nested bean.
     */
    public static SyWebInit make(Activity context) {
        SyWebInit initParams = new SyWebInit();
        UtilFactory utilFactory = SyGlobalUtils.instance().getUtilFactory();
        initParams.gameVersion = utilFactory.base().getAppVersionName();
        initParams.jhAppId = utilFactory.base().appKey();
        initParams.jhChannel = utilFactory.base().channelId();
        initParams.sdkVersion = utilFactory.base().getSdkVersion();
        AppMarket.Config appMarketConfig = utilFactory.config().getAppMarketConfig();
        // This single flag drives both isYsdk and thirdSdkStatus, so they always change together.
        boolean supportThirdPlatform = appMarketConfig.isSupportThirdPlatform();
        // 是否是商店版   0 是 1不是
        initParams.isYsdk = !supportThirdPlatform || appMarketConfig.getPlatform() != AppMarketType.YYB ? 1 : 0;
        initParams.isSelectAutoLogin = utilFactory.config().isSelectAutoLogin();
        // There is no false branch: an unsupported platform leaves the field null.
        if (supportThirdPlatform) {
            initParams.thirdSdkStatus=true;
        }else {
            initParams.thirdSdkStatus=null;
        }
        try {
            // The callback is empty, so only the synchronous boolean that readSysProperty returns
            // is used. Any exception falls through to EmulatorUtils.isEmulator with the
            // application context.
            initParams.isEmulator =     EmulatorCheckUtil.getSingleInstance().readSysProperty(utilFactory.application(),onEmulatorCallback -> {

            });
        }catch (Exception e){
            e.printStackTrace();
            initParams.isEmulator = EmulatorUtils.isEmulator(utilFactory.application());
        }
        //是否安装支付宝
        initParams.isInstallAlipay =
                utilFactory.system().checkApplicationIsInstall(utilFactory.application(), "com.eg.android.AlipayGphone");
        initParams.isInstallWeChat =
                utilFactory.system().checkApplicationIsInstall(utilFactory.application(), "com.tencent.mm");
        //上报参数
        initParams.attributeReportParams = AttributeReportParamsBean.make(context);
        // When isUseNewWechatType is on, this and isBoxAuthLogin are forced to 0 and the config
        // values are ignored; otherwise they are copied unchanged.
        initParams.isFromBoxAuthPage = SyGlobalUtils.config().isUseNewWechatType() ? 0 : SyGlobalUtils.config().getIsFromBoxAuthPage();
        initParams.isBoxAuthLogin = SyGlobalUtils.config().isUseNewWechatType() ? 0 : SyGlobalUtils.config().getIsBoxAutoLogin();
        // Converts the config boolean to 1 or 0.
        initParams.isFromExitPage = SyGlobalUtils.config().getIsFromBoxExitPage() ? 1 : 0;
        // 微信登录的code
        initParams.wechatCode = SyGlobalUtils.config().getWeChatCode();
        initParams.extraData = ExtraDataBean.make(context);
        // Same 1/0 encoding as isFromExitPage and autoLogin.
        initParams.isWechatLogin = SyGlobalUtils.config().isWechatLogin() ? 1 : 0;

        // The box type decides which single box flag may be set below; the other stays false.
        LoginType loginType = SyGlobalUtils.event().getBoxType();
        // Reads the cache file named sy-login-cache. The default is the literal text null, not a
        // Java null, so a missing key never matches boxLogin.
        SharedPreferences preferences = SyGlobalUtils.syUtil().activity().sp("sy-login-cache");
        String loginCache = preferences.getString("login_type", "null");
        // Only BT_BOX and WX_BOX are handled; any other LoginType constant leaves both box flags
        // false.
        switch (loginType) {
            case BT_BOX:
                // The two checks are independent, so the flag is true if the box package is
                // installed, or if auto login is on and the cached login type is boxLogin, or
                // both.
                if (SyGlobalUtils.syUtil().checkApplicationIsInstall("com.torritor.bt.box")) {
                    initParams.isBtBoxGame = true;
                }
                if(SyGlobalUtils.config().isAutoLogin() && "boxLogin".equals(loginCache)) {
                    initParams.isBtBoxGame = true;
                }
                break;
            case WX_BOX:
                // Same two-way rule as BT_BOX, using its own package name and the WX flag.
                if (SyGlobalUtils.syUtil().checkApplicationIsInstall("com.torritor.wx.box")) {
                    initParams.isWxBoxGame = true;
                }
                if(SyGlobalUtils.config().isAutoLogin() && "boxLogin".equals(loginCache)) {
                    initParams.isWxBoxGame = true;
                }
                break;
        }
        // Must run after the switch, because the list depends on the box flags set there.
        if(SyGlobalUtils.config().isUseNewWechatType()) {
            // Only the exact value wechat_login counts as a third-party login here.
            final String otherLogin = OtherLogin.singleInstance().otherLoginType();
            boolean wechatLogin = "wechat_login".equals(otherLogin);
            // If none of the three sources applies, thirdLoginType stays null in this branch,
            // while the else branch always sets an empty string.
            if(wechatLogin || initParams.isBtBoxGame || initParams.isWxBoxGame) {
                // Entries are added in a fixed order: wechat, then bt, then wx. For example, a
                // third-party login plus a BT box flag gives wechat,bt.
                List<String> thirdLoginTypes = new ArrayList<>();
                if(wechatLogin) {
                    thirdLoginTypes.add("wechat");
                }
                if(initParams.isBtBoxGame) {
                    thirdLoginTypes.add("bt");
                }
                if(initParams.isWxBoxGame) {
                    thirdLoginTypes.add("wx");
                }
                final StringBuilder stringBuilder = new StringBuilder();
                // Joins the entries with a comma between them and none at the end. For the list
                // bt, wx: i=0 appends bt and a comma, and i=1 appends wx only, giving bt,wx.
                for (int i = 0; i < thirdLoginTypes.size(); i++) {
                    stringBuilder.append(thirdLoginTypes.get(i));
                    if (i != thirdLoginTypes.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                initParams.thirdLoginType = stringBuilder.toString();
            }
        }else {
            // In the older flow no list is built, and the field is always an empty string.
            initParams.thirdLoginType = "";
        }
        // Reads the same config isAutoLogin that the box cases used above.
        initParams.autoLogin = SyGlobalUtils.config().isAutoLogin() ? 1 : 0;
        initParams.boxCode = SyGlobalUtils.event().boxGetAuthCode();
        // The cloud check must come after emulator detection, because it can only raise isEmulator
        // to true, never lower it. When not live, isCloudEnv stays null and isEmulator is
        // untouched.
        if (CloudApp.isLive()) {
            initParams.isCloudEnv = SyGlobalUtils.event().isCloudEnv();
            //云手机
            if (!initParams.isEmulator && initParams.isCloudEnv) {
                initParams.isEmulator = true;
            }
        }
        return initParams;

    }

    /**
     * Plain accessors follow. Some setters return this so they can be chained, and others are
     * void.
     */
    public AttributeReportParamsBean getAttributeReportParams() {
        return attributeReportParams;
    }

    public void setAttributeReportParams(AttributeReportParamsBean attributeReportParams) {
        this.attributeReportParams = attributeReportParams;
    }

    public ExtraDataBean getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraDataBean extraData) {
        this.extraData = extraData;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getJhAppId() {
        return jhAppId;
    }

    public void setJhAppId(String jhAppId) {
        this.jhAppId = jhAppId;
    }

    public String getJhChannel() {
        return jhChannel;
    }

    public void setJhChannel(String jhChannel) {
        this.jhChannel = jhChannel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public Integer getIsYsdk() {
        return isYsdk;
    }

    public void setIsYsdk(Integer isYsdk) {
        this.isYsdk = isYsdk;
    }

    public boolean isSelectAutoLogin() {
        return isSelectAutoLogin;
    }

    public void setSelectAutoLogin(boolean selectAutoLogin) {
        isSelectAutoLogin = selectAutoLogin;
    }

    /**
     * Maps a null status to false; getThirdSdkStatus below returns the raw Boolean, which may be
     * null.
     */
    public boolean isThirdSdkStatus() {
        return Boolean.TRUE.equals(thirdSdkStatus);
    }

    public Integer getIsBoxAuthLogin() {
        return isBoxAuthLogin;
    }

    /**
     * Returns this so several overrides can be chained after make.
     */
    public SyWebInit setIsBoxAuthLogin(Integer isBoxAuthLogin) {
        this.isBoxAuthLogin = isBoxAuthLogin;
        return this;
    }

    public String getThirdLoginType() {
        return thirdLoginType;
    }

    public SyWebInit setThirdLoginType(String thirdLoginType) {
        this.thirdLoginType = thirdLoginType;
        return this;
    }

    public Integer getIsFromExitPage() {
        return isFromExitPage;
    }

    public SyWebInit setIsFromExitPage(Integer isFromExitPage) {
        this.isFromExitPage = isFromExitPage;
        return this;
    }

    /**
     * Reads the same field as getIsFromBoxAuthPage; the two accessor pairs are interchangeable.
     */
    public Integer getFromBoxAuthPage() {
        return isFromBoxAuthPage;
    }

    public SyWebInit setFromBoxAuthPage(Integer fromBoxAuthPage) {
        isFromBoxAuthPage = fromBoxAuthPage;
        return this;
    }

    /**
     * May return null only if read before make has assigned it.
     */
    public Boolean getEmulator() {
        return isEmulator;
    }

    public SyWebInit setEmulator(Boolean emulator) {
        isEmulator = emulator;
        return this;
    }

    public Boolean getInstallWeChat() {
        return isInstallWeChat;
    }

    public SyWebInit setInstallWeChat(Boolean installWeChat) {
        isInstallWeChat = installWeChat;
        return this;
    }

    public Boolean getInstallAlipay() {
        return isInstallAlipay;
    }

    public SyWebInit setInstallAlipay(Boolean installAlipay) {
        isInstallAlipay = installAlipay;
        return this;
    }

    /**
     * Raw value; it may be null when make found no third-platform support.
     */
    public Boolean getThirdSdkStatus() {
        return thirdSdkStatus;
    }

    /**
     * Primitive overload: a literal such as true binds here and is autoboxed, while a Boolean
     * argument binds to the chaining overload below.
     */
    public void setThirdSdkStatus(boolean thirdSdkStatus) {
        this.thirdSdkStatus = thirdSdkStatus;
    }

    /**
     * This overload accepts null, restoring the unsupported state that make produces.
     */
    public SyWebInit setThirdSdkStatus(Boolean thirdSdkStatus) {
        this.thirdSdkStatus = thirdSdkStatus;
        return this;
    }

    /**
     * Boxes the primitive field, so it is never null.
     */
    public Boolean getWxBoxGame() {
        return isWxBoxGame;
    }

    /**
     * The Boolean overload unboxes into the primitive field. The boolean overload further down is
     * chosen for primitive arguments.
     */
    public SyWebInit setWxBoxGame(Boolean wxBoxGame) {
        isWxBoxGame = wxBoxGame;
        return this;
    }

    /**
     * Boxes the primitive field, so it is never null.
     */
    public Boolean getBtBoxGame() {
        return isBtBoxGame;
    }

    public SyWebInit setBtBoxGame(Boolean btBoxGame) {
        isBtBoxGame = btBoxGame;
        return this;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public SyWebInit setBoxCode(String boxCode) {
        this.boxCode = boxCode;
        return this;
    }

    public Boolean getCloudEnv() {
        return isCloudEnv;
    }

    public SyWebInit setCloudEnv(Boolean cloudEnv) {
        isCloudEnv = cloudEnv;
        return this;
    }

    /**
     * Second getter for the isFromBoxAuthPage field, returning the same value as
     * getFromBoxAuthPage.
     */
    public Integer getIsFromBoxAuthPage() {
        return isFromBoxAuthPage;
    }

    public void setIsFromBoxAuthPage(Integer isFromBoxAuthPage) {
        this.isFromBoxAuthPage = isFromBoxAuthPage;
    }

    /**
     * Primitive view of the same field that getWxBoxGame returns boxed.
     */
    public boolean isWxBoxGame() {
        return isWxBoxGame;
    }

    public SyWebInit setWxBoxGame(boolean wxBoxGame) {
        isWxBoxGame = wxBoxGame;
        return this;
    }

    /**
     * Primitive view of the same field that getBtBoxGame returns boxed.
     */
    public boolean isBtBoxGame() {
        return isBtBoxGame;
    }

    public SyWebInit setBtBoxGame(boolean btBoxGame) {
        isBtBoxGame = btBoxGame;
        return this;
    }

    /**
     * 1 or 0 as set by make; a setter can store any int.
     */
    public int getAutoLogin() {
        return autoLogin;
    }

    public SyWebInit setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
        return this;
    }

    /**
     * 1 or 0 as set by make, from config isWechatLogin.
     */
    public Integer getIsWechatLogin() {
        return isWechatLogin;
    }

    public void setIsWechatLogin(Integer isWechatLogin) {
        this.isWechatLogin = isWechatLogin;
    }

    /**
     * Copied from config getWeChatCode at make time; it is not refreshed later.
     */
    public String getWechatCode() {
        return wechatCode;
    }

    public void setWechatCode(String wechatCode) {
        this.wechatCode = wechatCode;
    }


    /**
     * Holds the attribute report fields sent under attributeReportParams. Several keys have no
     * device value and are sent as fixed text placeholders.
     */
    public static class AttributeReportParamsBean implements Serializable {
        @SerializedName("appid")
        private String appId;
        @SerializedName("bundleid")
        private String bundleId;
        @SerializedName("channelid")
        private String channelId;
        @SerializedName("currencyamount")
        private String currencyAmount;
        @SerializedName("device_id")
        private String deviceId;
        @SerializedName("devicetype")
        private String deviceType;
        @SerializedName("idfv")
        private String idfv;
        @SerializedName("inip")
        private String inip;
        @SerializedName("istablet")
        private Boolean isTablet;
        @SerializedName("network")
        private String network;
        @SerializedName("op")
        private String op;
        @SerializedName("os")
        private String os;
        @SerializedName("osversion")
        private String osVersion;
        @SerializedName("resolution")
        private String resolution;
        @SerializedName("sdkVersion")
        private String sdkVersion;
        @SerializedName("time")
        private Long time;
        @SerializedName("transactionid")
        private String transactionId;
        @SerializedName("uuid")
        private String uuid;
        @SerializedName("what")
        private String what;
        @SerializedName("who")
        private String who;
        @SerializedName("zfmenttype")
        private String zfmentType;
        @SerializedName("zftype")
        private String zfType;
        @SerializedName("isUploadActive")
        private String isUploadActive;
        @SerializedName("wifiname")
        private String wifiName;
        @SerializedName("set_ums_wx_sdk")
        private String setUmsWxSdk;

        /**
         * Reads everything afresh on each call. The time field makes two calls produce different
         * beans even on the same device.
         */
        public static AttributeReportParamsBean make(Activity context) {
            UtilFactory utilFactory = SyGlobalUtils.instance().getUtilFactory();
            AttributeReportParamsBean reportParamsBean = new AttributeReportParamsBean();
            reportParamsBean.appId = utilFactory.base().appKey();
            reportParamsBean.bundleId = context.getPackageName();
            reportParamsBean.channelId = utilFactory.base().channelId();
            // These placeholders are text, not JSON null. currencyAmount uses the lowercase null
            // text, while idfv, transactionId, who, zfmentType and zfType use the uppercase text.
            reportParamsBean.currencyAmount = "null";
            reportParamsBean.deviceId = utilFactory.base().deviceId();
            // Device model straight from the platform Build class.
            reportParamsBean.deviceType = Build.MODEL;
            reportParamsBean.idfv = "NULL";
            reportParamsBean.inip = utilFactory.http().ip();
            // Set from the base utils isPad result.
            reportParamsBean.isTablet = utilFactory.base().isPad();
            reportParamsBean.network = utilFactory.http().netWorkType();
            // Operator from the http utils; ExtraDataBean instead puts the fixed text op in its
            // own op key.
            reportParamsBean.op = utilFactory.http().getOperator();
            reportParamsBean.os = "android";
            reportParamsBean.osVersion = Build.VERSION.RELEASE;
            // Formatted as width*height from the returned Point; for example, x=1080 and y=2340
            // gives 1080*2340.
            Point point = utilFactory.base().ResolutionRatio(context);
            reportParamsBean.resolution = point.x + "*" + point.y;
            reportParamsBean.sdkVersion = utilFactory.base().getSdkVersion();
            // Milliseconds since the epoch at build time.
            reportParamsBean.time = System.currentTimeMillis();
            reportParamsBean.transactionId = "NULL";
            // Taken from oaIdForUUID, not from localUUID, which ExtraDataBean uses for
            // androidUuid.
            reportParamsBean.uuid = utilFactory.base().oaIdForUUID();
            reportParamsBean.what = "attribute";
            reportParamsBean.who = "NULL";
            reportParamsBean.zfmentType = "NULL";
            reportParamsBean.zfType = "NULL";
            // Fixed 1 strings rather than numbers or booleans.
            reportParamsBean.isUploadActive = "1";
            reportParamsBean.wifiName = utilFactory.http().getWifiName();
            reportParamsBean.setUmsWxSdk = "1";

            // Logs the uuid at debug level under the class TAG.
            Log.d(TAG, "attributeReportParams.uuid 值为 " + reportParamsBean.uuid);
            return reportParamsBean;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getBundleId() {
            return bundleId;
        }

        public void setBundleId(String bundleId) {
            this.bundleId = bundleId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getCurrencyAmount() {
            return currencyAmount;
        }

        public void setCurrencyAmount(String currencyAmount) {
            this.currencyAmount = currencyAmount;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getIdfv() {
            return idfv;
        }

        public void setIdfv(String idfv) {
            this.idfv = idfv;
        }

        public String getInip() {
            return inip;
        }

        public void setInip(String inip) {
            this.inip = inip;
        }

        public Boolean getTablet() {
            return isTablet;
        }

        public void setTablet(Boolean tablet) {
            isTablet = tablet;
        }

        public String getNetwork() {
            return network;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getWhat() {
            return what;
        }

        public void setWhat(String what) {
            this.what = what;
        }

        public String getWho() {
            return who;
        }

        public void setWho(String who) {
            this.who = who;
        }

        public String getZfmentType() {
            return zfmentType;
        }

        public void setZfmentType(String zfmentType) {
            this.zfmentType = zfmentType;
        }

        public String getZfType() {
            return zfType;
        }

        public void setZfType(String zfType) {
            this.zfType = zfType;
        }

        public String getIsUploadActive() {
            return isUploadActive;
        }

        public void setIsUploadActive(String isUploadActive) {
            this.isUploadActive = isUploadActive;
        }

        public String getWifiName() {
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public String getSetUmsWxSdk() {
            return setUmsWxSdk;
        }

        public void setSetUmsWxSdk(String setUmsWxSdk) {
            this.setUmsWxSdk = setUmsWxSdk;
        }
    }

    /**
     * Holds device details sent under extra_data. Its make method takes a plain Context, so it
     * works without an Activity.
     */
    public static class ExtraDataBean implements Serializable {

        //安卓sdk版本
        @SerializedName("android_sdk_level")
        private Integer androidSdkLevel;
        @SerializedName("android_version")
        private String androidVersion;
        @SerializedName("device_id")
        private String deviceId;
        @SerializedName("device_name")
        private String deviceName;
        @SerializedName("imei")
        private String imei;
        @SerializedName("ip_addr")
        private String ipAddress;
        @SerializedName("os")
        private String os;
        @SerializedName("jh_channel")
        private String jhChannel;
        @SerializedName("sdk_version")
        private String sdkVersion;
        @SerializedName("wifiname")
        private String wifiName;
        @SerializedName("op")
        private String op;
        @SerializedName("oaid")
        private String oaid;
        /**
         * 是否是模拟器
         * 0否
         * 2是
         */
        @SerializedName("system_proprety")
        private int systemProperty;
        @SerializedName("android_uuid")
        private String androidUuid;
        @SerializedName("android_id")
        private String androidId;
        @SerializedName("appkey")
        private String appKey;
        @SerializedName("appkey_version_code")
        private String appkeyVersion;
        @SerializedName("device_brand")
        private String deviceBrand;
        @SerializedName("client_ip")
        private String clientIp;
        @SerializedName("pack_time")
        private String packTime;

        /**
         * Filled from the CHANNEL_PACK_TIME meta-data key, with empty text as the default.
         */
        @SerializedName("channel_pack_time")
        private String channelPackTime;

        public String getDeviceBrand() {
            return deviceBrand;
        }

        /**
         * Returns this so setters on this bean can be chained.
         */
        public ExtraDataBean setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }

        /**
         * Reads every value afresh. The emulator verdict here runs up to three detectors and can
         * therefore differ from SyWebInit.isEmulator.
         */
        public static ExtraDataBean make(Context context) {
            ExtraDataBean extraDataBean = new ExtraDataBean();
            UtilFactory utilFactory = SyGlobalUtils.instance().getUtilFactory();
            // SDK_INT is the numeric API level, and RELEASE is the version string shown to users.
            extraDataBean.androidSdkLevel = android.os.Build.VERSION.SDK_INT;
            extraDataBean.androidVersion = android.os.Build.VERSION.RELEASE;
            extraDataBean.deviceId = utilFactory.base().deviceId();
            extraDataBean.deviceName = utilFactory.base().getDeviceName();
            extraDataBean.imei = utilFactory.base().imei();
            // Local ip from the http utils; clientIp below uses outerNetIp instead.
            extraDataBean.ipAddress = utilFactory.http().ip();
            extraDataBean.os = "android";
            extraDataBean.jhChannel = utilFactory.base().channelId();
            extraDataBean.sdkVersion = utilFactory.base().getSdkVersion();
            extraDataBean.wifiName = utilFactory.http().getWifiName();
            // A fixed text value here, unlike the operator lookup in the attribute bean.
            extraDataBean.op = "op";
            extraDataBean.oaid = utilFactory.base().oaid();
            try {
                // Stage one maps readSysProperty true to 2 and false to 0, with an empty callback.
                // On an exception, EmulatorUtils gives the first verdict instead.
                extraDataBean.systemProperty =      EmulatorCheckUtil.getSingleInstance().readSysProperty(utilFactory.application(),onEmulatorCallback -> {

                }) ? 2 :0;
            }catch (Exception e){
                e.printStackTrace();
                extraDataBean.systemProperty = EmulatorUtils.isEmulator(context) ? 2 : 0;
            }
            // Each later stage runs only while the result is still 0, so the first positive
            // detector wins. For example, false from readSysProperty, false from EmulatorUtils and
            // true from SimulatorTool gives 2. After an exception, EmulatorUtils may run twice.
            if(extraDataBean.systemProperty==0){
                extraDataBean.systemProperty = EmulatorUtils.isEmulator(context) ? 2 : 0;
            }

            if(extraDataBean.systemProperty==0){
                // SimulatorTool is called with -1 as its second argument, and a true result maps
                // to 2.
                extraDataBean.systemProperty =SimulatorTool.instance().simulator(context,-1) ? 2:0;
            }
            // Logs the final 0 or 2 verdict under a separate debug tag.
            Log.d("sy-login-web","是否为模拟器 "+extraDataBean.systemProperty);

            extraDataBean.androidUuid = utilFactory.base().localUUID();
            extraDataBean.androidId = utilFactory.base().androidId();
            extraDataBean.appKey = utilFactory.base().appKey();
            extraDataBean.appkeyVersion = utilFactory.base().appKeyVersion();
            // Manufacturer from the utilcode DeviceUtils helper, not from the UtilFactory.
            extraDataBean.deviceBrand = DeviceUtils.getManufacturer();
            extraDataBean.clientIp = utilFactory.http().outerNetIp();
            // Both pack-time values come from manifest meta-data, with empty text when the key is
            // missing.
            extraDataBean.packTime = utilFactory.activity().getMetaData("Pack_Time","");
            extraDataBean.channelPackTime  = utilFactory.activity().getMetaData("CHANNEL_PACK_TIME","");
            return extraDataBean;
        }

        public Integer getAndroidSdkLevel() {
            return androidSdkLevel;
        }

        public void setAndroidSdkLevel(Integer androidSdkLevel) {
            this.androidSdkLevel = androidSdkLevel;
        }

        public String getAndroidVersion() {
            return androidVersion;
        }

        public void setAndroidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getJhChannel() {
            return jhChannel;
        }

        public void setJhChannel(String jhChannel) {
            this.jhChannel = jhChannel;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public String getWifiName() {
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public String getOaid() {
            return oaid;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        /**
         * Returns the 0 or 2 verdict described on the field.
         */
        public int getSystemProperty() {
            return systemProperty;
        }

        public void setSystemProperty(int systemProperty) {
            this.systemProperty = systemProperty;
        }

        public String getAndroidUuid() {
            return androidUuid;
        }

        public void setAndroidUuid(String androidUuid) {
            this.androidUuid = androidUuid;
        }

        public String getAndroidId() {
            return androidId;
        }

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getAppkeyVersion() {
            return appkeyVersion;
        }

        public void setAppkeyVersion(String appkeyVersion) {
            this.appkeyVersion = appkeyVersion;
        }

        public String getClientIp() {
            return clientIp;
        }

        /**
         * Returns this, like the other chaining setters on this bean.
         */
        public ExtraDataBean setClientIp(String clientIp) {
            this.clientIp = clientIp;
            return this;
        }

        public String getPackTime() {
            return packTime;
        }

        public ExtraDataBean setPackTime(String packTime) {
            this.packTime = packTime;
            return this;
        }

        public String getChannelPackTime() {
            return channelPackTime;
        }

        /**
         * Stores the value as given; make fills it from the CHANNEL_PACK_TIME meta-data.
         */
        public ExtraDataBean setChannelPackTime(String channelPackTime) {
            this.channelPackTime = channelPackTime;
            return this;
        }
    }
}
