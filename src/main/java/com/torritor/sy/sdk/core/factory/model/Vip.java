package com.torritor.sy.sdk.core.factory.model;

/**
 * VIP 模块（注册于 SyAutoInstance）
 */
public interface Vip {
}
