/*
 * Collects one error report: app and SDK versions, device and network details, plus the stack
 * trace text and message, each set through a chained setter that returns this. Gson writes
 * annotated fields under snake_case keys and the rest under their field names, and every field is
 * a String, so any field left unset is simply missing from the JSON under Gson's default settings.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 错误上报
 */
public class SyExceptionReq {

    @SerializedName("appkey")
    private String appKey;
    @SerializedName("game_version")
    private String gameVersion;
    @SerializedName("sdk_version")
    private String sdkVersion;
    /**
     * Three version strings travel together, game, SDK and maven, each under its own key.
     */
    @SerializedName("maven_version")
    private String mavenVersion;
    @SerializedName("device_type")
    private String deviceType;
    private String network;
    private String op;
    private String os;
    @SerializedName("os_version")
    private String osVersion;
    /**
     * trace and msg hold the error text as plain Strings; their length is not bounded here.
     */
    private String trace;
    private String msg;

    public SyExceptionReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyExceptionReq setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
        return this;
    }

    public SyExceptionReq setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public SyExceptionReq setMavenVersion(String mavenVersion) {
        this.mavenVersion = mavenVersion;
        return this;
    }

    public SyExceptionReq setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public SyExceptionReq setNetwork(String network) {
        this.network = network;
        return this;
    }

    public SyExceptionReq setOp(String op) {
        this.op = op;
        return this;
    }

    public SyExceptionReq setOs(String os) {
        this.os = os;
        return this;
    }

    public SyExceptionReq setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public SyExceptionReq setTrace(String trace) {
        this.trace = trace;
        return this;
    }

    public SyExceptionReq setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
