/*
 * Connects the SDK to a companion "box" app. It caches the server's login type and uses it to
 * choose between a one-key box login dialog, an H5 login page or the normal login. It also serves
 * web-bridge calls that open a box app by URL, and downloads and installs the box APK when that
 * app is missing. After an install, the next resume fetches an authorization code and opens the
 * box with it. The activity from `init`, the web fragment and web view from
 * `boxInitRegisterWebView`, and the listener from `boxCheckOneKeyLogin` are shared fields that
 * later callbacks read, so those setup calls must happen first.
 */
package com.torritor.sy.sdk.core.fun.box;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.FileIOUtils;
import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.lib.jsbridge.register.DataBody;
import com.torritor.lib.jsbridge.register.ToJson;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.fun.auth.LoginType;
import com.torritor.sy.sdk.core.fun.box.bt.BtBox;
import com.torritor.sy.sdk.core.fun.box.dialog.BoxInstallDialog;
import com.torritor.sy.sdk.core.fun.box.dialog.BoxOneKeyLoginDialog;
import com.torritor.sy.sdk.core.fun.box.dialog.BtInstallFinishToSkipDialog;
import com.torritor.sy.sdk.core.fun.box.entity.BoxConfig;
import com.torritor.sy.sdk.core.fun.box.entity.BoxIntentEntity;
import com.torritor.sy.sdk.core.fun.box.listener.BoxEvent;
import com.torritor.sy.sdk.core.fun.box.listener.BoxOneKeyCheckResultListener;
import com.torritor.sy.sdk.core.fun.box.listener.GameBoxFactory;
import com.torritor.sy.sdk.core.fun.box.listener.OnSyBoxAuthorizeCodeListener;
import com.torritor.sy.sdk.core.fun.box.listener.UrlConfigParamsReplace;
import com.torritor.sy.sdk.core.fun.box.wx.WxBox;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.download.DownloadRunnable;
import com.torritor.sy.sdk.core.http.download.DownloadTool;
import com.torritor.sy.sdk.core.http.download.OnProgressListener;
import com.torritor.sy.sdk.core.http.entity.SdkConfig;
import com.torritor.sy.sdk.core.http.entity.SyBoxGetAuthCodeReq;
import com.torritor.sy.sdk.core.http.entity.SyBoxGetAuthCodeResp;
import com.torritor.sy.sdk.core.plugin.othinLogin.OtherLogin;
import com.torritor.sy.sdk.core.utils.AndroidInfoUtil;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.torritor.sy.sdk.core.web.WebFragment;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * box 盒子 <br>
 *     1. h5带code 登录流程<br>
 *     2. box通用启动逻辑 <br>
 */
public class BoxModule implements BoxEvent, WebBridgeObserver , OnProgressListener {


    /**
     * `SP_NAME` and `INSTALL_CACHE_KEY` hold the same string, so the pending-install entity is
     * stored under a key equal to the preferences file name, in the same file that holds the
     * cached box type.
     */
    public static final String SP_NAME = "sy-box-cache-name";
    public static final String INSTALL_CACHE_KEY = "sy-box-cache-name";
    public static final String TAG = "sy-box-boxModule";
    /**
     * `new File(cacheDir, BOX_DOWNLOAD_DIR)` treats this child path as relative despite the
     * leading slash, so the APK lands at `cacheDir/download/box/box.apk`.
     */
    public static final String BOX_DOWNLOAD_DIR = "/download/box";
    /**
     * Stays null until `boxInitRegisterWebView` creates it from the web view; `downloadProgress`
     * dereferences it.
     */
    private BtBoxWebApi btBoxWebApi;

    /**
     * The single source of preferences, HTTP, permissions, system helpers and config used by every
     * method here.
     */
    private final UtilFactory utilFactory;

    /**
     * 有可能会是null 反正不影响逻辑
     */
    private AppCompatActivity activity;


