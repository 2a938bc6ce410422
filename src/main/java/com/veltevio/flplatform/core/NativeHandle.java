/*
 * Dispatches Android Messages by their integer what code to an IUserSystem, so requests posted
 * from any thread run on the Looper this Handler is bound to. Each handled code maps to exactly
 * one interface call: toast, JavaScript, restart, clipboard, login, logout, account switch,
 * purchase, exit, tool, log, command or runtime. Unknown codes are silently dropped.
 */
package com.veltevio.flplatform.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class NativeHandle extends Handler {

    private IUserSystem userSystem;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so create this on
     * a thread that has one, normally the main thread, because Toast and UI work run there.
     */
    public NativeHandle(IUserSystem userSystem){
        this.userSystem = userSystem;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            // 显示Toast
            case 101:
                // Toast needs a Context, so userSystem must also be a Context, and a null obj
                // throws here.
                Toast.makeText((Context)userSystem,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                break;
            case 102:
                userSystem.callJS(msg.obj.toString());
                break;
            case 103:
                userSystem.restart();
                break;
            case 104:
                userSystem.copyToClipBoard((String)msg.obj);
                break;
            case 105:
                userSystem.getChannelName();
                break;

            // 登录、登出、切换账号
            case 200:
                // Cases that cast to JSONObject require obj of that type; anything else throws
                // ClassCastException.
                userSystem.onGoLogin((JSONObject)msg.obj);
                break;
            case 201:
                userSystem.onGoLogout();
                break;
            case 202:
                userSystem.onGoSwitchUser();
                break;

            // 支付
            case 210:
                try {
                    userSystem.onGoPurchase((JSONObject)msg.obj);
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure during purchase is only printed, and no result reaches
                    // the sender.
                    e.printStackTrace();
                }
                break;

            // 退出游戏
            case 180:
                userSystem.onExitGameDialog();
                break;
            case 190:
                userSystem.onFinallyExitGame();
                break;

            case 220:
                userSystem.onShowTool((JSONObject)msg.obj);
                break;
            case 230:
                userSystem.invokeLog((JSONObject)msg.obj);
                break;
            case 250:
                userSystem.executeCommand((JSONObject)msg.obj);
                break;

            case 260:
                userSystem.runRuntime();
                break;

            default:
                break;
        }
    }
}
