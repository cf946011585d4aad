/*
 * Request body for the activity centre config, filled through chained setters and serialized by
 * Gson under the snake_case names in its annotations. The boxed Integer fields userId and level
 * are left out of the JSON when null under Gson's default settings, while the String ids are
 * passed through as given.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 活动中心配置请求
 */
public class SyActivityShowReq {

    @SerializedName("appkey")
    private String appKey;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("server_created_at")
    private String serverCreatedAt;
    /**
     * No annotation, so it is written under the key level.
     */
    private Integer level;
    @SerializedName("role_id")
    private String roleId;
    /**
     * The flash and click ids are Strings here, while the matching ids in SyActivityShowResp are
     * Integers.
     */
    @SerializedName("show_flash_id")
    private String showFlashId;
    @SerializedName("click_sum_id")
    private String clickSumId;

    public SyActivityShowReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyActivityShowReq setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public SyActivityShowReq setServerCreatedAt(String serverCreatedAt) {
        this.serverCreatedAt = serverCreatedAt;
        return this;
    }

    public SyActivityShowReq setLevel(Integer level) {
        this.level = level;
        return this;
    }

    public SyActivityShowReq setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public SyActivityShowReq setShowFlashId(String showFlashId) {
        this.showFlashId = showFlashId;
        return this;
    }

    public SyActivityShowReq setClickSumId(String clickSumId) {
        this.clickSumId = clickSumId;
        return this;
    }
}
