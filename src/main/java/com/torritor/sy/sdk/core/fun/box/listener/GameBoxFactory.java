package com.torritor.sy.sdk.core.fun.box.listener;

import android.net.Uri;

/**
 * 一种游戏盒子（APP）的信息
 */
public interface GameBoxFactory {

    /**
     * 盒子 APP 是否已安装
     */
    boolean isInstall();

    /**
     * 打开盒子一键登录的地址；盒子以 RESULT_OK 返回，extra "authCode" 带授权码
     */
    Uri getOneKeyLoginBoxUrl();

    /**
     * 盒子 APP 的包名
     */
    String getBoxPackage();
}
