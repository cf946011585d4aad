/*
 * Request body for floating ball bubble settings, built with chained setters and serialized by
 * Gson.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 悬浮球气泡配置请求
 */
public class SyBubbleConfigReq {

    @SerializedName("game_version")
    private String gameVersion;
    /**
     * Unlike the String appKey fields in other requests, this one is an int and is written as 0
     * when unset.
     */
    private int appkey;
    @SerializedName("user_id")
    private Integer userId;

    public SyBubbleConfigReq setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
        return this;
    }

    public SyBubbleConfigReq setAppkey(int appkey) {
        this.appkey = appkey;
        return this;
    }

    public SyBubbleConfigReq setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }
}