    /**
     * Maps a placeholder name to a lambda that computes its value when `urlConfigParamsReplace`
     * runs, so each substitution reads the current package, key, version, channel, device ids and
     * user id. HashMap iteration order is unspecified, so values must not contain other
     * placeholders.
     */
    private static final Map<String,UrlConfigParamsReplace> replaceParamsMap = new HashMap<String,UrlConfigParamsReplace>(){{
        put("package", utilFactory -> utilFactory.application().getPackageName());
        put("sdkAppKey",utilFactory-> utilFactory.base().appKey());
        put("sdkVersion",utilFactory-> utilFactory.base().getSdkVersion());
        put("versionCode",utilFactory->String.valueOf(utilFactory.base().getAppVersionCode()));
        put("versionName",utilFactory-> utilFactory.base().getAppVersionName());
        put("channelId",utilFactory-> utilFactory.base().channelId());
        put("oaid",utilFactory-> utilFactory.base().oaid());
        put("localUUID",utilFactory-> utilFactory.base().localUUID());
        put("userId",utilFactory-> String.valueOf(utilFactory.config().getUserId()));
    }};

    /**
     * The manifest meta-data entry that `getBoxType` falls back to when no server value has been
     * cached.
     */
    private static final String BT_BOX_TYPE_META_DATA_KEY = "SY_BOX_GAME_TYPE";
    /**
     * Holds a `LoginType` enum name, written by `boxConfigInit` and read back with `valueOf`.
     */
    private static final String BT_BOX_TYPE_CACHE_KEY = "bt_box_type_cache_key";

    /**
     * 一键登录保存的授权码
     */
    private String authCode;

    /**
     * 盒子快速登录  授权失败的结果监听
     */
    private BoxOneKeyCheckResultListener boxOneKeyCheckResultListener;


    /**
     * Set by `boxInitRegisterWebView`; this module registers itself on it as a bridge observer.
     */
    private SyWebView mWebView;

    /**
     * Starts as a weak reference to null, so `get()` can be called safely before registration; the
     * fragment is never kept alive by this module.
     */
    private WeakReference<WebFragment> webFragment = new WeakReference<>(null);

    public BoxModule(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }



    /**
     * Runs on the `initActivity` lifecycle event; the stored activity is then preferred over the
     * current valid activity when starting box URIs or installing the APK.
     */
    @SyLifecycle(SyLifeType.initActivity)
    public void init(AppCompatActivity activity){
        this.activity=activity;
        Log.e(TAG,"activity--> "+activity);
    }

    /**
     * Opens the shared box preferences file named by `SP_NAME`.
     */
    private SharedPreferences getSp(){
       return utilFactory.activity().sp(SP_NAME);
    }
    /**
     * Opens any named preferences file; `skip2H5LoginPage` uses it to read the login cache.
     */
    private SharedPreferences getSp(String spName){
        return utilFactory.activity().sp(spName);
    }

    /**
     * 缓存服务端下发的登录方式
     * @param config config
     */
    @Override

    public void boxConfigInit(SdkConfig config) {

        // The server may omit the login type; a null value returns early and leaves any previously
        // cached type untouched.
        Integer loginType = config.getLoginType();
        Log.d(TAG,String.format("boxStatus: %d  boxType:%d",config.getBoxStatus(),config.getLoginType()));

        if (loginType==null){
            return;
        }
        // Converts the server index to an enum and caches its `name()`, so `getBoxType` can
        // restore it with `valueOf`.
        LoginType type = LoginType.getForIndex(loginType);
        getSp().edit().putString(BT_BOX_TYPE_CACHE_KEY,type.name()).apply();
        Log.d(TAG,"boxConfigInit: "+type);


    }

    /**
     * <ul>
     *     <li>如果缓存为空  ---> return meta</li>
     *     <li>如果缓存不为空  ---> return 缓存</li>
     * </ul>
     */
    @Override
    public LoginType getBoxType(){
        // Meta-data is only the default for the preferences lookup, so a cached server value
        // always wins over the manifest.
        String metaData = utilFactory.activity().getMetaData(BT_BOX_TYPE_META_DATA_KEY);

        String typeName = getSp().getString(BT_BOX_TYPE_CACHE_KEY, metaData);

        // No cache and no meta-data yields `NONE`, which `boxCheckOneKeyLogin` treats as "no box,
        // use normal login".
        if (TextUtils.isEmpty(typeName)){
            return LoginType.NONE;
        }
        LoginType type = null;
        try {

        // For example, cache empty and meta-data `BT_BOX` gives `BT_BOX`, while a cached `FOO`
        // makes `valueOf` throw and the method returns `NONE`.
        type = LoginType.valueOf(typeName);
        }catch (IllegalArgumentException e){
            Log.w(TAG,"getBoxType: 未知类型 "+typeName,e);
            return LoginType.NONE;
        }
        Log.d(TAG,"getBoxType: "+type);

        return type;
    }

