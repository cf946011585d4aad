package com.torritor.sy.sdk.core.entity;

import java.util.Locale;

/**
 * SDK 配置规则的类型（企业微信等活动的触发时机）
 */
public enum SDKConfigType {
    LOGIN,
    ENTER_GAME,
    LEVEL_UP,
    PAY_SUCCESS;

    /**
     * The key this type's rule is stored under, e.g. "sy_sdk_config_level_up".
     */
    public String toSpKey() {
        return "sy_sdk_config_" + name().toLowerCase(Locale.ROOT);
    }
}
