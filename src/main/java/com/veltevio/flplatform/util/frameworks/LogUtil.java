package com.veltevio.flplatform.util.frameworks;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Called both as tag and message and as a "%s" format and its argument.
     */
    public static void log(String tagOrFormat, String msg) {
        if (tagOrFormat != null && tagOrFormat.contains("%s")) {
            log(String.format(tagOrFormat, msg));
        } else {
            Log.d(TAG, tagOrFormat + ": " + msg);
        }
    }

    public static void throwError(String msg) {
        Log.e(TAG, msg);
    }
}
