package com.torritor.sy.sdk.core.fun.pay;

/**
 * 支付事件（注册于 SyAutoInstance）
 */
public interface PayEventCallback {
}
