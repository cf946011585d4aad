package com.torritor.sy.sdk.core.fun.box.listener;

/**
 * 盒子一键登录检查的结果
 */
public interface BoxOneKeyCheckResultListener {

    /**
     * @param useWxLogin true 使用盒子/微信授权登录（授权码已保存）；false 走其他登录方式
     */
    void useWxLogin(boolean useWxLogin);
}