    @Override
    public void boxInitRegisterWebView(WebFragment webFragment,SyWebView webView) {
        // Keeps the fragment weakly so that later dialogs and permission requests can use its
        // fragment manager and activity while it is alive.
        this.webFragment = new WeakReference<>(webFragment);
        mWebView=webView;
        // Registers this object so its `@SyHandler` methods receive calls from the page.
        mWebView.register(this);
        // Creates the proxy that pushes download progress text back into the page.
        btBoxWebApi = mWebView.create(BtBoxWebApi.class);

        // Adds a type-specific bridge handler: `BT_BOX` gets a `BtBox`, `WX_BOX` gets a `WxBox`
        // bound to the fragment's activity, and any other type adds nothing.
        LoginType boxType = getBoxType();
        switch (boxType) {
        case BT_BOX:
        webView.register(new BtBox(this, webFragment, webView ,utilFactory));
        break;
        case WX_BOX:
        webView.register(new WxBox(BoxModule.this, webFragment.getActivity(), webView, utilFactory));
        break;
        default:break;
    }

    }

    @Override
    public void boxCheckOneKeyLogin(Activity activity, BoxOneKeyCheckResultListener boxOneKeyCheckResultListener) {
        // Stored so that `registOtherLoginMethod` can report the user's choice later; it must be
        // set before that bridge call arrives.
        this.boxOneKeyCheckResultListener=boxOneKeyCheckResultListener;
        LoginType type = getBoxType();
        //没有盒子---》直接走正常登录
        if (type== LoginType.NONE){
            // With no box configured, the caller is told straight away to continue with the normal
            // login.
            boxOneKeyCheckResultListener.useWxLogin(false);
            return;
        }
        //微信登录方式
        if (type== LoginType.WECHAT_LOGIN){
            // Full-screen mode goes to the H5 login page instead of a dialog, because the dialog
            // is shown through the activity's platform fragment manager.
            if(utilFactory.config().isFullScreen()){
                skip2H5LoginPage();
            }else {
                BoxOneKeyLoginDialog.create(null, this,boxOneKeyCheckResultListener)
                        .show(activity.getFragmentManager(), "wechat-one-key-login");

            }
            return;
        }
        //盒子登录

        GameBoxFactory gameBox = type.getGameBoxFactory();
        // Stays null except on cloud devices where the config file exists.
        String base_params_config_sq = null;
        // On cloud devices, reads `base_params_config_sq.json` from the parent of the external
        // Downloads directory; its content is later compared with `CODE_INVALID`.
        if(AndroidInfoUtil.isCloudDevice()){
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getParent() + File.separator + "base_params_config_sq.json");
            if(file.exists()){
                base_params_config_sq = FileIOUtils.readFile2String(file);
            }
        }


