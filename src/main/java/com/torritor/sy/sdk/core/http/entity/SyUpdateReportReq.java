/*
 * Request body reporting a change in role details such as server, name, level, guild, money and
 * VIP level, together with token, device and version fields. Chained setters each store the value
 * and return this, and Gson writes the fields under their snake_case keys; Strings and boxed
 * numbers left null are dropped by default, while the primitive deviceTime is always written.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;
import java.math.BigDecimal;

/**
 * 角色信息变化上报
 */
public class SyUpdateReportReq {

    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("appkey")
    private String appKey;
    @SerializedName("server_id")
    private String serverId;
    @SerializedName("server_name")
    private String serverName;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("role_name")
    private String roleName;
    /**
     * roleLevel is a boxed Integer while vipLevel below is a String, so the two levels travel as a
     * JSON number and a JSON string respectively.
     */
    @SerializedName("role_level")
    private Integer roleLevel;
    private String guild;
    /**
     * BigDecimal keeps the exact decimal value and Gson writes it as a JSON number, so a sum like
     * 0.1 plus 0.2 goes out as 0.3 rather than the double result 0.30000000000000004.
     */
    private BigDecimal money;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("device_id")
    private String deviceId;
    /**
     * A second device id sent under device_id_second next to device_id; each is set independently.
     */
    @SerializedName("device_id_second")
    private String deviceIdSecond;
    @SerializedName("device_type")
    private String deviceType;
    private String network;
    /**
     * A primitive long, so an unset time is sent as 0; the unit is whatever the caller passes.
     */
    @SerializedName("device_time")
    private long deviceTime;
    @SerializedName("game_version")
    private String gameVersion;
    /**
     * Like gameVersion above, this is a String, so the caller decides its text form.
     */
    @SerializedName("appkey_version_code")
    private String appkeyVersionCode;
    @SerializedName("extra_data")
    private String extraData;
    @SerializedName("vip_level")
    private String vipLevel;

    public SyUpdateReportReq setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public SyUpdateReportReq setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SyUpdateReportReq setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public SyUpdateReportReq setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public SyUpdateReportReq setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public SyUpdateReportReq setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public SyUpdateReportReq setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public SyUpdateReportReq setGuild(String guild) {
        this.guild = guild;
        return this;
    }

    public SyUpdateReportReq setMoney(BigDecimal money) {
        this.money = money;
        return this;
    }

    public SyUpdateReportReq setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public SyUpdateReportReq setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public SyUpdateReportReq setDeviceIdSecond(String deviceIdSecond) {
        this.deviceIdSecond = deviceIdSecond;
        return this;
    }

    public SyUpdateReportReq setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public SyUpdateReportReq setNetwork(String network) {
        this.network = network;
        return this;
    }

    public SyUpdateReportReq setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
        return this;
    }

    public SyUpdateReportReq setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
        return this;
    }

    public SyUpdateReportReq setAppkeyVersionCode(String appkeyVersionCode) {
        this.appkeyVersionCode = appkeyVersionCode;
        return this;
    }

    public SyUpdateReportReq setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public SyUpdateReportReq setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }
}
