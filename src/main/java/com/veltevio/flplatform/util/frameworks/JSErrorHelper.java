/*
 * Static shortcuts over the JSErrorCollector singleton for Android-side callers. reportError
 * parses a JSON error description and fills defaults before collecting it. The read methods return
 * the collected errors as JSON text.
 */
package com.veltevio.flplatform.util.frameworks;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript错误辅助类
 * 提供给Android端快捷调用的静态方法
 */
public class JSErrorHelper {
    
    // 自定义错误处理回调接口
    public interface CustomErrorHandler {
        /**
         * Receives each error's location, message and stack.
         */
        void onErrorOccurred(String location, String message, String stack);
    }
    
    /**
     * 初始化JavaScript错误收集器
     * @param context 上下文
     */
    public static void init(Context context) {
        JSErrorCollector.getInstance().init(context);
        LogUtil.log("JSErrorHelper", "JavaScript错误收集器已初始化");
    }
    
    /**
     * 报告JavaScript错误
     * @param errorInfoJson 错误信息的JSON字符串，包含location, message, stack字段
     */
    public static void reportError(String errorInfoJson) {
        try {
            // Text that is not valid JSON raises JSONException, which is passed to
            // LogUtil.throwError.
            JSONObject errorInfo = new JSONObject(errorInfoJson);
            
            // The fallback texts apply only when a key is absent from the JSON.
            String location = errorInfo.optString("location", "未知位置");
            String message = errorInfo.optString("message", "未知错误");
            String stack = errorInfo.optString("stack", "无堆栈信息");
            
            JSErrorCollector.collectError(location, message, stack);
            
        } catch (JSONException e) {
            LogUtil.throwError("解析错误JSON失败: " + e.getMessage());
        }
    }
    
    /**
     * 获取所有错误信息（JSON格式）
     * @return JSON格式的错误数组
     */
    public static String getAllErrors() {
        return JSErrorCollector.getInstance().getErrorsAsJSON();
    }
    
    /**
     * 获取错误数量
     * @return 当前收集的错误数量
     */
    public static int getErrorCount() {
        return JSErrorCollector.getInstance().getErrorCount();
    }
    
    /**
     * 清空所有错误
     */
    public static void clearAllErrors() {
        JSErrorCollector.getInstance().clearErrors();
        LogUtil.log("JSErrorHelper", "已清空所有JavaScript错误");
    }
    
    /**
     * 获取最近的错误信息（用于快速调试）
     * @param count 获取最近几条错误
     * @return JSON格式的错误数组
     */
    public static String getRecentErrors(int count) {
        // Works on a copy, so errors collected meanwhile do not affect this result.
        List<JSErrorCollector.JSErrorInfo> allErrors = JSErrorCollector.getInstance().getErrorList();
        
        JSONArray recentErrors = new JSONArray();
        // With 10 errors and count 3, startIndex is 7, giving the newest three; a count above the
        // size returns all of them, and a count of 0 or less returns [].
        int startIndex = Math.max(0, allErrors.size() - count);
        
        for (int i = startIndex; i < allErrors.size(); i++) {
            JSONObject errorJson = allErrors.get(i).toJSON();
            recentErrors.put(errorJson);
        }
        
        return recentErrors.toString();
    }
    
    /**
     * 设置自定义错误处理器
     * @param handler 自定义处理器
     */
    public static void setCustomErrorHandler(CustomErrorHandler handler) {
        // 目前仅记录日志，处理器不会被保存
        LogUtil.log("JSErrorHelper", "自定义错误处理器已设置");
    }
}