        String otherLoginType = OtherLogin.singleInstance().otherLoginType();
        // True only when the other-login plugin is live and reports exactly `wechat_login`.
        boolean isHasWxProLogin = OtherLogin.otherLoginIsLive() && !TextUtils.isEmpty(otherLoginType) && otherLoginType.equals("wechat_login");
        // `&&` binds tighter than `||`, so this reads as wxPro OR (box factory present AND box
        // installed AND NOT (cloud device with an invalid-code file)). For example, an installed
        // box on a cloud device whose file equals `CODE_INVALID` falls to the else branch unless
        // wxPro login is live.
        if (isHasWxProLogin || gameBox != null && gameBox.isInstall() && !(AndroidInfoUtil.isCloudDevice()&& Objects.equals(base_params_config_sq,AndroidInfoUtil.CODE_INVALID))){

            if(utilFactory.config().isFullScreen()){
                skip2H5LoginPage();
            }else {
                // Passes the box factory, unlike the WeChat branch, which passes null.
                BoxOneKeyLoginDialog.create(gameBox, this,boxOneKeyCheckResultListener)
                        .show(activity.getFragmentManager(), "box-one-key-login");
            }
        }else {
            // Records that no box auto-login happens (1 is set when going to the H5 page) before
            // falling back to the normal login.
            SyGlobalUtils.config().setIsBoxAutoLogin(0);
            boxOneKeyCheckResultListener.useWxLogin(false);
        }
    }

    /**
     * 跳到到h5登录页----》盒子快速登录
     */
    private void skip2H5LoginPage() {
        //表明跳到h5 登录页
        SyGlobalUtils.config().setIsBoxAutoLogin(1);

        //在跳登陆逻辑之前判断当前自动登录类型
        boolean isDoAutoLogin = false;
        // The login cache stores the last login method as a string; a missing value reads as the
        // literal `"null"`, which matches no branch below.
        SharedPreferences sp = getSp("sy-login-cache");
        String loginType = sp.getString("login_type", "null");
        String loginUrl = SyGlobalUtils.syUtil().config().webUrl().get(URLType.BOX_AUTHORIZATION_URL);
        // With auto-login on, the cached method picks the URL: `wxLogin` uses the login page,
        // while `boxLogin` and `wechatLogin` use the box one-key page, and `wechatLogin` also sets
        // the WeChat flag. Any other value keeps the authorization URL and shows the page.
        if(utilFactory.config().isAutoLogin()){
            if("wxLogin".equals(loginType)){
                loginUrl = SyGlobalUtils.syUtil().config().webUrl().get(URLType.LOGIN);
                isDoAutoLogin = true;
            }else if("boxLogin".equals(loginType)){
                loginUrl = SyGlobalUtils.syUtil().config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN);
                isDoAutoLogin = true;
            }else if("wechatLogin".equals(loginType)){
                loginUrl = SyGlobalUtils.syUtil().config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN);
                SyGlobalUtils.config().setWechatLogin(true);
                isDoAutoLogin = true;
            }
        }else {
            // With auto-login off, the cached method is reset so that a later auto-login has no
            // stale choice.
            sp.edit().putString("login_type", "null").apply();
        }

        Log.w(TAG, "boxCheckOneKeyLogin: loginUrl"+loginUrl );
        // Auto-login hands the chosen URL to the event bus; otherwise the URL opens in the
        // third-party container activity marked as coming from box one-key login.
        if(isDoAutoLogin){
            //走自动登录
            SyGlobalUtils.event().boxAutoLogin(loginUrl);
        }else {
            LoginActivityBean loginActivityBean = new LoginActivityBean();
            loginActivityBean.setUrl(loginUrl);
            loginActivityBean.setFromBoxOneKeyLogin(true);
            //表明跳到h5 登录页
          Activity currentActivity =  utilFactory.activity().getCurrentValidActivity();
            // `getCurrentValidActivity` must return non-null here, since its class is read before
            // loading.
            Log.w(TAG, "boxCheckOneKeyLogin: 1111-->"+currentActivity.getClass().getName());
            ThirdApplicationContainerActivity.load(currentActivity,loginActivityBean);
        }
    }



    //调起授权
    @SyHandler("registAppAuthQuickLogin")
    public void registAppAuthQuickLogin() {
        Log.w(TAG, "registAppAuthQuickLogin: 1111");
        // Clears any earlier WeChat state so that the login started next goes through box
        // authorization.
        SyGlobalUtils.config().setWechatLogin(false);
        SyGlobalUtils.config().setWeChatCode("");
        SyGlobalUtils.event().boxStartLogin(null);

    }


    //其他登录方式
    @SyHandler("registOtherLoginMethod")
    public void registOtherLoginMethod() {
       Log.w(TAG, "registOtherLoginMethod: 用户选择了不使用盒子快速登录");
        // Marks the return from the box auth page, closes that page (the current valid activity),
        // then tells the listener saved by `boxCheckOneKeyLogin` to use the normal login.
        SyGlobalUtils.config().setIsFromBoxAuthPage(1);
        //失败回调
        SyGlobalUtils.syUtil().activity().getCurrentValidActivity().finish();
        boxOneKeyCheckResultListener.useWxLogin(false);

    }

    /**
     * 通用的盒子进入拉起游戏逻辑
     *
     * @param data    Box类型eg:
     * @param message api 调用返回
     */
    @SyHandler("sendSyDiyIntent")
    public void sendSyDiyIntent(@ToJson BoxIntentEntity data, @DataBody String message) {
        Log.d(TAG,"sendBoxIntent: "+message);
        // Only the URL is required up front; an empty URL is logged and the call is dropped.
        String url = data.getUrl();

        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "sendSyDiyIntent: 请求地址不能为空");
            return;
        }

        // Substitutes `${...}` placeholders first, so both the plain-intent path and the box path
        // use the resolved URL.
        String realUrl = urlConfigParamsReplace(url);
        Log.d(TAG, "req url : " + realUrl);

        // Fills in the SDK app key when the page sent none.
        if (TextUtils.isEmpty(data.getAppKey())){
            data.setAppKey(utilFactory.base().appKey());
        }


        // HTTP links and anything not marked as a box skip the install checks and go straight to a
        // system intent.
        if (data.isHttp() || ! data.isBox() ){
            //h5类型requestUr 也是真实的
            utilFactory.system().invokeUrlToIntent(realUrl);
            return;
        }
        // Installing or launching a box needs every config field, so a partial config stops here.
        if (!data.getBoxConfig().isFullConfig()){
            Log.w(TAG, "sendSyDiyIntent: 盒子配置缺失，有空值");
            return;
        }
        // Writes the resolved URL back, so the install path and the entity saved for `boxOnResume`
        // both carry it.
        data.setUrl(realUrl);

        // Passes this module as the progress listener, so download progress reaches
        // `downloadProgress`.
        boxCheckToInstallAndSkipWithoutCode(data, this);



    }




    /**
     * Unlike the `WithoutCode` variant, launches an installed box only after fetching an
     * authorization code appended to the URL; a missing box goes to the download dialog.
     */
    public void boxCheckToInstallAndSkip(BoxIntentEntity data, OnProgressListener progressListener) {


        BoxConfig config = data.getBoxConfig();
        // Installation is judged by the configured package path, not by the URL.
        boolean checkAppInstall = utilFactory.system().checkApplicationIsInstall(utilFactory.application(), config.getPackagePath());

        if (checkAppInstall) {
            //已经安装了 直接去调用
            getBoxAuthorizeCode(data, (code, uri)->{


                // Launches from the activity saved by `init` when present, otherwise from the
                // current valid activity.
                Log.e(TAG,"boxCheckToInstallAndSkip: uri-->"+uri+"<--activity-->"+activity+"-->"+utilFactory.activity().getCurrentValidActivity());
                if (activity!= null){
                    ActUtil.startUriActivity(activity,uri);
                }else {
                    ActUtil.startUriActivity(utilFactory.activity().getCurrentValidActivity(),uri);

                }
            });
            return;
        }

        //没有安装 直接去安装box
        downloadAndInstallBox(data, progressListener);


    }

    /**
     * Launches an installed box with the URL exactly as given, with no auth code; otherwise starts
     * the download dialog.
     */
    public void boxCheckToInstallAndSkipWithoutCode(BoxIntentEntity data, OnProgressListener progressListener) {


        BoxConfig config = data.getBoxConfig();
        // Parsed before the install check only for logging and launching; the download path reads
        // the URL from the entity itself.
        Uri uri = Uri.parse(data.getUrl());
        Log.d(TAG, "boxCheckToInstallAndSkipWithoutCode uri:\n"+uri);
        boolean checkAppInstall = utilFactory.system().checkApplicationIsInstall(utilFactory.application(), config.getPackagePath());

        if (checkAppInstall) {


            Log.e(TAG,"boxCheckToInstallAndSkipWithoutCode: uri-->"+uri+"<--activity-->"+activity+"-->"+utilFactory.activity().getCurrentValidActivity());


            if (activity!= null){
                ActUtil.startUriActivity(activity,uri);
            }else {
                ActUtil.startUriActivity(utilFactory.activity().getCurrentValidActivity(),uri);
            }

            return;
        }
        //没有安装 直接去安装box
        downloadAndInstallBox(data, progressListener);


    }



    private void getBoxAuthorizeCode(BoxIntentEntity data, OnSyBoxAuthorizeCodeListener codeListener) {

        // Uses the logged-in user's token and id, so a user must be logged in first.
        SyUserInfo info = utilFactory.config().getUserInfo();

        SyBoxGetAuthCodeReq req = new SyBoxGetAuthCodeReq()
                .setAccessToken(info.getAccessToken())
                .setUserId(info.getUserId())
                .setAppKey(utilFactory.base().appKey())
                ;

        // Runs asynchronously; `codeListener` is called only on a successful response, never on
        // failure.
        utilFactory.http().sy().boxGetAuthCode(req).enqueue(new EntityCallback<SyResp<SyBoxGetAuthCodeResp>>() {
            @Override
            public void onResponse(SyResp<SyBoxGetAuthCodeResp> response) throws Exception {
                // Any `ret` other than 1 throws a `SyException` inside the callback, so the
                // listener is never called.
                if (response.getRet() != 1) {
                    throw new SyException("请求异常 "+response);
                }

                SyBoxGetAuthCodeResp content = response.getContent();

                String authorizeCode = content.getAuthorizeCode();
                String url = data.getUrl();

                // Appends `userId`, `phone` (the user name), `authCode` and `pkgName` as query
                // parameters to the entity's URL; existing parameters are kept.
                Uri uri = Uri.parse(url).buildUpon()
                        .appendQueryParameter("userId",String.valueOf(utilFactory.config().getUserId()))
                        .appendQueryParameter("phone",utilFactory.config().getUserInfo().getUserName())
                        .appendQueryParameter("authCode",authorizeCode)
                        .appendQueryParameter("pkgName",utilFactory.application().getPackageName())
                        .build();



                // Hands the result to the UI thread, because the listener starts activities.
                utilFactory.async().uiThread(()->{
                    codeListener.result(authorizeCode,uri);
                });


            }
        });

    }

    private void downloadAndInstallBox(BoxIntentEntity data, OnProgressListener progressListener) {
        BoxConfig config = data.getBoxConfig();

        FragmentManager fm = null;
        // Uses the web fragment's fragment manager while the fragment is alive; otherwise the
        // activity from `init` must be non-null.
        if (webFragment!=null && webFragment.get() != null){
            fm = webFragment.get().getFragmentManager();
        }


        BoxInstallDialog.createAndShow(fm== null?activity.getSupportFragmentManager():fm,
                config.getBoxName(), v -> {

                    // The permission request prefers the fragment's activity and falls back to the
                    // one saved by `init`.
                    FragmentActivity activity = this.activity;
                    if (webFragment != null && webFragment.get() != null){
                        activity = webFragment.get().getActivity();
                    }
                    utilFactory.perm().reqPerm(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },granted -> {
                        // A denied write permission only shows a toast; nothing is downloaded and
                        // the dialog's action ends.
                        if (!granted) {
                            Toast.makeText(utilFactory.application(), "必须给予写入权限才能够下载APP", Toast.LENGTH_SHORT).show();
                            // 必须给予读写权限
                            return;
                        }


                        File boxDir = new File(utilFactory.application().getCacheDir(), BOX_DOWNLOAD_DIR);

                        // Always writes to the same `box.apk` path, so each new download targets
                        // the same file.
                        DownloadTool downloadTool = utilFactory.http().downloadFile(config.getBoxDownloadUrl(), new File(boxDir, "box.apk"));
                        // Attaches the entity to the download so that `downloadFinish` can recover
                        // it for the install cache.
                        downloadTool.getRunnable().setEntity(data);
                        // The listener is handed over through a setter named as a weak reference.
                        downloadTool.getRunnable().setOnProgressWeakReference(progressListener);


                        downloadTool.submit();
                    });





            });

    }

    /**
     * 替换请求地址
     * @param url url
     * @return str
     */
    private String urlConfigParamsReplace(String url) {

        // Replaces every occurrence of each known `${key}`; unknown placeholders stay as they are.
        // For example, `a?k=${sdkAppKey}&v=${versionCode}` becomes `a?k=<appKey>&v=<code as
        // string>`.
        String resultUrl = url;
        for (Map.Entry<String, UrlConfigParamsReplace> entry : replaceParamsMap.entrySet()) {
            String placeholder = "${"+entry.getKey()+"}";
            if (resultUrl.contains(placeholder)) {
                resultUrl = resultUrl.replace(placeholder, entry.getValue().getParam(utilFactory));
            }
        }

        return resultUrl;
    }





    /**
     * Holds the last percentage sent; starting at -1 means the first report, even 0, is always
     * forwarded.
     */
    private int lastIntProgress = -1;
    @Override
    public void downloadProgress(double progress) {
        Log.d(TAG, "downloadProgress: 我走到这里了");
        // Truncation drops repeats within one whole percent. For example, 0.4 becomes 0 and shows
        // "1%", then 0.7 is also 0 and is skipped; 37.9 shows "37%", and 100 or more shows "100%".
        int intProgress = (int) progress;
        if (lastIntProgress == intProgress) {
            //重复消息
            return;
        }

        lastIntProgress = intProgress;

        String progressText = "盒子下载中，当前进度";
        if (progress == 0) {
            progressText += "0%";
        } else if (progress < 1){
            progressText += "1%";
        } else if (progress < 100) {
            progressText += intProgress + "%";
        } else {
            progressText += "100%";
        }

        Log.d(TAG, "downloadProgress: " + progressText);
        final String showMsg = progressText;
        // Posts to the UI handler before calling the page; `boxInitRegisterWebView` must have run
        // so that `btBoxWebApi` exists.
        com.torritor.sy.sdk.core.utils.sync.SyHandler.getUi().post(()-> {
            btBoxWebApi.btBoxDownloadProgress(showMsg);
        });
    }

    @Override
    public void downloadFinish(File outputFile, DownloadRunnable runnable) {
        com.torritor.sy.sdk.core.utils.sync.SyHandler.getUi().post(()->{

                // Only downloads tagged with a `BoxIntentEntity` by `downloadAndInstallBox` are
                // handled; others are ignored.
                if (runnable.getEntity() instanceof BoxIntentEntity){
                    BoxIntentEntity intentEntity = (BoxIntentEntity) runnable.getEntity();


                    // Saved before the installer opens, so that returning to the app lets
                    // `boxOnResume` continue into the box.
                    saveInstallStatus(intentEntity);

                    Log.e(TAG,"downloadFinish: 调起安装-->"+activity);
                    // The installer starts from the activity saved by `init`, or else from the
                    // current valid activity.
                    if (activity!=null){
                        utilFactory.system().installApk(activity, outputFile);

                    }else {

                        utilFactory.system().installApk(utilFactory.activity().getCurrentValidActivity(), outputFile);
                    }


                }
        });

    }

    /**
     * 针对box回调下载时的处理，待用户安装后继续跳转
     * @param activity activity
     */
    @Override
    @SyLifecycle(SyLifeType.onResume)
    public void boxOnResume(Activity activity) {


        // Reads the entity saved by `downloadFinish`; with none, the resume is ignored.
        SharedPreferences sp = utilFactory.activity().sp(SP_NAME);
        String json = sp.getString(INSTALL_CACHE_KEY, null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Log.d(TAG, "关闭之前去安装了盒子");

        // Removed before parsing or checking, so the follow-up runs at most once per saved
        // install, even when parsing fails or the box is still missing.
        sp.edit().remove(INSTALL_CACHE_KEY).apply();
        BoxIntentEntity intentEntity = utilFactory.gson().from(json, BoxIntentEntity.class);

        if (intentEntity == null) {
            Log.d(TAG, "参数转换异常" + ":" + json);
            return;
        }




        // If the user left the installer without installing, nothing is shown and the saved entity
        // is already gone.
        boolean installed = utilFactory.system().checkApplicationIsInstall(utilFactory.application(), intentEntity.getBoxConfig().getPackagePath());
        if (!installed) {
            Log.d(TAG, "没有找到盒子");
            return;
        }


        BtInstallFinishToSkipDialog.start(activity, v -> {
            //要先关闭webFragment
            if (webFragment.get()!=null){
                // The web fragment is closed first so the box opens without the web page left
                // behind it.
                webFragment.get().finish();
            }


                    // Fetches a fresh auth code and opens the box with it, choosing the launching
                    // activity the same way as `boxCheckToInstallAndSkip`.
                    getBoxAuthorizeCode(intentEntity, (code, uri)->{
                        Log.e(TAG,"getBoxAuthorizeCode: uri-->"+uri+"<--activity-->"+activity+"-->"+utilFactory.activity().getCurrentValidActivity());
                        if (activity!= null){

                            ActUtil.startUriActivity(activity,uri);
                        }else {
                            ActUtil.startUriActivity(utilFactory.activity().getCurrentValidActivity(),uri);
                        }
                    });



        });
    }

    /**
     * Serializes the whole entity, including the resolved URL and box config, into the box
     * preferences file.
     */
    public void saveInstallStatus(BoxIntentEntity data) {
        SharedPreferences sp = utilFactory.activity().sp(SP_NAME);
        String json = utilFactory.gson().toJson(data);
        sp.edit().putString(INSTALL_CACHE_KEY, json).apply();
    }



    @Override
    public void saveOneKeyLoginAuth(String authCode) {
      // Kept in memory only, so a new module instance starts with no code.
      this.authCode=authCode;
    }

    @Override
    public String boxGetAuthCode() {

        // Returns null until `saveOneKeyLoginAuth` has been called.
        return authCode;
    }

    @Override
    public WxBox getWxBox(Activity activity,SyWebView webView) {

        // Returns a new `WxBox` on each call, bound to the given activity and web view.
        return new WxBox(BoxModule.this, activity, webView, utilFactory);
    }

}
