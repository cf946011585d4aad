package com.torritor.sy.sdk.core.web.login;

import java.io.Serializable;

/**
 * The logged-in user as the login page reported it; ConfigFactory keeps it.
 */
public class SyUserInfo implements Serializable {
    private String authorizeCode;
    private String accessToken;
    private Integer userId;
    private String userName;
    private String password;
    private String secondToken;
    private String realUserName;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSecondToken(String secondToken) {
        this.secondToken = secondToken;
    }

    public void setRealUserName(String realUserName) {
        this.realUserName = realUserName;
    }
}
