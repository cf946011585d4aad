/*
 * Gson reads the authorize_code key into the single field, which stays null if the key is missing.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 盒子授权码
 */
public class SyBoxGetAuthCodeResp {

    @SerializedName("authorize_code")
    private String authorizeCode;

    public String getAuthorizeCode() {
        return authorizeCode;
    }
}
