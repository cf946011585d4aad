/*
 * Keeps the SDK's server URLs in a SharedPreferences file named after TAG and builds default URLs
 * from the host and suffix maps in ConfigParams. requestInit signs a request, fetches the URL
 * group and stores each non-empty URL under its URLType key. The put overloads also take values
 * from named metadata, and remove deletes a key. get returns a stored value when the key exists
 * and otherwise builds one through makeUrl, which throws WebUrlConfigException when the needed
 * host is missing. initConfig swaps the ConfigParams that later defaults are built from.
 */
package com.torritor.sy.sdk.core.config;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.entity.WebUrlSuffix;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.ClientUrlGroup;
import com.torritor.sy.sdk.core.http.entity.SyClientUrlConfigReq;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;

import java.util.Map;

/**
 * 获取已经设置的URL
 */
public class SyUrlConfig {
    public static final String TAG = "sy-url-config";
    /**
     * 调试登录 url
     */
    public static final String DEBUG_LOGIN_URL = "SY_DEBUG_LOGIN_URL";

    /**
     * 构造器注入 配置
     */
    private final ConfigFactory configFactory;
    /**
     * 构造器注入 变量
     */
    private final UtilFactory utilFactory;
    /**
     * 构造器注入 fm 作用域
     */
    private final SyActivityFactory syActivityFactory;
    /**
     * 默认配置
     */
    private ConfigParams configParams;

    /**
     * ConfigParams supplies the host and suffix maps for every default URL, so it must hold the
     * needed hosts before get is called for an unset type.
     */
    public SyUrlConfig(final ConfigFactory configFactory, final UtilFactory utilFactory, final ConfigParams configParams) {
        this.configFactory = configFactory;
        this.utilFactory = utilFactory;
        this.configParams = configParams;
        this.syActivityFactory = utilFactory.activity();
    }

    /**
     * Only URLs built after this call use the new maps; values already in the file stay.
     */
    public void initConfig(ConfigParams configParams) {
        this.configParams = configParams;
    }

    public SharedPreferences getSp() {
        return utilFactory.activity().sp(TAG);
    }

    /**
     * 请求初始化接口
     */
    public void requestInit() {
        Log.w(TAG, "requestInit: 1");
        // end is handed to the callback, which ties the finish of this init event to the request.
        final InitRegister.RegisterEventFinish end = SyGlobalUtils.initEventRegister("客户端配置初始化（url）");
        BaseMessageFactory factory = utilFactory.base();
        String appKey = factory.appKey();
        String appSecret = factory.appSecret();
        String sdkVersion = factory.getSdkVersion();
        long timeStamp = System.currentTimeMillis() / 1000;
        // The signature is the MD5 of secret, key, SDK version and timestamp in seconds, in that
        // order, and the same timestamp goes into the request.
        String md5sStr = appSecret + appKey + sdkVersion + timeStamp;
        String sign = Utils.md5(md5sStr);
        SyClientUrlConfigReq req = new SyClientUrlConfigReq().setAppKey(appKey).setSdkVersion(sdkVersion).setTimeStamp(timeStamp).setIsNative(1).setSign(sign);
        utilFactory.http().sy().gameClientUrl(req).enqueue(new EntityCallback<SyResp<ClientUrlGroup>>(end) {

            @Override
            public void onResponse(SyResp<ClientUrlGroup> response) throws Exception {
                if (response == null) {
                    return;
                }
                // Any non-1 ret is raised as an SyException carrying the server message, and no
                // URL is stored.
                if (response.getRet() != 1) {
                    throw new SyException(response.getMsg());
                }
                ClientUrlGroup serverConfig = response.getContent();
                if (serverConfig == null) {
                    return;
                }
                // put skips empty values, so a URL the server leaves blank keeps whatever was
                // stored before, or keeps falling back to the default.
                Log.w("sy-url-config", "登录、支付接口配置成功" + utilFactory.gson().toJson(serverConfig));
                // 登录地址
                put(URLType.LOGIN, serverConfig.getLoginUrl());
                // 隐式登录地址
                put(URLType.SILENT_LOGIN, serverConfig.getSilentLoginUrl());
                // 支付地址
                put(URLType.PAY, serverConfig.getPaymentUrl());
                // 客服地址
                put(URLType.CUSTOMER, serverConfig.getCustomerUrl());
                // 礼包地址
                put(URLType.GIFT, serverConfig.getGiftUrl());
                // 新游地址
                put(URLType.NEW_GAME, serverConfig.getNewGameUrl());
                // 个人中心地址
                put(URLType.PERSONAL, serverConfig.getPersonalUrl());
                // 一键登录地址
                put(URLType.BOX_ONE_KEY_LOGIN, serverConfig.getBoxLoginUrl());
                // 个人信息保护接口地址
                put(URLType.PERSONAL_INFORMATION_PROTECTION, serverConfig.getPersonalInformationProtection());
                // 注销账号地址
                put(URLType.LOGOUT_URL, serverConfig.getLogoutUrl());
                // 授权地址
                put(URLType.BOX_AUTHORIZATION_URL, serverConfig.getBoxAuthorizationUrl());
            }
        });
    }

