package com.netease.yofun.external;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing SDK (not rebuilt). It answers through the
 * registered HubAction on the main looper, as the channel does. Sign-in gives this device's channel
 * account (a uid kept in the app's preferences) with a fresh token, or the user that a test's own
 * call hands in. Billing answers unpaid unless a test's own call sets it paid. Uploaded game
 * events are kept in {@link #events}.
 */
public class Api {

    private static final Api instance = new Api();

    private final Handler main = new Handler(Looper.getMainLooper());
    private HubAction action;
    private UserInfo testUser;
    private int payCode = -1;
    public final List<GameEventInfo> events = new ArrayList<>();
    public PayInfo lastPay;

    public static Api getInstance() {
        return instance;
    }

    public void register(HubAction action) {
        this.action = action;
    }

    public void displayChannelLogo(Activity activity, int type, Runnable next) {
        TextView logo = new TextView(activity);
        logo.setText("Channel");
        logo.setGravity(Gravity.CENTER);
        logo.setTextColor(Color.WHITE);
        logo.setBackgroundColor(0xFFC62828);
        activity.setContentView(logo);
        main.post(next);
    }

    public void init(Activity activity) {
        main.post(() -> action.onInit(0, "init success"));
    }

    public void login(Activity activity) {
        final UserInfo user = testUser != null ? testUser : deviceUser(activity);
        main.post(() -> action.onLogin(0, "login success", user));
    }

    public void logout(Activity activity) {
        main.post(() -> action.onLogout(0));
    }

    public void quit(Activity activity) {
        main.post(() -> action.onQuit(true));
    }

    public void pay(Activity activity, final PayInfo info) {
        lastPay = info;
        final int code = payCode;
        main.post(() -> action.onPay(code, code == 0 ? "paid" : "not paid", info));
    }

    public void uploadGameEventInfo(Activity activity, GameEventInfo info) {
        events.add(info);
    }

    /** A test's own call: the user that the next sign-in gives, or null for this device's account. */
    public void setUser(UserInfo user) {
        testUser = user;
    }

    /** A test's own call: 0 makes the next payments paid; any other code leaves them unpaid. */
    public void setPayCode(int code) {
        payCode = code;
    }

    private static UserInfo deviceUser(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("channel_account", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("uid", uid).apply();
        }
        return new UserInfo(uid, UUID.randomUUID().toString(), "player" + uid.substring(0, 6), "0");
    }
}
