/*
 * Content of the auth response, read through SyResp.getContent. Gson maps unionid to unionId, and
 * name and openid keep their field names. TapAmPlugin checks only openid.
 */
package com.torritor.sy.am.lib.taptap;

import com.google.gson.annotations.SerializedName;

public class TapTapAuthResp {

    private String name;
    private String openid;
    @SerializedName("unionid")
    private  String unionId;

    public String getName() {
        return name;
    }

    public TapTapAuthResp setName(String name) {
        this.name = name;
        return this;
    }

    public String getOpenid() {
        return openid;
    }

    public TapTapAuthResp setOpenid(String openid) {
        this.openid = openid;
        return this;
    }

    public String getUnionId() {
        return unionId;
    }

    public TapTapAuthResp setUnionId(String unionId) {
        this.unionId = unionId;
        return this;
    }
}
