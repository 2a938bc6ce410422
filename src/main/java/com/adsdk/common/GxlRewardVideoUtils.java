/*
 * Runs one rewarded video at a time through the ad SDK and passes its events to the caller's
 * listener. showRewardVideoAd checks the busy flag and the Activity, reads the slot id from the
 * app config and logs a click event. It then builds fresh SDK listeners and requests a load. The
 * ad is shown from the cached callback. Show, reward and close events go to the caller, and show
 * and reward also send pullup and finish logs. All request state lives in static fields that the
 * callbacks share, and release() resets it so the next request can start.
 */
package com.adsdk.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.jalrirel.config.AppConfig;
import com.jalrirel.http.ApiAsyncTask;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.sdk.JmhyApi;
import com.jalrirel.utils.ConfigUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 激励视频广告工具类
 * 用法：GxlRewardVideoUtils.showRewardVideoAd(this,listener);
 */
public class GxlRewardVideoUtils {
    private static final String TAG = "RewardVideoUtils";
    /**
     * Holds the task from the latest event report, and each submitAdLog call replaces it.
     */
    public static ApiAsyncTask adLogTask;

    // 当前请求参数
    private static Activity mActivity;
    /**
     * release() nulls this, so SDK callbacks that arrive after the flow ends reach no caller.
     */
    private static GxlRewardVideoAdListener mExternalListener;
    private static String mMediaId;
    /**
     * Each accepted call gets a new random id, and the click, pullup and finish logs of one
     * request all carry it.
     */
    private static String requestId;

    // 广告对象
    private static TTRewardVideoAd mTTRewardVideoAd;

    // 广告回调
    private static TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private static TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;

    // 状态标志位
    private static boolean isAdProcessing = false;

