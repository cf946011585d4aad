/*
 * Hosts a web page in an SDKWebView and connects it to the SDK's native login, exit,
 * payment-return and configuration features. Subclasses supply the URL and a pre-load hook.
 * onViewCreated sets up the view and registers this fragment with the bridge. It then builds the
 * two call proxies, runs the subclass hook and then the box registration, and finally loads the
 * page behind a loading overlay. Fragment lifecycle events are forwarded to the page, and page
 * requests arrive at the @SyHandler methods. Some of those methods finish activities, write login
 * or consent preferences, or start delayed work on the main looper. The call flag set by openUrl
 * is consumed by onResume.
 */
package com.torritor.sy.sdk.core.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.ToastUtils;
import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.lib.jsbridge.proxy.SyWeb;
import com.torritor.lib.jsbridge.register.SyRegisterException;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SDKInvocationHandler;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.fun.auth.LoginType;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.othinLogin.OtherLogin;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.SyWebRoleEntity;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5功能
 */
public abstract class WebFragment extends SyBaseFragment implements WebBridgeObserver {

    public static final String META_DATA_SY_WEB_AGREE_ACTIVITY_FINISH = "SY_WEB_AGREE_ACTIVITY_FINISH";

    public static final String TAG = "sy-web-view";
    private WeakReference<LoadingFragment> loadingFragment;
    /**
     * Assigned in onViewCreated. Until then it is null, and getSDKWebView reports that case by
     * returning null.
     */
    protected SDKWebView webView;
    /**
     * Proxy for calling into the page, built from CallApi in onViewCreated. The fragment lifecycle
     * runs onViewCreated before onStart and onResume, so it exists by the time onResume uses it.
     */
    protected CallApi callApi;

    /**
     * Built in onViewCreated, like callApi. onStart, onResume, onPause and onStop each forward
     * through it, so it must exist before the first of them runs.
     */
    protected WebFragmentLifeCycleApi webFragmentLifeCycleApi;
    //标记是否跳转支付app
    private boolean isSkip2Alipay = false;

    /**
     * 获取web页的URL
     *
     * @return web页的URL链接
     */
    protected abstract String webUrl();

    /**
     * web页加载前的处理
     *
     * @param webView SDKWebView
     * @param callApi CallApi
     */
    protected abstract void loadBefore(SDKWebView webView, CallApi callApi);

    /**
     * Native-to-page calls: webView.create turns this interface into a callable proxy, and each
     * annotation value is the handler name on the page side.
     */
    public interface CallApi {

        @SyCallHandler("registJSInitial")
        SyWeb.Call init(SyWebInit syWebInit);

        @SyCallHandler("transferGameAppKey")
        void transferGameAppKey(String gameAppKey);

        @SyCallHandler("transferVoucherData")
        void transferVoucherData(String json);

        @SyCallHandler("closeOrderFrame")
        void closeOrderFrame(String json);

        @SyCallHandler("transferRoleInfo")
        void sendRoleMessage(SyWebRoleEntity syWebRoleEntity);

        /**
         * Sent by onResume at most once per call-out, after openUrl has opened a link containing
         * "alipays".
         */
        @SyCallHandler("backGameFromliPa")
        void backGameFromAliPay();
    }

    /**
     * Mirrors fragment lifecycle events to the page through handler names prefixed WebFragment.
     * The shown code forwards only onStart, onResume, onPause and onStop.
     */
    public interface WebFragmentLifeCycleApi {

        @SyCallHandler("WebFragmentOnCreateView")
        void onCreateView();

        @SyCallHandler("WebFragmentOnCreate")
        void onCreate();

        @SyCallHandler("WebFragmentOnResume")
        void onResume();

        @SyCallHandler("WebFragmentOnPause")
        void onPause();

        @SyCallHandler("WebFragmentOnStop")
        void onStop();

        @SyCallHandler("WebFragmentOnStart")
        void onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes attachToRoot as false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.sy_fragment_web_view, container,false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        webView = view.findViewById(R.id.syWebView);
        webView.setDebug(false);
        webView.setDrawingCacheEnabled(true);
        // Visible by default. It is hidden only when all three AppMarket checks hold, and
        // INVISIBLE still keeps the view's layout space.
        webView.setVisibility(View.VISIBLE);
        if (AppMarket.isLive() && AppMarket.config().isSupportThirdPlatform() && AppMarket.singleInstance().isInvisible()) {
            webView.setVisibility(View.INVISIBLE);
        }
        WebSettings webSettings = webView.getSettings();
        // The bridge needs JavaScript. DOM storage is enabled for pages using localStorage.
        // MIXED_CONTENT_NEVER_ALLOW blocks http sub-resources on an https page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 允许第三方 Cookie 写入
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Registers this fragment with the bridge as the holder of the @SyHandler and
        // @SyRegisterException methods below.
        webView.register(this);

