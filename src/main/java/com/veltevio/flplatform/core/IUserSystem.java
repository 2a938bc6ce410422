package com.veltevio.flplatform.core;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * What the game's host activity does for the scripts: NativeHandle dispatches to it by what code.
 */
public interface IUserSystem {

    void callJS(String message);

    void restart();

    void copyToClipBoard(String text);

    void getChannelName();

    void onGoLogin(JSONObject params);

    void onGoLogout();

    void onGoSwitchUser();

    void onGoPurchase(JSONObject message) throws UnsupportedEncodingException;

    void onGoPaySubs(JSONObject message) throws UnsupportedEncodingException;

    void onExitGameDialog();

    void onFinallyExitGame();

    void onShowTool(JSONObject message);

    void invokeLog(JSONObject data);

    void executeCommand(JSONObject message);

    void runRuntime();
}
