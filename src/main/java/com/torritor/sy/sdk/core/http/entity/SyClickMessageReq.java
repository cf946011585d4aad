/*
 * Request body for a floating ball click report, filled by chained setters and serialized by Gson;
 * userId is a boxed Integer and is omitted when null.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 悬浮球点击上报
 */
public class SyClickMessageReq {

    /**
     * Gson writes an enum by its constant name, so the event goes out as the text
     * BALL_WITH_STRONG_REMIND or BALL_WITHOUT_STRONG_REMIND; renaming a constant changes what is
     * sent.
     */
    private FloatClickType event;
    @SerializedName("appkey")
    private String appKey;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("user_id")
    private Integer userId;
    private String os;

    public SyClickMessageReq setEvent(FloatClickType event) {
        this.event = event;
        return this;
    }

    public SyClickMessageReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyClickMessageReq setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public SyClickMessageReq setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public SyClickMessageReq setOs(String os) {
        this.os = os;
        return this;
    }

    /**
     * 点击类型：带强提醒的悬浮球 / 普通悬浮球
     */
    public enum FloatClickType {
        BALL_WITH_STRONG_REMIND,
        BALL_WITHOUT_STRONG_REMIND,
    }
}
