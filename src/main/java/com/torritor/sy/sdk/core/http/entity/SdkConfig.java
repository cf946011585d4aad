/*
 * Gson-parsed login type and box status; both are boxed Integers, so a missing key leaves null and
 * unboxing it throws.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * SDK 配置：登录方式（LoginType 的 index）与盒子状态
 */
public class SdkConfig {

    @SerializedName("login_type")
    private Integer loginType;
    @SerializedName("box_status")
    private Integer boxStatus;

    public Integer getLoginType() {
        return loginType;
    }

    public Integer getBoxStatus() {
        return boxStatus;
    }
}
