/*
 * Gson-parsed settings for the exit dialog: an account string, explanatory text and an image
 * reference, each read from its snake_case key and exposed only through getters; any absent key
 * leaves its field null.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 退出弹框配置：账号、说明文字、图片
 */
public class ExitNoticeMessage {

    @SerializedName("exit_account")
    private String exitAccount;
    @SerializedName("exit_explain")
    private String exitExplain;
    @SerializedName("exit_image")
    private String exitImage;

    public String getExitAccount() {
        return exitAccount;
    }

    public String getExitExplain() {
        return exitExplain;
    }

    public String getExitImage() {
        return exitImage;
    }
}
