/*
 * An immutable copy of the login reply. The constructor reads each key once with optString, so a
 * missing key becomes "" and later changes to the JSONObject are not seen. GxlApiTask builds it
 * for the channel login and stores openid in AppConfig when code is "0".
 */
package com.jalrirel.model;

import org.json.JSONObject;

/**
 * The server's login reply, filled from its keys of the same names.
 */
public class MobileUser {

    private final String code;
    private final String message;
    private final String unname;
    private final String openid;
    private final String login_token;
    private final String game_token;
    private final String show_url_after_login;

    public MobileUser(JSONObject reply) {
        code = reply.optString("code");
        message = reply.optString("message");
        unname = reply.optString("unname");
        openid = reply.optString("openid");
        login_token = reply.optString("login_token");
        game_token = reply.optString("game_token");
        show_url_after_login = reply.optString("show_url_after_login");
    }

    public String getCode() { return code; }
    public String getMessage() { return message; }
    public String getUnname() { return unname; }
    public String getOpenid() { return openid; }
    public String getLogin_token() { return login_token; }
    public String getGame_token() { return game_token; }
    public String getShow_url_after_login() { return show_url_after_login; }

    @Override
    public String toString() {
        // Leaves out the two tokens and the after-login url.
        return "MobileUser{code=" + code + ", message=" + message + ", unname=" + unname + ", openid=" + openid + "}";
    }
}
