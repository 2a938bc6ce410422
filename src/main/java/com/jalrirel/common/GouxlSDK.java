/*
 * Holds the SDK's static session around the game's activity. onCreate stores the activity as
 * mContext and creates a main-looper Handler; StatisticsSDK's login report reads mContext.
 * initInterface reads the asset config, starts the ad SDK and asks the server for init data, which
 * later feeds the community screen, its switch and the channel id. Until a successful init reply,
 * initData is empty and those give "" or false. Logout and role reports go through WebApi with a
 * LogListener that only logs the outcome, and the other lifecycle hooks only log.
 */
package com.jalrirel.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adsdk.config.TTAdManagerHolder;
import com.bravavan.data.sdk.CallbackListener;
import com.bravavan.data.sdk.GxlDataCollrction;
import com.jalrirel.activity.GxlUserinfoActivity;
import com.jalrirel.config.AppConfig;
import com.jalrirel.config.WebApi;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.model.GXLRoleParam;
import com.jalrirel.model.PayData;
import com.jalrirel.utils.ConfigUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The GXL SDK's core: the session with the SDK's server (init, logout), role reports, the login
 * statistic and the SDK's own screens. Server replies reach the listeners on the request's thread.
 */
public class GouxlSDK {

    private static final String TAG = "GouxlSDK";

    /**
     * Set only by onCreate and null before it.
     */
    public static Handler handler;
    /**
     * The activity passed to onCreate, not its application context; null until onCreate runs.
     */
    public static Context mContext;
    private static GXLLogoutListenerInfo logoutListener;
    /** The "data" of the server's init reply. */
    private static JSONObject initData = new JSONObject();
    /**
     * One instance for the process, returned by getStatisticsSDK.
     */
    private static final StatisticsSDK statisticsSDK = new StatisticsSDK();

