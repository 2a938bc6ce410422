package com.jalrirel.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class ConfigUtils {

    public static final String CONFIG_ASSET = "gxl_config.json";

    /**
     * The local config shipped as an asset; null when it is absent or not JSON.
     */
    public static JSONObject getConfigData(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(scanner.hasNext() ? scanner.next() : "");
        } catch (Exception e) {
            return null;
        }
    }
}