    // ================= 对外对接方法 =================
    public static void showRewardVideoAd(Activity activity, GxlRewardVideoAdListener listener) {
        // Only this flag blocks overlapping requests. It is set only after the checks and the
        // "click" log, and only release() clears it. A flow that never reaches close or an error
        // keeps rejecting calls with -5.
        if (isAdProcessing) {
            Log.w(TAG, "广告正在加载或展示中，请勿重复调用");
            if (listener != null) {
                listener.onError(-5, "广告正在加载或展示中，请勿重复调用");
            }
            return;
        }
        requestId = UUID.randomUUID().toString();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "Activity is null or finishing");
            if (listener != null) {
                listener.onError(-1, "Activity is invalid");
            }
            return;
        }
        // If the config is null, mMediaId keeps whatever an earlier call stored.
        JSONObject jsonObject = ConfigUtils.getConfigData(activity);
        if(jsonObject!=null){
           mMediaId = jsonObject.optString("rvid");
        }
        submitAdLog("click",requestId,mMediaId,"");
        isAdProcessing = true;
        mActivity = activity;
        mExternalListener = listener;
        // The listeners must exist before the load, because loadRewardVideoAd hands
        // mRewardVideoListener to the SDK, and on the first call that field would otherwise still
        // be null.
        initListeners();
        loadRewardVideoAd();
    }

    // ================= 广告加载与展示 =================
    private static void loadRewardVideoAd() {
        // 1 竖屏，2 横屏
        int orientation = 1;
        if (mActivity != null) {
            // The orientation is read at request time. ORIENTATION_LANDSCAPE maps to 2, and every
            // other value, including undefined, maps to 1.
            int currentOrientation = mActivity.getResources().getConfiguration().orientation;
            orientation = currentOrientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        }
        Log.i(TAG, "屏幕方向: " + orientation);

        // This map becomes the mediation extra under gromoreExtra; with an agent of "a b" the JSON
        // is {"package_campaign":"a+b"} because values are URL-encoded.
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("package_campaign", AppConfig.agent);
        String extraJson = hashMapToJson(extraMap);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mMediaId)
                .setUserID(AppConfig.openid)
                .setOrientation(orientation)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                .setExtraObject("gromoreExtra", extraJson).build())
                .build();

        // A new TTAdNative is made for each request, and results arrive later on
        // mRewardVideoListener.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        adNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }

    private static void initListeners() {
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "加载失败: code=" + code + ", msg=" + message);
                if (mExternalListener != null) {
                    // The caller is told before release(), while mExternalListener is still set,
                    // because release() nulls it.
                    mExternalListener.onError(code, message);
                }
                release();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i(TAG, "广告加载成功");
                // The ad is only stored here; display waits for the cached callback, which passes
                // the ad again.
                mTTRewardVideoAd = ad;
                // 可在此处回调给外部
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "视频缓存完成");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.i(TAG, "视频缓存完成，准备展示");
                mTTRewardVideoAd = ad;
                // This is the only call in the class that starts display, so the ad is shown only
                // after it is cached.
                showRewardVideoAd();
            }
        };

        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "广告展示");
                if (mExternalListener != null) {
                    mExternalListener.onAdShow();
                }
                // The pullup log is sent on each onAdShow, after the caller's callback.
                submitAdLog("pullup",requestId,mMediaId,"");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "广告点击");
                if (mExternalListener != null) {
                    mExternalListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "广告关闭");
                if (mExternalListener != null) {
                    mExternalListener.onAdClose();
                }
                // Close, video error and load error end the flow through release(). Completion,
                // reward and skip leave it open: a skipped ad is still shown until it closes.
                release();
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "视频播放完成");
                if (mExternalListener != null) {
                    mExternalListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                Log.e(TAG, "视频播放错误");
                if (mExternalListener != null) {
                    mExternalListener.onVideoError();
                }
                release();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message) {
                // This is only logged; the reward reaches the caller through onRewardArrived
                // instead.
                Log.i(TAG, "奖励验证: valid=" + rewardVerify);
                // 可在此处回发给服务器验证
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.i(TAG, "奖励发放: valid=" + isRewardValid);
                if (mExternalListener != null) {
                    mExternalListener.onRewardArrived(isRewardValid, rewardType, extraInfo);
                }
                // The finish log is sent whether isRewardValid is true or false.
                submitAdLog("finish",requestId,mMediaId,"");
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "视频跳过");
                if (mExternalListener != null) {
                    mExternalListener.onSkippedVideo();
                }
            }
        };
    }

    private static void showRewardVideoAd() {
        // If the SDK passes a null ad to the cached callback, the caller gets -2 and the flow
        // ends.
        if (mTTRewardVideoAd == null) {
            Log.e(TAG, "广告对象为空，无法展示");
            if (mExternalListener != null) {
                mExternalListener.onError(-2, "广告未准备好");
            }
            release();
            return;
        }
        // The Activity may have finished while loading; in that case the caller gets -3 instead of
        // a show.
        if (mActivity != null && !mActivity.isFinishing()) {
            // The shared interaction listener is attached before showing, so events from this
            // display go to it.
            mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
            mTTRewardVideoAd.showRewardVideoAd(mActivity);
        } else {
            Log.e(TAG, "Activity 无效，无法展示");
            if (mExternalListener != null) {
                mExternalListener.onError(-3, "Activity is finishing");
            }
            release();
        }
    }

    /**
     * 释放资源
     */
    private static void release() {
        // The mediation resources of the current ad are destroyed, then the ad, Activity and
        // caller are dropped. The SDK listeners, slot id and requestId stay until the next call
        // replaces them.
        if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
            mTTRewardVideoAd.getMediationManager().destroy();
        }
        mTTRewardVideoAd = null;
        mActivity = null;
        mExternalListener = null;
        isAdProcessing = false;
    }

    /**
     * 上报广告事件
     * @param event 事件类型
     */
    private static void submitAdLog(String event,String requestId, String primeRit, String mediationRit){
        // The returned task is kept in adLogTask. Both results are ignored, so a failed report
        // never affects the ad flow.
        adLogTask = JmhyApi.get().starAdlog(event,requestId, primeRit, mediationRit, new ApiRequestListener() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(int errorMessageId) {

            }
        });
    }

    private static String hashMapToJson(HashMap<String, Object> map) {
        // Builds a flat JSON object by joining strings. Each value is URL-encoded UTF-8 text in
        // quotes, and a null value becomes an empty string.
        String string = "{";
        for (Map.Entry<String, Object> e : map.entrySet()) {
            string += "\"" + e.getKey() + "\":";
            String val = e.getValue() == null ? "" : e.getValue().toString();
            try {
                string += "\"" + URLEncoder.encode(val, "UTF-8") + "\",";
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        // Cuts the comma after the last pair; this needs at least one entry, which the single
        // entry from loadRewardVideoAd provides.
        string = string.substring(0, string.lastIndexOf(",")) + "}";
        return string;
    }
}
