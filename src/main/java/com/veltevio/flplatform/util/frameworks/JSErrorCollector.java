/*
 * Collects errors reported from the JavaScript layer through one shared instance. Each error is
 * stamped with time and device details, then kept in an in-memory list capped at the newest ten.
 * It is also written to logcat, appended to a daily file when file logging is on, and passed to
 * the third-party report step when that flag is on. The list is guarded by locking on itself, so
 * readers get copies or counts taken under the lock. init must supply a Context before any file
 * can be written; until then, saving to file is skipped with a warning.
 */
package com.veltevio.flplatform.util.frameworks;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript错误收集器
 * 用于收集和处理来自JavaScript层的错误信息
 */
public class JSErrorCollector {
    private static final String TAG = "JSErrorCollector";
    /**
     * When an eleventh error is added, index 0 is removed, so the list always holds at most ten,
     * oldest first.
     */
    private static final int MAX_ERROR_COUNT = 10; // 最大保存的错误数量

    private static String clientVersion = "未知版本";
    /**
     * Off by default, so reportToThirdParty runs only after setEnableFNSDKReport(true).
     */
    private static boolean enableFNSDKReport = false;

    // 单例实例
    private static volatile JSErrorCollector instance;

    // 错误列表
    private List<JSErrorInfo> errorList = new ArrayList<>();

    // 日期格式化
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    // 上下文
    private Context context;

    /**
     * JavaScript错误信息类
     */
    public static class JSErrorInfo {
        public String location;    // 错误位置
        public String message;     // 错误消息
        public String stack;       // 堆栈信息
        public String timestamp;   // 时间戳
        public String deviceInfo;  // 设备信息

        /**
         * Each call builds its own formatter, so concurrent collectError calls share no
         * SimpleDateFormat state.
         */
        public JSErrorInfo(String location, String message, String stack) {
            this.location = location;
            this.message = message;
            this.stack = stack;
            this.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            // Device details are captured at creation, once per error.
            this.deviceInfo = getDeviceInfo();
        }

        // 获取设备信息
        private String getDeviceInfo() {
            return "设备型号: " + Build.MODEL + ", Android版本: " + Build.VERSION.RELEASE + ", 厂商: " + Build.MANUFACTURER;
        }

