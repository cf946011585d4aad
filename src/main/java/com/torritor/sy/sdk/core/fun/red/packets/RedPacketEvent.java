package com.torritor.sy.sdk.core.fun.red.packets;

/**
 * 红包事件（注册于 SyAutoInstance）
 */
public interface RedPacketEvent {
}
