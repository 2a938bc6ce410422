/*
 * Static bridge between the Cocos script layer and MainActivity. setContext must run first. call
 * forwards a script message to the activity's handleMsg, and callBack runs
 * g_nativeCaller.callback('...') through Cocos2dxJavascriptJavaBridge.evalString. Each entry point
 * logs instead of acting when no activity is set, and logs any exception it catches.
 */
package com.veltevio.game;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * android 和 cocos 交互桥
 */
public class NativeCaller {
    /**
     * This is the only state; both call and callBack depend on it having been set.
     */
    private static MainActivity _activity;
    public static void setContext(MainActivity context){
        _activity = context;
    }
    public static void call(String msg){
        if (_activity != null){
            try {
                // Exceptions from handleMsg are logged, not rethrown to the script layer.
                _activity.handleMsg(msg);
            }catch (Exception e){
                Log.e("cocos","caller exception " + e.toString());
            }
        }else {
            Log.e("cocos","caller not init");
        }
    }
    // 回调到 cocos 层的 g_nativeCaller.callback
    public static void callBack(String msg){
        // _activity is only checked here as a sign that setContext has run; the script goes to the
        // bridge directly.
        if (_activity!=null){
            try {
                // 转义后放入单引号字符串字面量，避免破坏脚本
                String escaped = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // String.format turns a null msg into callback('null'), and an input of it's
                // becomes callback('it\'s').
                String runScript = String.format("g_nativeCaller.callback('%s');", escaped);
                Log.d("cocos","调用了 ： " + runScript);
                Cocos2dxJavascriptJavaBridge.evalString(runScript);
            }catch (Exception e){
                Log.e("cocos","caller exception " + e.toString());
            }
        }else {
            Log.e("cocos","caller not init");
        }
    }
}
