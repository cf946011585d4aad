package com.torritor.sy.sdk.core.plugin.am;

/**
 * The sign-in a market plugin is asked for. Not the same type as fun.auth.LoginType.
 */
public enum LoginType {
    /**
     * The market's own account sign-in.
     */
    DEFAULT
}
