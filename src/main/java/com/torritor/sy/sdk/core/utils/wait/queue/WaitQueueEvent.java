package com.torritor.sy.sdk.core.utils.wait.queue;

/**
 * 等待队列事件（注册于 SyAutoInstance）
 */
public interface WaitQueueEvent {
}
