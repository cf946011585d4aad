/*
 * Builds the body of an activation report: callers set device, network, channel and app fields
 * through chained setters, and Gson writes each field under the name in its @SerializedName
 * annotation, or under the field name where none is given. The class has no getters, so from Java
 * it is write-only and only matters once serialized.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 激活上报
 */
public class SyActiveReq {

    /**
     * Serialized under its own name, what, as are uuid, tablet, network, op, idfv, mac, os, oaid
     * and imei below.
     */
    private String what;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("bundle_id")
    private String bundleId;
    @SerializedName("channel_id")
    private String channelId;
    private String uuid;
    @SerializedName("device_type")
    private String deviceType;
    @SerializedName("in_ip")
    private String inIp;
    /**
     * A primitive boolean, so it is always written and is false when never set; the String fields
     * instead stay null, which Gson omits by default.
     */
    private boolean tablet;
    private String network;
    private String op;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("wifi_name")
    private String wifiName;
    /**
     * Sent as android_id; the separate androidUuid field goes out as android_uuid.
     */
    @SerializedName("android_id")
    private String androidId;
    private String idfv;
    private String mac;
    private String os;
    private String oaid;
    @SerializedName("android_uuid")
    private String androidUuid;
    private String imei;
    @SerializedName("jh_channel")
    private String jhChannel;
    /**
     * A second Android id sent under its own key alongside android_id; the two are set
     * independently.
     */
    @SerializedName("android_id2")
    private String androidId2;
    /**
     * The Java name is appKey but the wire key is appkey, with no underscore, unlike most keys
     * here.
     */
    @SerializedName("appkey")
    private String appKey;
    @SerializedName("interval_event")
    private String intervalEvent;
    /**
     * A primitive int, so an unset interval is sent as 0 rather than omitted.
     */
    @SerializedName("interval_time")
    private int intervalTime;
    @SerializedName("extra_data")
    private String extraData;
    /**
     * Typed as a String, so the caller decides its text form.
     */
    @SerializedName("appkey_version_code")
    private String appkeyVersionCode;

    /**
     * Every setter stores its argument unchanged and returns this, allowing one chained expression
     * per request.
     */
    public SyActiveReq setWhat(String what) {
        this.what = what;
        return this;
    }

    public SyActiveReq setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public SyActiveReq setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public SyActiveReq setBundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public SyActiveReq setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public SyActiveReq setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public SyActiveReq setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public SyActiveReq setInIp(String inIp) {
        this.inIp = inIp;
        return this;
    }

    public SyActiveReq setTablet(boolean tablet) {
        this.tablet = tablet;
        return this;
    }

    public SyActiveReq setNetwork(String network) {
        this.network = network;
        return this;
    }

    public SyActiveReq setOp(String op) {
        this.op = op;
        return this;
    }

    public SyActiveReq setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public SyActiveReq setWifiName(String wifiName) {
        this.wifiName = wifiName;
        return this;
    }

    public SyActiveReq setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public SyActiveReq setIdfv(String idfv) {
        this.idfv = idfv;
        return this;
    }

    public SyActiveReq setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public SyActiveReq setOs(String os) {
        this.os = os;
        return this;
    }

    public SyActiveReq setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public SyActiveReq setAndroidUuid(String androidUuid) {
        this.androidUuid = androidUuid;
        return this;
    }

    public SyActiveReq setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public SyActiveReq setJhChannel(String jhChannel) {
        this.jhChannel = jhChannel;
        return this;
    }

    public SyActiveReq setAndroidId2(String androidId2) {
        this.androidId2 = androidId2;
        return this;
    }

    public SyActiveReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyActiveReq setIntervalEvent(String intervalEvent) {
        this.intervalEvent = intervalEvent;
        return this;
    }

    public SyActiveReq setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
        return this;
    }

    public SyActiveReq setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public SyActiveReq setAppkeyVersionCode(String appkeyVersionCode) {
        this.appkeyVersionCode = appkeyVersionCode;
        return this;
    }
}
