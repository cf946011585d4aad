package com.torritor.sy.sdk.core.fun.init;

/**
 * SDK 信息模块（注册于 SyAutoInstance）
 */
public interface SdkInfoModel {
}
