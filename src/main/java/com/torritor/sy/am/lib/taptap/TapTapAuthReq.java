/*
 * Request body for the auth call. Gson writes appKey as appkey, while macKey and kid keep their
 * names. Every setter returns this, so calls can be chained.
 */
package com.torritor.sy.am.lib.taptap;

import com.google.gson.annotations.SerializedName;
import com.taptap.sdk.login.AccessToken;

public class TapTapAuthReq {

    @SerializedName("appkey")
    private String appKey;
    private String macKey;
    private String kid;

    /**
     * Sets both macKey and kid from the token; a later setMacKey or setKid replaces just that one
     * value.
     */
    public TapTapAuthReq setAccountToken(AccessToken accountToken) {
        this.macKey = accountToken.getMacKey();
        this.kid = accountToken.getKid();
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public TapTapAuthReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getMacKey() {
        return macKey;
    }

    public TapTapAuthReq setMacKey(String macKey) {
        this.macKey = macKey;
        return this;
    }

    public String getKid() {
        return kid;
    }

    public TapTapAuthReq setKid(String kid) {
        this.kid = kid;
        return this;
    }
}
