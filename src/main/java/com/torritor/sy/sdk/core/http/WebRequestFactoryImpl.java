/*
 * Builds one Retrofit per ReqServer, caches it, and shares a single OkHttpClient across all of
 * them. SyService and LogService are created lazily on the SY_SERVER host. Base URLs come from
 * ConfigParams, and responses are delivered through utilFactory.async() on the UI thread. Network
 * facts are read from Android system services, each wrapped so that a failure yields a fallback
 * string. The last outer IP received from the server is remembered, and downloads reuse the same
 * client.
 */
package com.torritor.sy.sdk.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.converter.gson.RespGsonConverterFactory;
import com.torritor.sy.sdk.core.http.download.DownloadRunnable;
import com.torritor.sy.sdk.core.http.download.DownloadTool;
import com.torritor.sy.sdk.core.listener.CallbackListener;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Retrofit 服务按 ReqServer 建在 ConfigParams 配置的域名上；网络信息取自系统服务。
 */
public class WebRequestFactoryImpl implements WebRequestFactory {

    public static final String TAG = "sy-http";

    private final UtilFactory utilFactory;
    private final ConfigParams configParams;
    /**
     * Shared by every Retrofit instance and by downloads, so the 15 s connect and 30 s read
     * timeouts apply to all of them.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Accessed only inside the synchronized retrofit method, because an EnumMap alone is not
     * thread-safe.
     */
    private final Map<ReqServer, Retrofit> retrofitMap = new EnumMap<>(ReqServer.class);
    private SyService syService;
    private LogService logService;
    /**
     * Starts as "" so that outerNetIp() has a value before any fetch. It is volatile because the
     * UI-thread callback writes it while other threads may read it.
     */
    private volatile String outerNetIp = "";

    public WebRequestFactoryImpl(UtilFactory utilFactory, ConfigParams configParams) {
        this.utilFactory = utilFactory;
        this.configParams = configParams;
    }

    /**
     * Synchronized so that concurrent first calls create only one service. log() follows the same
     * pattern.
     */
    @Override
    public synchronized SyService sy() {
        if (syService == null) {
            syService = create(ReqServer.SY_SERVER, SyService.class);
        }
        return syService;
    }

    @Override
    public synchronized LogService log() {
        if (logService == null) {
            logService = create(ReqServer.SY_SERVER, LogService.class);
        }
        return logService;
    }

    @Override
    public <T> T create(ReqServer server, Class<T> service) {
        // Not synchronized itself, but retrofit() is. Each call returns a new service proxy.
        return retrofit(server).create(service);
    }

    private synchronized Retrofit retrofit(ReqServer server) {
        Retrofit retrofit = retrofitMap.get(server);
        if (retrofit == null) {
            String host = configParams.getServerHost().get(server);
            // A missing host fails at the first use of that server, not when this object is
            // constructed.
            if (TextUtils.isEmpty(host)) {
                throw new SyException(String.format("Host: %s 不存在", server.name()));
            }
            // Retrofit needs a base URL that ends in a slash. A host ending in /api becomes /api/,
            // so a relative path like sdk/config resolves under it instead of replacing its last
            // segment.
            if (!host.endsWith("/")) {
                host = host + "/";
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(client)
                    // Callbacks run on the main thread, as Retrofit does on a device.
                    .callbackExecutor(command -> utilFactory.async().uiThread(command))
                    .addConverterFactory(RespGsonConverterFactory.create())
                    .build();
            retrofitMap.put(server, retrofit);
        }
        return retrofit;
    }

    @Override
    public String ip() {
        try {
            // Returns the first non-loopback IPv4 address in interface order and skips IPv6
            // addresses.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "ip: " + e);
        }
        // Fallback for when no address qualifies or enumeration throws.
        return "127.0.0.1";
    }

    @Override
    public String outerNetIp() {
        return outerNetIp;
    }

    @Override
    public void outerNetIp(CallbackListener<String> callback) {
        sy().outerNetIp().enqueue(new retrofit2.Callback<SyResp<String>>() {
            @Override
            public void onResponse(Call<SyResp<String>> call, Response<SyResp<String>> response) {
                SyResp<String> body = response.body();
                // The stored value changes only on a ret of 1 with non-empty content. Otherwise
                // the caller gets the previous value, or "" if there is none.
                if (body != null && body.getRet() == 1 && !TextUtils.isEmpty(body.getContent())) {
                    outerNetIp = body.getContent();
                }
                callback.invoke(outerNetIp);
            }

            @Override
            public void onFailure(Call<SyResp<String>> call, Throwable t) {
                Log.w(TAG, "outerNetIp: " + t);
                callback.invoke(outerNetIp);
            }
        });
    }

    @Override
    public String netWorkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) utilFactory.application().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, which maps to
            // none, as does a network that is still connecting.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                default:
                    // Any other network type, for example Bluetooth or VPN, lands here.
                    return "unknown";
            }
        } catch (Exception e) {
            Log.w(TAG, "netWorkType: " + e);
            return "unknown";
        }
    }

    @Override
    public String getOperator() {
        try {
            TelephonyManager manager = (TelephonyManager) utilFactory.application().getSystemService(Context.TELEPHONY_SERVICE);
            String name = manager.getNetworkOperatorName();
            // The operator name can be empty, for example with no SIM, and is then reported as
            // unknown.
            return TextUtils.isEmpty(name) ? "unknown" : name;
        } catch (Exception e) {
            Log.w(TAG, "getOperator: " + e);
            return "unknown";
        }
    }

    @Override
    public String getWifiName() {
        try {
            // The application context is used because obtaining WifiManager from another context
            // can leak that context on older Android versions.
            WifiManager manager = (WifiManager) utilFactory.application().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            // Android returns UNKNOWN_SSID when the app may not see the SSID, as happens without
            // location permission.
            if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                return "";
            }
            // Android wraps UTF-8 SSIDs in double quotes, so "Home" with quotes becomes Home.
            // Every quote is removed, including any inside the name.
            return ssid.replace("\"", "");
        } catch (Exception e) {
            Log.w(TAG, "getWifiName: " + e);
            return "";
        }
    }

    @Override
    public DownloadTool downloadFile(String url, File file) {
        // The download reuses the shared OkHttpClient, so its 30 s read timeout applies between
        // chunks.
        return new DownloadTool(utilFactory, new DownloadRunnable(client, url, file));
    }
}