        // 转换为JSON对象
        public JSONObject toJSON() {
            // org.json removes a key when put is given null, so a null field is absent from the
            // output rather than written as null.
            JSONObject json = new JSONObject();
            try {
                json.put("location", location);
                json.put("message", message);
                json.put("stack", stack);
                json.put("timestamp", timestamp);
                json.put("deviceInfo", deviceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        // 转换为字符串
        @Override
        public String toString() {
            // The same text is used for both the logcat line and the file entry.
            return "=== JavaScript错误 ===\n" +
                    "时间: " + timestamp + "\n" +
                    "位置: " + location + "\n" +
                    "消息: " + message + "\n" +
                    "设备信息: " + deviceInfo + "\n" +
                    "堆栈跟踪:\n" + stack + "\n" +
                    "==================\n";
        }
    }

    // 私有构造函数
    private JSErrorCollector() {
    }

    /**
     * 获取单例实例
     */
    public static JSErrorCollector getInstance() {
        // The volatile field together with the second null check inside the lock makes concurrent
        // first callers share one fully built instance.
        if (instance == null) {
            synchronized (JSErrorCollector.class) {
                if (instance == null) {
                    instance = new JSErrorCollector();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化错误收集器
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // The Context is read only by saveErrorToFile, so collecting errors works before init but
        // nothing is written to file.
        this.context = context;
        Log.i(TAG, "JavaScript错误收集器已初始化");
    }

    /**
     * 收集JavaScript错误
     *
     * @param location 错误位置
     * @param message  错误消息
     * @param stack    堆栈信息
     */
    public static void collectError(String location, String message, String stack) {
        Log.d(TAG, "收集JavaScript错误: " + message);
        // The error is created and stored on the calling thread, including the file write when
        // that is enabled.
        getInstance().addError(location, message, stack);
    }

    /**
     * 设置客户端版本
     *
     * @param version 客户端版本号
     */
    public static void setClientVersion(String version) {
        // Null or empty input is ignored and the previous version kept.
        if (version != null && !version.isEmpty()) {
            clientVersion = version;
            Log.i(TAG, "客户端版本已设置: " + version);
        }
    }


    public static void setEnableFNSDKReport(boolean enable) {
        enableFNSDKReport = enable;
        Log.i(TAG, "FNSDK上报已" + (enable ? "启用" : "禁用"));
    }


    /**
     * On by default, so every collected error is appended to a file once init has supplied a
     * Context.
     */
    private static boolean enableFileLog = true;
    /**
     * 设置是否启用文件日志
     * @param enable 是否启用
     */
    public static void setEnableFileLog(boolean enable) {
        enableFileLog = enable;
        Log.i(TAG, "文件日志已" + (enable ? "启用" : "禁用"));
    }

    /**
     * 添加错误信息
     *
     * @param location 错误位置
     * @param message  错误消息
     * @param stack    堆栈信息
     */
    private void addError(String location, String message, String stack) {
        // The error is built outside the lock, so only the list update is serialised.
        JSErrorInfo error = new JSErrorInfo(location, message, stack);

        synchronized (errorList) {
            errorList.add(error);

            // 如果超过最大数量，删除旧的错误
            if (errorList.size() > MAX_ERROR_COUNT) {
                // Eviction happens in the same locked block as the add, so readers never see more
                // than ten entries.
                errorList.remove(0);
            }
        }

        // 日志输出
        Log.e(TAG, error.toString());

        // The file write runs outside the lock, so concurrent errors can reach the file in a
        // different order than the list.
        if (enableFileLog) {
            saveErrorToFile(error);
        }

        // 如果启用FNSDK上报
        if (enableFNSDKReport) {
            reportToThirdParty(error);
        }
    }

    /**
     * 保存错误到文件
     * @param error 错误信息对象
     */
    private void saveErrorToFile(JSErrorInfo error) {
        // Without a Context there is no external files directory to resolve.
        if (context == null) {
            Log.w(TAG, "Context为空，无法保存错误到文件");
            return;
        }

        try {
            // 创建错误日志目录
            File logDir = new File(context.getExternalFilesDir(null), "js_errors");
            // If the directory cannot be created, the error is not written, but it stays in the
            // list.
            if (!logDir.exists()) {
                boolean created = logDir.mkdirs();
                if (!created) {
                    Log.e(TAG, "创建日志目录失败");
                    return;
                }
            }

            // 创建日志文件，按日期命名
            String fileName = "js_error_" +
                    new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) +
                    ".log";
            // The name uses the yyyyMMdd date at write time, so all errors from one day go into
            // one js_error_<date>.log file.
            File logFile = new File(logDir, fileName);

            // 写入错误信息到文件
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true))) {
                // FileWriter opens in append mode, so earlier entries are kept; try-with-resources
                // closes the writer even when write throws.
                writer.write(error.toString());
                writer.newLine();
            }

            Log.i(TAG, "错误已保存到: " + logFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "保存错误日志失败: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "保存错误日志出现异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 上报错误到第三方平台（目前仅记录日志）
     *
     * @param error 错误信息
     */
    private void reportToThirdParty(JSErrorInfo error) {
        // Only the message is logged.
        Log.i(TAG, "错误信息已记录: " + error.message);
    }

    /**
     * 获取错误列表
     *
     * @return 错误列表副本
     */
    public List<JSErrorInfo> getErrorList() {
        synchronized (errorList) {
            // The copy is taken under the lock, so callers can iterate it while other threads add
            // errors.
            return new ArrayList<>(errorList);
        }
    }

    /**
     * 清空错误列表
     */
    public void clearErrors() {
        synchronized (errorList) {
            // This clears only the in-memory list; the daily files are left as they are.
            errorList.clear();
        }
        Log.i(TAG, "错误列表已清空");
    }

    /**
     * 获取错误数量
     *
     * @return 错误数量
     */
    public int getErrorCount() {
        synchronized (errorList) {
            return errorList.size();
        }
    }

    /**
     * 导出错误信息为JSON字符串
     *
     * @return JSON字符串
     */
    public String getErrorsAsJSON() {
        StringBuilder json = new StringBuilder();
        json.append("[");

        synchronized (errorList) {
            // The whole loop runs under the lock, so the size cannot change mid-loop; an empty
            // list yields "[]".
            for (int i = 0; i < errorList.size(); i++) {
                JSONObject errorJson = errorList.get(i).toJSON();
                json.append(errorJson.toString());

                if (i < errorList.size() - 1) {
                    json.append(",");
                }
            }
        }

        json.append("]");
        return json.toString();
    }
}
