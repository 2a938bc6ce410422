/*
 * Helpers around the saved account and the config. One writes AppConfig.account to a JSON file,
 * one decodes a Base64 url sent by the server, and one reads the agent from the asset config.
 */
package com.jalrirel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalrirel.config.AppConfig;
import com.jalrirel.model.SdkParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class Utils {

    public static final String USER_FILE = "gxl_user.json";

    /**
     * Keeps the saved account in the app's external files.
     */
    public static void saveUserToSd(Context context) {
        // Rewrites the file on each call with whatever keys the account map holds at that moment.
        try (FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), USER_FILE))) {
            out.write(new JSONObject(AppConfig.account).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A write failure is only printed, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * The url that the server sends in Base64, decoded; "" for none.
     */
    public static String toBase64url(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return "";
        }
        // A string that is not valid Base64 makes decode throw IllegalArgumentException, which
        // reaches the caller.
        return new String(android.util.Base64.decode(base64, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static SdkParams getSdkParams(Context context) {
        SdkParams params = new SdkParams();
        JSONObject config = ConfigUtils.getConfigData(context);
        // agent is "" when the config is absent, is not JSON, or has no "agent" key.
        params.agent = config == null ? "" : config.optString("agent");
        return params;
    }
}
