package com.jalrirel.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtils {

    /**
     * Shows an alert whose one button only closes it; it needs a live activity and the UI thread.
     */
    public static void showTip(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
