package com.torritor.sy.sdk.core.fun.force.gift;

import android.app.Activity;

/**
 * 登录后强制弹出的礼包页面
 */
public interface SyForceGiftEvent {

    /**
     * Keeps the gift page the login sends; an empty URL keeps nothing.
     */
    void forceGiftSaveUrl(String url);

    /**
     * Opens the kept gift page once.
     */
    void forceGiftOpenPage(Activity activity);

    /**
     * Forgets the kept gift page (before a new login).
     */
    void forceGiftClearCache();
}