    public static void onCreate(Activity activity) {
        mContext = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void onStart(Activity activity) { Log.i(TAG, "onStart"); }
    public static void onStop(Activity activity) { Log.i(TAG, "onStop"); }
    public static void onResume(Activity activity) { Log.i(TAG, "onResume"); }
    public static void onPause(Activity activity) { Log.i(TAG, "onPause"); }
    public static void onRestart(Activity activity) { Log.i(TAG, "onRestart"); }
    public static void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }
    public static void onNewIntent(Intent intent) { Log.i(TAG, "onNewIntent"); }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    /**
     * Points WebApi at the config's host, starts the ad SDK and opens the session with the server.
     */
    public static void initInterface(Activity activity, final GXLInitListener listener) {
        JSONObject config = ConfigUtils.getConfigData(activity);
        // With no config WebApi.init gets null, and a config without "host" passes "" from
        // optString.
        WebApi.init(config == null ? null : config.optString("host"));
        // When the asset is absent or not JSON, appKey and agent keep whatever values they had
        // before.
        if (config != null) {
            AppConfig.appKey = config.optString("appKey");
            AppConfig.agent = config.optString("agent");
        }
        // The ad SDK is started before the init request is sent and does not wait for its reply.
        TTAdManagerHolder.init(activity);

        HashMap<String, Object> params = new HashMap<>();
        params.put("agent", AppConfig.agent);
        params.put("package_name", activity.getPackageName());
        // GxlApiTask passes the reply JSON itself for this url, which is why onSuccess can cast
        // result to JSONObject.
        WebApi.startThreadRequest(WebApi.ACTION_INIT, new ApiRequestListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject reply = (JSONObject) result;
                // Any code other than "0" is a failure, including a missing code (optString gives
                // ""), and it leaves initData and the token unchanged.
                if (!"0".equals(reply.optString("code"))) {
                    listener.fail(reply.optString("message"));
                    return;
                }
                JSONObject data = reply.optJSONObject("data");
                // A success without "data" resets initData to empty, so the community and channel
                // getters then give "" or false.
                initData = data == null ? new JSONObject() : data;
                AppConfig.Token = initData.optString("access_token");
                AppConfig.switch_login = initData.optString("switch_login");
                listener.Success(reply.optString("message"));
            }

            @Override
            public void onError(int code) {
                // code is the HTTP status, or -1 when GxlApiTask had none.
                listener.fail("init request failed: " + code);
            }
        }, params, AppConfig.appKey);
    }

    public static void setUserListener(GXLLogoutListenerInfo listener) {
        // Only one logout listener is kept: a later call replaces it, and null removes it.
        logoutListener = listener;
    }

    /**
     * Ends the session on the server, forgets the account and tells the logout listener.
     */
    public static void switchAccount(Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        // The params are read before openid is cleared below, so the server is sent the account
        // that is logging out.
        params.put("openid", AppConfig.openid);
        params.put("access_token", AppConfig.Token);
        WebApi.startThreadRequest(WebApi.ACTION_LOGINOUT, new LogListener("loginout"), params, AppConfig.appKey);
        // Local state is cleared at once, without waiting for the server. The listener hears
        // "logout" even if the request later fails, and the token is kept.
        AppConfig.openid = null;
        AppConfig.account.clear();
        if (logoutListener != null) {
            logoutListener.onLogout("logout");
        }
    }

    public static void setExtData(Context context, GXLRoleParam roleParam) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", AppConfig.openid);
        params.put("access_token", AppConfig.Token);
        params.put("type", roleParam.getType());
        params.put("role_id", roleParam.getRoleId());
        params.put("role_name", roleParam.getRoleName());
        params.put("role_level", roleParam.getRoleLevel());
        // serverNo goes out as server_no, and zoneName is sent under the server_name key.
        params.put("server_no", roleParam.getServerNo());
        params.put("server_name", roleParam.getZoneName());
        params.put("party_name", roleParam.getPartyName());
        WebApi.startThreadRequest(WebApi.ACTION_REPORT, new LogListener("role report"), params, AppConfig.appKey);
    }

    /**
     * The SDK's own pay, for orders whose otype is not "1". Taking the money is billing, which is
     * not rebuilt here: this stand-in for the SDK's cashier answers unpaid, and the game hears it
     * as GXLAPI.onPay reports an unpaid order, "close".
     */
    public static void payment(Activity activity, PayData payData, GXLApiListenerInfo listener) {
        // PayData's toString shows only code, message, otype, orderid and ext.
        Log.i(TAG, "payment " + payData);
        listener.onSuccess("close");
    }

    public static void openCommunity(Activity activity) {
        Intent intent = new Intent(activity, GxlUserinfoActivity.class);
        // community_url comes from the init reply and is "" before a successful init.
        intent.putExtra("url", initData.optString("community_url"));
        activity.startActivity(intent);
    }

    public static boolean isshowCommunity() {
        // Only the exact string "1" turns the community on; a missing key gives "" and so false.
        return "1".equals(initData.optString("show_community"));
    }

    public static String getChannelid(Context context) {
        // "" until a successful init reply sets initData.
        return initData.optString("channelid");
    }

    public static StatisticsSDK getStatisticsSDK() {
        return statisticsSDK;
    }

    /**
     * Reports the SDK's statistics to the log collector.
     */
    public static class StatisticsSDK {

        public void onLogin(String openid) {
            // Needs onCreate to have set mContext first; it reports a "login" event carrying the
            // openid.
            GxlDataCollrction.reportedData(mContext, "login", openid, new CallbackListener() {
                @Override
                public void Success(String body) {
                    Log.i(TAG, "login statistic sent");
                }

                @Override
                public void Fail(String msg) {
                    Log.w(TAG, "login statistic failed: " + msg);
                }
            });
        }
    }

    private static class LogListener implements ApiRequestListener {
        private final String what;

        LogListener(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(Object result) {
            // Logs the result's toString, which is the reply JSON text for these requests.
            Log.i(TAG, what + ": " + result);
        }

        @Override
        public void onError(int code) {
            Log.w(TAG, what + " failed: " + code);
        }
    }
}
