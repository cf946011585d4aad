package com.torritor.sy.sdk.core.http;

/**
 * 服务端类型，对应 manifest meta-data SY_HOST_<name()> 配置的域名
 */
public enum ReqServer {
    /**
     * H5 页面服务
     */
    WEB_SERVER,
    /**
     * SDK 接口服务
     */
    SY_SERVER,
}
