/*
 * Carries the role details a game reports. Every field starts null, and each setter returns the
 * same instance so calls can chain, e.g. new RoleMessage().setRoleId("1").setLevel(10).
 * battlePower, turnLevel, professionId and professionName have getters but no setter here, so
 * chained building cannot fill them.
 */
package com.torritor.sy.sdk.core.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 游戏上报的角色信息；setter 返回自身，便于链式构建
 */
public class RoleMessage {
    /** 角色id */
    private String roleId;
    /** 角色名称 */
    private String roleName;
    /** 角色等级 */
    private Integer level;
    /** 行会 */
    private String guild;
    /** 服务器id */
    private String serverId;
    /** 服务器名称 */
    private String serverName;
    /** 开服时间 */
    private Date serverCreatedTime;
    /** 战力 */
    private String battlePower;
    /** 总充值 */
    private String totalRecharge;
    /** 转生等级 */
    private Integer turnLevel;
    /** vip等级 */
    private String vipLevel;
    /** 游戏币数量 */
    private BigDecimal money;
    /** 职业id */
    private String professionId;
    /** 职业名称 */
    private String professionName;
    /** 登录凭证 */
    private String accessToken;
    /** 用户id */
    private Integer userId;

    /**
     * The role id is a String, while the user id is an Integer.
     */
    public String getRoleId() {
        return roleId;
    }

    public RoleMessage setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleMessage setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * A boxed Integer: null means the level was never set, which differs from level 0.
     */
    public RoleMessage setLevel(Integer level) {
        this.level = level;
        return this;
    }

    public String getGuild() {
        return guild;
    }

    public RoleMessage setGuild(String guild) {
        this.guild = guild;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public RoleMessage setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleMessage setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public Date getServerCreatedTime() {
        return serverCreatedTime;
    }

    /**
     * Stores the given Date object itself, so later changes to that Date show through
     * getServerCreatedTime.
     */
    public RoleMessage setServerCreatedTime(Date serverCreatedTime) {
        this.serverCreatedTime = serverCreatedTime;
        return this;
    }

    public String getBattlePower() {
        return battlePower;
    }

    public String getTotalRecharge() {
        return totalRecharge;
    }

    /**
     * Kept as text, not as a number.
     */
    public RoleMessage setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
        return this;
    }

    public Integer getTurnLevel() {
        return turnLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * The VIP level is a String, unlike the Integer level.
     */
    public RoleMessage setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public BigDecimal getMoney() {
        return money;
    }

    /**
     * BigDecimal keeps the amount exact, with no floating-point rounding.
     */
    public RoleMessage setMoney(BigDecimal money) {
        this.money = money;
        return this;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The token is kept as given; nothing here checks or trims it.
     */
    public RoleMessage setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Stays null until set; nothing here copies it from the logged-in user.
     */
    public RoleMessage setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }
}
