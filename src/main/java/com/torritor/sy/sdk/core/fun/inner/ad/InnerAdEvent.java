package com.torritor.sy.sdk.core.fun.inner.ad;

/**
 * 内置广告事件（注册于 SyAutoInstance）
 */
public interface InnerAdEvent {
}
