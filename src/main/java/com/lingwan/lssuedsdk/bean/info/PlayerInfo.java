/*
 * Write-only holder for a checked player's id, name and token: the class has setters and no
 * getters, and every field stays null until set.
 */
package com.lingwan.lssuedsdk.bean.info;

/**
 * The player checked by the game's server.
 */
public class PlayerInfo {
    private String playerId;
    private String playerName;
    private String token;

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
