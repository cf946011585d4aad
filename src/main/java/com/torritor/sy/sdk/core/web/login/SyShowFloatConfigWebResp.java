package com.torritor.sy.sdk.core.web.login;

import com.google.gson.annotations.SerializedName;

/**
 * The login page's float-ball setting (registShowFloatFunction); 0 hides the ball.
 */
public class SyShowFloatConfigWebResp {
    @SerializedName("is_show_float")
    private Integer isShowFloat;

    public Integer getIsShowFloat() {
        return isShowFloat;
    }
}
