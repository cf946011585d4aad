/*
 * Read-only holder for the one code; it has no setter and no constructor argument.
 */
package com.torritor.sy.sdk.core.fun.box.entity;

/**
 * 云手机上的盒子授权文件 base_params_config_sq.json：{"authorizationCode":"..."}
 */
public class BoxAuthBean {

    private String authorizationCode;

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
