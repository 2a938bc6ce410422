package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

/**
 * Stand-in for the channel SDK's callback interface (the channel's sign-in and billing SDK is not
 * rebuilt): the callbacks this project overrides.
 */
public interface HubAction {

    void onInit(int code, String msg);

    void onSplash();

    void onLogin(int code, String msg, UserInfo info);

    void onPay(int code, String msg, PayInfo info);

    void onLogout(int code);

    void onQuit(boolean realQuit);

    void onIsShowingSdkUi(boolean isShowingSdkUi);
}
