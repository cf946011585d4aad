/*
 * Mutable bean for one role report from the game. Every field starts null and is filled through
 * its setter. Most fields have getters, but roleCreateTime and roleUpLevelTime can only be set.
 * The values arrive in mixed types: levels are text, times and money are boxed Integers.
 */
package com.lingwan.lssuedsdk.bean.params;

/**
 * A role report from the game: reportType 1..5 is select server, create role page, create role,
 * enter game, level up.
 */
public class GameRoleParams {
    /**
     * A boxed Integer: null means the game never set it, and auto-unboxing that null throws
     * NullPointerException.
     */
    private Integer reportType;
    private String roleId;
    private String roleName;
    /**
     * Text, not a number, like roleVipLevel, so a level such as "12" is carried as given.
     */
    private String roleLevel;
    private String roleUnionName;
    private String serverId;
    private String serverName;
    /**
     * The server's opening day, yyyy-MM-dd.
     */
    private String serverCreatedTime;
    /**
     * Set-only, like roleUpLevelTime: the class has no getter for either field.
     */
    private Integer roleCreateTime;
    private String roleVipLevel;
    private Integer roleUpLevelTime;
    /**
     * No range check anywhere here, so negative or zero values pass through as given.
     */
    private Integer roleBalance;
    /**
     * Snake-case name, unlike the other fields. Its accessors getTotal_recharge and
     * setTotal_recharge follow it, and a serializer keyed by field name, such as Gson, would emit
     * total_recharge.
     */
    private Integer total_recharge;

    public Integer getReportType() {
        return reportType;
    }

    public void setReportType(Integer reportType) {
        this.reportType = reportType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleUnionName() {
        return roleUnionName;
    }

    public void setRoleUnionName(String roleUnionName) {
        this.roleUnionName = roleUnionName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerCreatedTime() {
        return serverCreatedTime;
    }

    public void setServerCreatedTime(String serverCreatedTime) {
        this.serverCreatedTime = serverCreatedTime;
    }

    public void setRoleCreateTime(Integer roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setRoleUpLevelTime(Integer roleUpLevelTime) {
        this.roleUpLevelTime = roleUpLevelTime;
    }

    public Integer getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(Integer roleBalance) {
        this.roleBalance = roleBalance;
    }

    public Integer getTotal_recharge() {
        return total_recharge;
    }

    public void setTotal_recharge(Integer total_recharge) {
        this.total_recharge = total_recharge;
    }
}
