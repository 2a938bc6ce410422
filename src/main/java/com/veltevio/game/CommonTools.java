/*
 * Two static helpers: one reads the app's own version code from the package manager, and one
 * deletes a folder tree by recursing depth-first, so each directory is emptied before its own
 * delete is tried.
 */
package com.veltevio.game;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class CommonTools {

    public static int getPackageVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Deletes the folder and everything in it; true when it is gone.
     */
    public static boolean deleteFolder(String path) {
        File folder = new File(path);
        delete(folder);
        // The result comes only from this existence check, since the results of the individual
        // delete calls are ignored.
        return !folder.exists();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
