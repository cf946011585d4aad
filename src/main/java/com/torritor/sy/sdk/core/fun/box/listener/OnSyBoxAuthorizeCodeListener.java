package com.torritor.sy.sdk.core.fun.box.listener;

import android.net.Uri;

/**
 * 拿到盒子授权码后的回调
 */
public interface OnSyBoxAuthorizeCodeListener {

    /**
     * @param code 授权码
     * @param uri  带上授权码等参数的盒子跳转地址
     */
    void result(String code, Uri uri);
}
