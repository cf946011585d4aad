package com.torritor.sy.sdk.core.fun.auth;

/**
 * What a successful SDK login hands to the game's LoginCallback.
 */
public class AuthInfo {
    private final String authorizeCode;
    private final Integer userId;
    private final String userName;
    private final String accessToken;

    public AuthInfo(String authorizeCode, Integer userId, String userName, String accessToken) {
        this.authorizeCode = authorizeCode;
        this.userId = userId;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    /**
     * The login page's session id, which the game's server checks.
     */
    public String getAuthorizeCode() {
        return authorizeCode;
    }
}
