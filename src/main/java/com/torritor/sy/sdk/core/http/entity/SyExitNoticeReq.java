/*
 * Exit dialog config request; chained setters return this, and Gson omits either field when it is
 * null.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 退出弹框配置请求
 */
public class SyExitNoticeReq {

    @SerializedName("appkey")
    private String appKey;
    @SerializedName("user_id")
    private Integer userId;

    public SyExitNoticeReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyExitNoticeReq setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }
}
