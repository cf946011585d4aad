package com.torritor.sy.sdk.core.plugin.am;

/**
 * The market a plugin serves. value is the thirdPlatform value of the plugin's login URL
 * parameter (AppMarketFactory.getDefaultUrlParam), which is how the plugin names its market.
 */
public enum AppMarketType {
    YYB("yyb"),
    TAP_TAP("taptap");

    private final String value;

    AppMarketType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The type whose value is the given one, or null for none.
     */
    public static AppMarketType of(String value) {
        for (AppMarketType type : values()) {
            if (type.value.equals(value)) return type;
        }
        return null;
    }
}
