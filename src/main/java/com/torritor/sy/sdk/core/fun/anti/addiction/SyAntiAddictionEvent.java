package com.torritor.sy.sdk.core.fun.anti.addiction;

/**
 * 登录成功后的防沉迷检查
 */
public interface SyAntiAddictionEvent {

    /**
     * Starts the check for the login that has just succeeded.
     */
    void checkAnti();

    /**
     * Stores the real-name page the login sends for a user who is not yet verified.
     */
    void saveAntiUrl(String url);
}
