/*
 * Request body for an event report, built with chained setters that each return this and
 * serialized by Gson. All nine fields are Strings, userId included, so a numeric user id must be
 * turned into text by the caller, and any field left null is dropped from the JSON under Gson's
 * default settings.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 事件上报
 */
public class SyReportActivityShowReq {

    /**
     * Serialized under the bare key event; its allowed values are not constrained here.
     */
    private String event;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("appkey")
    private String appKey;
    @SerializedName("device_name")
    private String deviceName;
    private String os;
    @SerializedName("system_version")
    private String systemVersion;
    @SerializedName("user_id")
    private String userId;
    /**
     * extra_data and client_extra_data are both plain Strings, so any structured data must already
     * be serialized text before it is set.
     */
    @SerializedName("extra_data")
    private String extraData;
    @SerializedName("client_extra_data")
    private String clientExtraData;

    public SyReportActivityShowReq setEvent(String event) {
        this.event = event;
        return this;
    }

    public SyReportActivityShowReq setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public SyReportActivityShowReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyReportActivityShowReq setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public SyReportActivityShowReq setOs(String os) {
        this.os = os;
        return this;
    }

    public SyReportActivityShowReq setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
        return this;
    }

    public SyReportActivityShowReq setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public SyReportActivityShowReq setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public SyReportActivityShowReq setClientExtraData(String clientExtraData) {
        this.clientExtraData = clientExtraData;
        return this;
    }
}