    /**
     * 获取底层配置数据
     */
    public void put(@NonNull String metaDataName, @NonNull URLType urlType) {
        // Nothing is stored when the metadata value is empty or missing.
        String uri = utilFactory.activity().getMetaData(metaDataName);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        put(urlType, uri);
        Log.d(TAG, "put: 设置URL" + urlType + " 为：" + uri);
    }

    /**
     * 写入 sp
     */
    public void put(@NonNull URLType urlType, String value) {
        // An empty value returns early, so it cannot blank out a stored URL; remove is the way to
        // clear one.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        getSp().edit().putString(urlType.toSpKey(), value).apply();
    }

    /**
     * 获取
     * 如果 key 没有设置过，则通过 ReqServer 和 WebUrlSuffix 的枚举值自动生成
     *
     * @param urlType 地址类型
     * @return 服务端域名 url
     */
    public String get(@NonNull URLType urlType) {
        // An unset key falls back to the default built from the host and suffix maps. The login
        // URL gets the app-market suffix params only when it has no "?" yet. The default is built
        // only for an unset key, as it throws for a type whose host is not configured.
        String uri = getSp().contains(urlType.toSpKey()) ? getSp().getString(urlType.toSpKey(), "") : getDefault(urlType);
        if (urlType == URLType.LOGIN && configFactory.getAppMarketConfig().isSupportThirdPlatform() && !uri.contains("?")) {
            return uri + configFactory.getAppMarketConfig().suffixParams();
        }
        return uri;
    }

    /**
     * 移除
     *
     * @param urlType 地址类型
     */
    public void remove(@NonNull URLType urlType) {
        getSp().edit().remove(urlType.toSpKey()).apply();
    }

    /**
     * 获取默认的 url
     */
    private String getDefault(@NonNull URLType urlType) {
        // The host and suffix come from the URLType constant itself.
        String uri = makeUrl(urlType.getHostServer(), urlType.getSuffix());
        if (urlType == URLType.LOGIN && configFactory.getAppMarketConfig().isSupportThirdPlatform() && !uri.contains("?")) {
            return uri + configFactory.getAppMarketConfig().suffixParams();
        }
        return uri;
    }

    /**
     * 获取会员窗口的地址
     */
    public String vipWindowUrl() {
        // Always built from the maps, never from the stored file, and it throws if the web host is
        // not configured.
        return makeUrl(ReqServer.WEB_SERVER, WebUrlSuffix.VIP_WINDOW);
    }

    /**
     * 注意： 根据枚举 自动拼接 url，这不代表所有 url 都是这样
     */
    private String makeUrl(ReqServer host, WebUrlSuffix suffix) {
        Map<WebUrlSuffix, String> map = configParams.getWebUrlSuffixMap();
        String path = null;
        // A null suffix, or one missing from the map, gives a null path, so the result is the bare
        // host with a trailing slash.
        if (suffix != null) path = map.get(suffix);
        return makeUrl(host, path);
    }

    /**
     * 拼接 url
     */
    private String makeUrl(ReqServer host, String path) {
        // A type without a host server yields "" instead of an error.
        if (host == null) {
            return "";
        }
        String uri;
        Map<ReqServer, String> map = configParams.getServerHost();
        uri = map.get(host);
        // Host values that are null or empty throw, so an unmapped host fails loudly rather than
        // giving a relative URL.
        if (uri == null || "".equalsIgnoreCase(uri)) {
            throw new WebUrlConfigException(String.format("Host: %s 不存在", host.name()));
        }
        // The two normalizations leave exactly one slash between host and path: host "h" with path
        // "/p" gives "h/p", and so do "h/" with "p".
        if (!uri.endsWith("/")) {
            uri = uri + "/";
        }
        if (path == null || "".equals(path)) {
            path = "";
        } else if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return uri + path;
    }

    /**
     * 根据 ReqServer 类型 获取 Server 域名
     *
     * @param server 服务类型
     * @return 域名Url
     */
    public String getHost(@NonNull ReqServer server) {
        // Returns the raw mapped value, which is null when unmapped, with no slash added.
        Map<ReqServer, String> map = configParams.getServerHost();
        return map.get(server);
    }

    /**
     * Thrown by makeUrl, and so by get, getDefault and vipWindowUrl, when a host is missing from
     * the map.
     */
    public static class WebUrlConfigException extends SyException {
        public WebUrlConfigException(String message) {
            super(message);
        }

        public WebUrlConfigException(String message, Throwable cause) {
            super(message, cause);
        }

        public WebUrlConfigException(Throwable cause) {
            super(cause);
        }
    }

}
