/*
 * Request body for a box authorization code, carrying access token, user id and app key; chained
 * setters return this, and Gson writes each field under its annotated snake_case key, omitting any
 * left null by default.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 盒子授权码请求
 */
public class SyBoxGetAuthCodeReq {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("appkey")
    private String appKey;

    public SyBoxGetAuthCodeReq setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public SyBoxGetAuthCodeReq setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public SyBoxGetAuthCodeReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }
}
