package com.torritor.sy.sdk.core.http;

import com.torritor.sy.sdk.core.http.download.DownloadTool;
import com.torritor.sy.sdk.core.listener.CallbackListener;

import java.io.File;

/**
 * 网络请求与网络信息
 */
public interface WebRequestFactory {

    /**
     * SDK 业务接口
     */
    SyService sy();

    /**
     * 日志上报接口
     */
    LogService log();

    /**
     * 在 server 对应的域名上创建 Retrofit 接口
     */
    <T> T create(ReqServer server, Class<T> service);

    /**
     * 本机内网 ip
     */
    String ip();

    /**
     * 外网 ip：最近一次取到的值，没有取过时为 ""
     */
    String outerNetIp();

    /**
     * 向服务端取外网 ip，结果（失败时为上一次的值）回调一次
     */
    void outerNetIp(CallbackListener<String> callback);

    /**
     * 网络类型：wifi、mobile、ethernet、none、unknown
     */
    String netWorkType();

    /**
     * 运营商名称
     */
    String getOperator();

    /**
     * 当前 wifi 名称，取不到时为 ""
     */
    String getWifiName();

    /**
     * 下载文件，调用 DownloadTool.submit() 开始
     */
    DownloadTool downloadFile(String url, File file);
}
