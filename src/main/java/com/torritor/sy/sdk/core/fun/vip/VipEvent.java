package com.torritor.sy.sdk.core.fun.vip;

/**
 * VIP 事件（注册于 SyAutoInstance）
 */
public interface VipEvent {
}
