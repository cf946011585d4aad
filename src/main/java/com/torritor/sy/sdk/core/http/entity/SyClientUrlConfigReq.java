/*
 * Request body for the client address config, built with chained setters and serialized by Gson
 * under the annotated keys.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 客户端 H5 地址配置请求
 */
public class SyClientUrlConfigReq {

    @SerializedName("appkey")
    private String appKey;
    @SerializedName("sdk_version")
    private String sdkVersion;
    /**
     * The primitive long and int here are always written, as 0 when unset, unlike the Strings,
     * which Gson drops when null.
     */
    @SerializedName("timestamp")
    private long timeStamp;
    @SerializedName("is_native")
    private int isNative;
    /**
     * Set on its own; nothing in this class derives it from the other fields.
     */
    private String sign;

    public SyClientUrlConfigReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyClientUrlConfigReq setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public SyClientUrlConfigReq setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public SyClientUrlConfigReq setIsNative(int isNative) {
        this.isNative = isNative;
        return this;
    }

    public SyClientUrlConfigReq setSign(String sign) {
        this.sign = sign;
        return this;
    }
}
