package com.jalrirel.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's session: the config's appKey and agent (set at init), the server's access token
 * (init reply), the signed-in openid (login reply) and the saved account.
 */
public class AppConfig {

    public static String openid;
    public static String Token;
    public static String appKey;
    public static String agent;
    public static String switch_login;
    public static final Map<String, String> account = new HashMap<>();

    public static void saveMap(String name, String pwd, String token) {
        account.put("name", name);
        account.put("pwd", pwd);
        account.put("token", token);
    }

    public static int resourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
