/*
 * Implements the HubAction callbacks with empty bodies. A subclass such as the one in GXLAPI
 * overrides only the results it handles and ignores the rest, including onSplash.
 */
package com.solnotor.sdk.utils;

import android.support.annotation.NonNull;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public abstract class HubActionAdapter implements HubAction {

    @Override
    public void onInit(int code, String msg) {

    }

    @Override
    public void onSplash() {

    }

    @Override
    public void onLogin(int code, String msg, @NonNull UserInfo info) {

    }

    @Override
    public void onPay(int code, String msg, @NonNull PayInfo info) {

    }

    @Override
    public void onLogout(int code) {

    }

    @Override
    public void onQuit(boolean showSdkQuit) {

    }
}