        // The proxies are created before loadBefore so the subclass hook receives a usable
        // CallApi. The box registration in loadConfig then runs after that hook.
        callApi = webView.create(CallApi.class);
        webFragmentLifeCycleApi = webView.create(WebFragmentLifeCycleApi.class);
        loadBefore(webView, callApi);
        loadConfig(webView, callApi);

        String url = webUrl();
        Log.d(TAG, "loadUrl: " + url);
        // A null or empty URL skips loading entirely and finishes the page instead.
        if (!TextUtils.isEmpty(url)) {
            // The overlay is added before loadUrl and removed by the page-finish listener. It
            // therefore covers the view until the first load completes.
            add(getLoadingFragment());
            webView.setPageLoadFinishListener(() -> {
                remove(getLoadingFragment());
            });
            webView.loadUrl(url);
        } else {
            Log.e(TAG, "加载的链接为空！");
            finish();
        }
    }
    private void loadConfig( SDKWebView webView,  CallApi callApi) {
        // Hands this fragment and its web view to the event hub's box registration.
        SyGlobalUtils.event().boxInitRegisterWebView(this,webView);
    }
    @Override
    public void onResume() {
        super.onResume();
        SyGlobalUtils.event().boxOnResume(getActivity());
        webFragmentLifeCycleApi.onResume();
        // Set by openUrl just before it opens a link containing "alipays". Returning to this
        // fragment tells the page once, and clearing the flag stops later resumes from repeating
        // the call.
        if(isSkip2Alipay){
            callApi.backGameFromAliPay();
            isSkip2Alipay = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        webFragmentLifeCycleApi.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        webFragmentLifeCycleApi.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        webFragmentLifeCycleApi.onStop();
    }

    /**
     * The overlay is held weakly. A new LoadingFragment is created whenever Utils.isEmpty reports
     * the reference as empty, otherwise the existing one is returned.
     */
    public LoadingFragment getLoadingFragment() {
        if (Utils.isEmpty(loadingFragment)) {
            loadingFragment = new WeakReference<>(new LoadingFragment());
        }
        return this.loadingFragment.get();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new list on each call. These are the handler names reported to the page through
     * getAllPermissions.
     */
    private static List<String> getH5ToAndroidFuns() {
        List<String> permissions = new ArrayList<>();
        permissions.add("tencentCloudPayToBox");
        permissions.add("tencentCloudSetDevices");
        permissions.add("tencentCloudAppStartDevice");
        permissions.add("tencentCloudAppRestartDevice");
        permissions.add("tencentCloudAppRefreshDevice");
        permissions.add("getApkUpdateMessage");
        permissions.add("doDownloadFile");
        permissions.add("sendSyDiyIntent");
        permissions.add("gameDetail2sdk");
        permissions.add("moreGift2sdk");
        permissions.add("boxMainPage2sdk");
        permissions.add("boxSkipAnyPage2Sdk");
        permissions.add("boxLoginFail2Sdk");
        permissions.add("skipWXBox2Sdk");
        permissions.add("registInnerPurchaseFunction");
        permissions.add("normalThirdSdkLogin");
        permissions.add("registReturnGameFunction");
        permissions.add("registQuitGameFunction");
        permissions.add("gameOpenDownloads");
        permissions.add("openFloatBall");
        permissions.add("notifyRemindReadArticleId");
        permissions.add("getOutNetIp");
        permissions.add("syGetOaid");
        permissions.add("syGetLocalUuid");
        permissions.add("syGetAppKey");
        permissions.add("registScreenShotingFunction");
        permissions.add("registShowFloatFunction");
        permissions.add("getOrdersInfo");
        permissions.add("registFunSuccessReportFunction");
        permissions.add("registFunFailFunction");
        permissions.add("registSaveImgFunction");
        permissions.add("setActionFloatParams");
        permissions.add("registAppAuthQuickLogin");
        permissions.add("registOtherLoginMethod");
        permissions.add("registerPrivacyPolicy");
        permissions.add("registExitApp");
        permissions.add("registBackToAuthPage");
        permissions.add("sendBoxType2H5");
        Log.i(TAG, "getAllPermissions: ");
        return permissions;
    }

    /**
     * 上报事件后关闭当前页面，返回游戏
     */
    @SyHandler("registReturnGameFunction")
    protected void closeListener() {
        // Reports the exit click before finishing, so the event is sent while the fragment is
        // still attached.
        SyGlobalUtils.event().gameEvent(getContext(),ReportEnum.LOGIN_EXIT_THINK_CLICK,null);
        finish();
    }
    @SyHandler("redirNormalLogin")
    public void redirNormalLogin(){
        Log.w(TAG, "redirNormalLogin: ");
        LoginActivityBean bean = new LoginActivityBean();
        // Marks the login as a wechat login and overwrites the cached login_type with the literal
        // text "null". It then finishes the host activity before starting the private login with
        // an empty bean.
        SyGlobalUtils.config().setWechatLogin(true);
        SyGlobalUtils.syUtil().activity().sp("sy-login-cache").edit().putString("login_type","null").apply();
        getActivity().finish();
        SyGlobalUtils.event().privateLogin(bean);
    }
    /**
     * 响应调到一键登录界面的H5请求
     */
    @SyHandler("registBackToAuthPage")
    public void registBackToAuthPage(){
        Log.w(TAG, "registBackToAuthPage: 1111-->1");
        // Finishes the current valid activity and then the host activity. It resets the cached
        // login_type the same way redirNormalLogin does.
        SyGlobalUtils.syUtil().activity().getCurrentValidActivity().finish();
        getActivity().finish();
        SyGlobalUtils.instance().getUtilFactory().activity().sp("sy-login-cache").edit().putString("login_type","null").apply();
        Log.w(TAG, "registBackToAuthPage: 1111-->2");
        // This change-account flag is later read and cleared by sendBoxType2H5.
        SyGlobalUtils.config().setChangeAccount(true);
        // The check result arrives in a callback, which looks up the current valid activity again
        // because the earlier ones were just finished. When one-key login is available, the bean
        // carries the BOX_ONE_KEY_LOGIN URL; otherwise no URL is set.
        SyGlobalUtils.event().boxCheckOneKeyLogin(SyGlobalUtils.syUtil().activity().getCurrentValidActivity(),bOneKeyLogin->{
            Log.i(TAG, "useWxLogin: start 1");
            LoginActivityBean bean = new LoginActivityBean();
            bean.setBoxOneKeyLogin(bOneKeyLogin);
            if(SyGlobalUtils.syUtil().config().isUseNewWechatType()){
                SyGlobalUtils.syUtil().activity().getCurrentValidActivity().finish();
            }
            if(bOneKeyLogin)
                bean.setUrl(SyGlobalUtils.syUtil().config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN));
            SyGlobalUtils.event().privateLogin(bean);
        });
    }

    @SyHandler("getAllPermissions")
    protected String getAllPermissions() {
        // Uses the list's standard toString, so the page receives bracketed, comma-separated text,
        // e.g. "[registExitApp, sendBoxType2H5]".
        return getH5ToAndroidFuns().toString();
    }

    public View getSDKWebView() {
        if (webView == null) {
            Log.e(TAG, "getSDKWebView: webView 为空");
            return null;
        }
        return webView;
    }

    /**
     * 退出游戏回到登录页面
     */
    @SyHandler("registQuitGameFunction")
    protected void logout() {
        // logout(false, true) runs before finish. Any exception from either call is printed and
        // swallowed, so it never reaches the bridge.
        try {
            Log.d(TAG, "退出游戏到登录界面");
            SyGlobalUtils.event().logout(false,true);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SyHandler("sendBoxType2H5")
    public String sendBoxType2H5() {
        Log.w(TAG,"sendBoxType2H5: WebFragment");
        LoginType loginType = SyGlobalUtils.event().getBoxType();
        JSONObject json = new JSONObject();
        try {
            // Each login type maps to one boxType. WECHAT_LOGIN omits boxType. WX_BOX gives
            // "wxbox" if its package is installed, else "". Any other type gives "btbox" or "".
            if(loginType == LoginType.WECHAT_LOGIN){
                // 不传boxType
            }else if(loginType == LoginType.WX_BOX){
                json.put("boxType",SyGlobalUtils.syUtil().checkApplicationIsInstall("com.torritor.wx.box")?"wxbox":"");//安装/未安装微信盒子
            }else {
                json.put("boxType",SyGlobalUtils.syUtil().checkApplicationIsInstall("com.torritor.bt.box")?"btbox":"");//安装/未安装BT盒子
            }
            json.put("isChangeAccount",SyGlobalUtils.config().isChangeAccount());
            String otherLoginType = OtherLogin.singleInstance().otherLoginType();
            // Sends 1 only when the other-login type equals "wechat_login", and 0 for null, empty
            // or any other value.
            json.put("hasWeChatLogin",!TextUtils.isEmpty(otherLoginType) && otherLoginType.equals("wechat_login")?1:0);
            Log.w(TAG,"sendBoxType2H5: " + json);
            // Reading the change-account flag also resets it, so only the first call after
            // registBackToAuthPage reports true.
            SyGlobalUtils.config().setChangeAccount(false);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked rather than returning partial JSON.
            throw new RuntimeException(e);
        }
        return json.toString();
    }

    @SyHandler("registExitApp")
    protected void exitApp() {
        // The exit click is reported at once. The exit itself waits 800 ms on the main looper and
        // then uses whichever activity is current at that moment.
        SyGlobalUtils.event().gameEvent(getActivity(),ReportEnum.LOGIN_EXIT_EXIT_CLICK,null);
        try {
            Log.d(TAG, "registExitApp");
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                SyGlobalUtils.syUtil().exitApp(SyGlobalUtils.syUtil().activity().getCurrentValidActivity());
            }, 800);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SyHandler("gameOpenDownloads")
    public void openUrl(String json) {
        Log.d(TAG, "openUrl: " + json);
        try {
            // Expects a payload like {"gameUrl":"..."}. A malformed payload or a missing key
            // throws, and the catch below logs it without opening anything.
            JSONObject jo = new JSONObject(json);
            String gameUrl = jo.getString("gameUrl");
            // The flag is set before startActivity so that the onResume following the return from
            // that app can notify the page.
            if(gameUrl.contains("alipays")){
                this.isSkip2Alipay = true;
            }
            Uri uri = Uri.parse(gameUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "请求链接错误: " + e.getMessage());
        }
    }

    /**
     * 获取当前展示的活动规则
     */
    @SyHandler("getCoryDisplayContent")
    public String getCoryDisplayConten() {
        return SyGlobalUtils.syUtil().config().sdkConfig().getCurrentShowActivityRuleJson();
    }

    /**
     * 打开原生悬浮球功能页面
     * @param data
     */
    @SyHandler("openFloatBall")
    public void openFloatBall(String data) {
        // The data is appended without encoding. For example, data "gift" yields the configured
        // URL followed by "?reRoute=gift".
        String url = SyGlobalUtils.syUtil().config().webUrl().get(URLType.FLOAT_BALL_FUN_URL);
        url = url+"?reRoute="+data;
        Log.d(TAG, "openFloatBall: "+url);
        // Finishes the host activity first. After 1000 ms the container is opened on whichever
        // activity is then current.
        getActivity().finish();
        LoadConfig loadConfig = new LoadConfig(url);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ThirdApplicationContainerActivity.load(SyGlobalUtils.syUtil().activity().getCurrentValidActivity(),loadConfig);
        }, 1000);
    }

    /**
     * 通知已读的文章ID
     */
    @SyHandler("notifyRemindReadArticleId")
    public void notifyRemindReadArticleId(String noticeId) {
        // Passes the page-supplied article id straight to the event hub.
        SyGlobalUtils.event().notifyRemindReadArticleId(noticeId);
    }

    /**
     * 返回外网ip
     */
    @SyHandler("getOutNetIp")
    public String getOutNetIp() {
        // Each of these getters returns the SDK utility's value unchanged to the page as a string.
        return SyGlobalUtils.syUtil().outerNetIp();
    }

    /**
     * 获取oaid
     */
    @SyHandler("syGetOaid")
    public String getOaid() {
        return SyGlobalUtils.syUtil().oaid();
    }

    /**
     * 获取本地保存的uuid
     */
    @SyHandler("syGetLocalUuid")
    public String getUuid() {
        return SyGlobalUtils.syUtil().localUUID();
    }

    /**
     * 获取appKey
     */
    @SyHandler("syGetAppKey")
    public String getAppKeyString() {
        return SyGlobalUtils.syUtil().appKey();
    }

    /**
     * 用户同意隐私协议
     * @param data 0-拒绝，1-同意，其他-用户无操作
     */
    @SyHandler("registerPrivacyPolicy")
    public void registerPrivacyPolicy(String data) {
        Log.w(TAG, "registerPrivacyPolicy: " + data);
        // "0" shows a toast and calls unAgree after 3000 ms. "1" stores userAgreementResult as
        // true, calls agree and finishes the current valid activity. Anything else is only logged.
        switch (data) {
            case "0":
                ToastUtils.showLong("您拒绝了隐私协议，即将退出游戏！");
                new Handler(getActivity().getMainLooper()).postDelayed(() -> {
                    SDKInvocationHandler.USER_PROTOCOL_CALLBACK.unAgree();
                }, 3000);
                break;
            case "1":
                SyGlobalUtils.syUtil().activity().sp("AgreementResult-key-name").edit().putBoolean("userAgreementResult", true).apply();
                SDKInvocationHandler.USER_PROTOCOL_CALLBACK.agree();
                SyGlobalUtils.syUtil().activity().getCurrentValidActivity().finish();
                break;
            default:
                Log.e(TAG, "registerPrivacyPolicy: 用户无操作");
                break;
        }
    }

    @SyRegisterException
    public void syHandlerThrow(Throwable t){
         t.printStackTrace();
    }
}
