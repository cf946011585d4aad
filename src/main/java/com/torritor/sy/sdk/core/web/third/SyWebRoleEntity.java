package com.torritor.sy.sdk.core.web.third;

import java.util.List;

/**
 * The game role, as ThirdWebFragment sends it to the page (transferRoleInfo).
 */
public class SyWebRoleEntity {
    private String serverCreatedAt;
    private String roleId;
    private String level;
    private List<String> showFlashId;
    private Integer userId;
    private String roleName;
    private String guild;
    private String serverId;
    private String serverName;
    private String battlePower;
    private String totalRecharge;
    private Integer turnLevel;
    private String vipLevel;

    public String getServerCreatedAt() {
        return serverCreatedAt;
    }

    public SyWebRoleEntity setServerCreatedAt(String serverCreatedAt) {
        this.serverCreatedAt = serverCreatedAt;
        return this;
    }

    public SyWebRoleEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public SyWebRoleEntity setLevel(String level) {
        this.level = level;
        return this;
    }

    public SyWebRoleEntity setShowFlashId(List<String> showFlashId) {
        this.showFlashId = showFlashId;
        return this;
    }

    public SyWebRoleEntity setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public SyWebRoleEntity setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public SyWebRoleEntity setGuild(String guild) {
        this.guild = guild;
        return this;
    }

    public SyWebRoleEntity setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public SyWebRoleEntity setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public SyWebRoleEntity setBattlePower(String battlePower) {
        this.battlePower = battlePower;
        return this;
    }

    public SyWebRoleEntity setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
        return this;
    }

    public SyWebRoleEntity setTurnLevel(Integer turnLevel) {
        this.turnLevel = turnLevel;
        return this;
    }

    public SyWebRoleEntity setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }
}
