package com.torritor.sy.sdk.core.entity;

/**
 * 角色上报类型，顺序与游戏上报的 Type 1..5 对应
 */
public enum Report {
    /**
     * 进入选服页面
     */
    SELECT_SERVER_PAGE,
    /**
     * 进入创角页面
     */
    CREATE_ROLE_PAGE,
    /**
     * 创角成功
     */
    CREATE_ROLE,
    /**
     * 进入游戏
     */
    ENTER_GAME,
    /**
     * 角色升级（信息变化）
     */
    UPGRADE_LEVEL
}
