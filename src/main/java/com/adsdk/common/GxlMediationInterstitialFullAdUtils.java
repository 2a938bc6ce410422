/*
 * Loads and shows one full-screen video ad for the id under config key "fsvid" and forwards the
 * SDK's callbacks to a caller listener. Only one request may run at a time. isAdProcessing is set
 * after the public showInterstitialFullAd checks pass, and release clears it. release runs on the
 * load and show failure paths and on close. Control passes from the public method to
 * loadInterstitialFullAd, then to mFullScreenVideoListener, which stores the ad. When the video is
 * cached, the parameterless showInterstitialFullAd attaches mFullScreenVideoAdInteractionListener
 * and shows the ad. The activity, the listener and the ad are shared through static fields, and
 * the "click", "pullup" and "finish" log events share one request id.
 */
package com.adsdk.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.adsdk.config.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jalrirel.config.AppConfig;
import com.jalrirel.http.ApiAsyncTask;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.sdk.JmhyApi;
import com.jalrirel.utils.ConfigUtils;

import java.util.UUID;

import org.json.JSONObject;

public class GxlMediationInterstitialFullAdUtils {
    private static final String TAG = "GxlMediationInterstitialFullAd";
    /**
     * Held from the request until release, which nulls it so the static field does not keep the
     * activity after the flow ends.
     */
    private static Activity mActivity;
    private static GxlFullScreenVideoAdInteractionListener mExternalListener;
    private static TTFullScreenVideoAd mTTFullScreenVideoAd;
    /**
     * Stays null until the first config read and is kept from the previous call when the config is
     * null.
     */
    private static String mMediaId;

    // 防止并发调用
    private static boolean isAdProcessing = false;

    public static ApiAsyncTask adLogTask;
    private static String requestId;

    public static void showInterstitialFullAd(Activity activity, GxlFullScreenVideoAdInteractionListener listener) {
        // 防止重复调用（并发保护）
        if (isAdProcessing) {
            Log.w(TAG, "广告正在加载或展示中，请勿重复调用");
            if (listener != null) {
                listener.onError(-5, "广告正在加载或展示中，请勿重复调用");
            }
            return;
        }

        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "Activity is null or finishing");
            if (listener != null) {
                listener.onError(-1, "Activity is invalid");
            }
            return;
        }
        // Generated only after both guards pass, so a rejected call cannot overwrite the id of the
        // flow that is running.
        requestId=UUID.randomUUID().toString();
        JSONObject jsonObject = ConfigUtils.getConfigData(activity);
        if (null != jsonObject) {
            mMediaId = jsonObject.optString("fsvid");
        }
        // Set before the load because the SDK callbacks read the activity and the listener from
        // these static fields.
        isAdProcessing = true;
        mActivity = activity;
        mExternalListener = listener;
        submitAdLog("click",requestId,mMediaId,"");
        loadInterstitialFullAd();
    }

    private static void loadInterstitialFullAd() {
        // 动态获取当前屏幕方向：1 竖屏，2 横屏
        int screenOrientation = 1;
        if (mActivity != null) {
            Resources resources = mActivity.getResources();
            Configuration configuration = resources.getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenOrientation = 2;
            }
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mMediaId)
                .setOrientation(screenOrientation)  // 动态设置方向
                .setUserID(AppConfig.openid)
                .build();
        Log.i(TAG, "屏幕方向: " + screenOrientation);

        TTAdNative adNativeLoader = TTAdManagerHolder.get().createAdNative(mActivity);
        if (adNativeLoader == null) {
            Log.e(TAG, "TTAdNative is null");
            if (mExternalListener != null) {
                mExternalListener.onError(-2, "SDK not initialized");
            }
            // Clears the flag so a later call is not rejected with -5.
            release();
            return;
        }

        // The result arrives later in mFullScreenVideoListener.
        adNativeLoader.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
    }

    /**
     * Called from the cached callback; it checks the ad and the activity again because the
     * activity may have begun finishing while the ad loaded, and it reports -3 or -4.
     */
    private static void showInterstitialFullAd() {
        if (mTTFullScreenVideoAd == null) {
            Log.e(TAG, "广告对象为空，无法展示");
            if (mExternalListener != null) {
                mExternalListener.onError(-3, "Ad not ready");
            }
            release();
            return;
        }

        if (mActivity == null || mActivity.isFinishing()) {
            Log.e(TAG, "Activity 无效，无法展示");
            if (mExternalListener != null) {
                mExternalListener.onError(-4, "Activity is finishing");
            }
            release();
            return;
        }

        // 设置视频广告播放监听回调
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        // 在获取到广告后展示
        mTTFullScreenVideoAd.showFullScreenVideoAd(mActivity);
    }

    /**
     * 释放所有资源，避免内存泄漏
     */
    private static void release() {
        if (mTTFullScreenVideoAd != null) {
            if (mTTFullScreenVideoAd.getMediationManager() != null) {
                mTTFullScreenVideoAd.getMediationManager().destroy();
            }
            mTTFullScreenVideoAd = null;
        }
        mActivity = null;
        mExternalListener = null;
        isAdProcessing = false;
    }


    /**
     * A single static instance serves every request and reads the static fields when each callback
     * fires.
     */
    private static final TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Log.e(TAG, "加载失败: code=" + code + ", msg=" + message);
            if (mExternalListener != null) {
                mExternalListener.onError(code, message);
            }
            // The error is forwarded before release, because release nulls mExternalListener.
            release();
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            Log.d(TAG, "广告加载成功");
            // Only stores the ad; showing waits for onFullScreenVideoCached with the ad.
            mTTFullScreenVideoAd = ad;
        }

        @Override
        public void onFullScreenVideoCached() {
            // This variant only logs; the variant that receives the ad drives the show.
            Log.d(TAG, "视频缓存完成 (无参回调)");
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            Log.d(TAG, "视频缓存完成，准备展示");
            mTTFullScreenVideoAd = ad;
            showInterstitialFullAd();
        }
    };
    /**
     * Each callback checks mExternalListener for null because release may already have cleared it.
     */
    private static final TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener
            = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.d(TAG, "广告展示");
            if (mExternalListener != null) {
                mExternalListener.onAdShow();
            }
            // "pullup" is logged on every show callback.
            submitAdLog("pullup",requestId,mMediaId,"");
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG, "广告点击");
            if (mExternalListener != null) {
                mExternalListener.onAdVideoBarClick();
            }
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "广告关闭");
            if (mExternalListener != null) {
                mExternalListener.onAdClose();
            }
            // Runs after the caller is told of the close, since it nulls the listener.
            release();
            submitAdLog("finish",requestId,mMediaId,"");
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "视频播放完成");
            if (mExternalListener != null) {
                mExternalListener.onVideoComplete();
            }
        }

        @Override
        public void onSkippedVideo() {
            Log.d(TAG, "视频跳过");
            if (mExternalListener != null) {
                mExternalListener.onSkippedVideo();
            }
            // The skipped ad is still shown; onAdClose ends the flow.
        }
    };
    /**
     * The request result is ignored. adLogTask only keeps the most recent task.
     */
    private static void  submitAdLog(String act, String requestId,String primeRit, String mediationRit){
        // In this file act is "click", "pullup" or "finish", primeRit is the "fsvid" media id and
        // mediationRit is always "".
        adLogTask = JmhyApi.get().starAdlog(act, requestId,primeRit, mediationRit, new ApiRequestListener() {
            @Override
            public void onSuccess(Object response) {


            }

            @Override
            public void onError(int status) {


            }

        });
    }

}
