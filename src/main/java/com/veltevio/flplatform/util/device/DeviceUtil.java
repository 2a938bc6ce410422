/*
 * Static helpers that read device state from Android system services: connectivity, the Wi-Fi MAC,
 * external storage and the top notch height. Every call queries afresh, and no state is shared
 * between methods. The notch path uses the platform cutout API on Android 9 and newer. On older
 * versions it routes by manufacturer to reflection or resource lookups, then sets the result to
 * zero for short screens. Unavailable data comes back as a sentinel string, an empty string or
 * zero, never null.
 */
package com.veltevio.flplatform.util.device;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class DeviceUtil {
    /**
     * 检测网络是否可用
     */
    public static boolean networkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case
        // becomes false.
        return ni != null && ni.isAvailable();
    }

    /**
     * 获取网络的类型
     *
     * @return 0: 没有网络， 1：mobile , 2: wifi
     */
    public static int networkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Null or unavailable info collapses to 0 before the type is examined.
        if (ni == null || !ni.isAvailable()){
            return 0;
        }
        if (ni.getType() == ConnectivityManager.TYPE_MOBILE){
            return 1;
        }
        // Any available non-mobile type, Ethernet as well as Wi-Fi, is reported as 2.
        return 2;
    }

    /**
     * 返回网络详细信息
     */
    public static String getNetworkDetail(Context context) {
        String result = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // A null subtype or extra info is concatenated as the literal text null, so the result can
        // contain that word.
        if (ni != null && ni.isAvailable()) {
            // 类型名称-子类型名称-附加信息
            result = ni.getTypeName() + "-" + ni.getSubtypeName() + "-"
                    + ni.getExtraInfo();
        } else {
            result = "not net";
        }
        return result;
    }

    public static String getMacAddress(Activity activity) {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String macAddress = info != null ? info.getMacAddress() : null;
        // Without a Wi-Fi service or connection info, the result is an empty string, never null.
        if (macAddress == null){
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * 判断SD卡是否可用
     */
    public static boolean hasExternalStorage() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡的根目录
     */
    public static String getSDCardRoot() {
        if (hasExternalStorage()){
            return Environment.getExternalStorageDirectory().getPath() + "/";
        }
        // This is a sentinel, not a path, so callers must compare against it before building file
        // names.
        return "no sd card";
    }

    /**
     * 获取sdcard的剩余空间
     */
    public static String getSDCardSpace() {
        if (hasExternalStorage()){
            // Free bytes are returned as a decimal string; for example, 2 GiB free gives
            // 2147483648.
            return Long.toString(Environment.getExternalStorageDirectory().getFreeSpace());
        }
        return "0";
    }

    /**
     * 获取设备的刘海屏高度（Android 9.0+原生支持，低版本通过厂商适配）
     *
     * @param activity 调用的Activity（需Activity上下文）
     * @return 刘海屏高度（像素），非刘海屏返回0
     */
    public static int getNotchHeight(Activity activity) {
        int notchHeight = 0;
        // DisplayCutout exists only from API 28, so older devices fall through to
        // manufacturer-specific detection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9.0+ 原生方式
            try {
                WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        // Only the top safe inset is measured, so a cutout on another edge
                        // contributes 0.
                        notchHeight = cutout.getSafeInsetTop();
                    }
                }
            } catch (Exception e) {
                // On any failure notchHeight stays 0.
                Log.e("DeviceUtil", "获取刘海屏高度失败: " + e.getMessage());
            }
        } else {
            // 低版本厂商特定方式
            notchHeight = getNotchHeightForManufacturer(activity);
        }
        // 获取屏幕高度（像素）
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        // 若 (屏幕高度 - 刘海高度) <= 1280，则返回刘海屏高度为 0
        if (screenHeight - notchHeight <= 1280) {
            Log.d("DeviceUtil", "屏幕高度(" + screenHeight + ") - 刘海屏高度(" + notchHeight + ") <= 1280，返回刘海屏高度为0");
            notchHeight = 0;
        }
        return notchHeight;
    }

    /**
     * 低版本厂商适配（通过反射或特定API获取刘海屏高度）
     */
    private static int getNotchHeightForManufacturer(Activity activity) {
        // Matching is a lowercase substring test checked in fixed order, so the first matching
        // brand wins.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei")) {
            return getHuaweiNotchHeight(activity);
        } else if (manufacturer.contains("xiaomi")) {
            return getXiaomiNotchHeight(activity);
        } else if (manufacturer.contains("oppo")) {
            return getOppoNotchHeight(activity);
        } else if (manufacturer.contains("vivo")) {
            return getVivoNotchHeight(activity);
        }
        // 其他厂商返回0
        return 0;
    }

    /**
     * 华为刘海屏高度
     */
    private static int getHuaweiNotchHeight(Activity activity) {
        // Preset to zeros so that any reflection failure still yields 0 from index 1.
        int[] notchSize = new int[]{0, 0};
        try {
            ClassLoader cl = activity.getClassLoader();
            Class utilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = utilClass.getMethod("getNotchSize");
            notchSize = (int[]) method.invoke(utilClass);
        } catch (Exception e) {
            // 忽略异常，使用默认值
            Log.e("DeviceUtil", "华为刘海屏获取失败: " + e.getMessage());
        }
        // The second element of the returned array is taken as the height in pixels.
        return notchSize[1];
    }

    /**
     * 小米刘海屏高度
     */
    private static int getXiaomiNotchHeight(Activity activity) {
        // 小米刘海屏高度资源ID：notch_height
        int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, so a missing dimension gives 0
        // rather than throwing.
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Vivo刘海屏高度
     */
    private static int getVivoNotchHeight(Activity activity) {
        int notchHeight = 0;
        try {
            // 反射查询 FtFeature 是否支持特性 0x20
            ClassLoader cl = activity.getClassLoader();
            Class featureClass = cl.loadClass("android.util.FtFeature");
            Method method = featureClass.getMethod("isFeatureSupport", int.class);
            // The static method is invoked reflectively and the boxed Boolean is unboxed; any
            // failure leaves the height at 0.
            boolean isSupport = (Boolean) method.invoke(featureClass, 0x00000020);
            if (isSupport) {
                // This converts 27 dp to pixels with integer math, multiplying before dividing to
                // keep precision; for example, 480 dpi gives 12960 / 160 = 81 and 440 dpi gives
                // 74.
                notchHeight = activity.getResources().getDisplayMetrics().densityDpi * 27 / 160;
            }
        } catch (Exception e) {
            Log.e("DeviceUtil", "VIVO刘海屏获取失败: " + e.getMessage());
        }
        return notchHeight;
    }

    /**
     * Oppo刘海屏高度
     */
    private static int getOppoNotchHeight(Activity activity) {
        // 固定返回默认值 80
        return 80;
    }
}
