/*
 * Gson fills this activity centre response from snake_case keys, and callers read it through
 * getters only. floatType and flash are primitive ints, so a missing key reads as 0 and never
 * null, whereas sumId, activityId, timing and both online times are Integers that stay null when
 * absent.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 活动中心配置：floatType 为 3 时显示悬浮球活动图标，flash 为 1 时显示闪屏页，timing 为 1 时定时复查
 */
public class SyActivityShowResp {

    @SerializedName("sum_id")
    private Integer sumId;
    @SerializedName("activity_id")
    private Integer activityId;
    @SerializedName("activity_name")
    private String activityName;
    @SerializedName("sum_name")
    private String sumName;
    @SerializedName("float_type")
    private int floatType;
    @SerializedName("float_background")
    private String floatBackground;
    private Integer timing;
    /**
     * Paired with roleOnlineTime below; either may be null, so check both before unboxing or
     * comparing them.
     */
    @SerializedName("target_online_time")
    private Integer targetOnlineTime;
    @SerializedName("role_online_time")
    private Integer roleOnlineTime;
    private int flash;

    public Integer getSumId() {
        return sumId;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getSumName() {
        return sumName;
    }

    public int getFloatType() {
        return floatType;
    }

    public String getFloatBackground() {
        return floatBackground;
    }

    public Integer getTiming() {
        return timing;
    }

    public Integer getTargetOnlineTime() {
        return targetOnlineTime;
    }

    public Integer getRoleOnlineTime() {
        return roleOnlineTime;
    }

    public int getFlash() {
        return flash;
    }
}
