/*
 * Carries the login outcome the game is told of: message, result, game token, user name and
 * openid. Getters exist for the token, name and openid only.
 */
package com.jalrirel.model;

/**
 * What the game is told of a login.
 */
public class GXLLoginMessageinfo {

    private String msg;
    private String result;
    private String gametoken;
    private String uname;
    private String openid;

    public void setMsg(String msg) { this.msg = msg; }
    public void setResult(String result) { this.result = result; }
    public void setGametoken(String gametoken) { this.gametoken = gametoken; }
    public void setUname(String uname) { this.uname = uname; }
    public void setOpenid(String openid) { this.openid = openid; }

    public String getGametoken() { return gametoken; }
    public String getUname() { return uname; }
    public String getOpenid() { return openid; }
}
