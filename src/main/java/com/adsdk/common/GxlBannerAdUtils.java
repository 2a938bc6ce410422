/*
 * Loads one express banner ad through the ad SDK for the id stored under config key "bvid", puts
 * its view into a container the caller supplies, and reports back through a GxlBannerAdListener.
 * All state lives in static fields, so each showBannerAd call replaces the listener, media id and
 * request id of the call before it. showBannerAd logs "click", builds the slot and rebuilds the
 * listeners, then starts the load. The load callback passes the first ad to showBannerView.
 * showBannerView attaches the show and dislike callbacks, swaps the ad view into the container and
 * destroys the banner it replaces. The "click", "pullup" and "finish" log events all carry the
 * same request id.
 */
package com.adsdk.common;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.config.TTAdManagerHolder;
import com.adsdk.utils.UIUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.jalrirel.config.AppConfig;
import com.jalrirel.http.ApiAsyncTask;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.sdk.JmhyApi;
import com.jalrirel.utils.ConfigUtils;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class GxlBannerAdUtils {
    private static final String TAG = "GxlBannerAdUtils";
    /**
     * Starts as "" and is kept when the config is null, so a call without config reuses the
     * previous id.
     */
    private static String mMediaId = "";
    /**
     * The banner whose view was last added to a container; showBannerView destroys it when a
     * different ad replaces it, and the dislike handler clears it.
     */
    private static TTNativeExpressAd mBannerAd;
    /**
     * Read by every callback when it fires, so callbacks from an earlier load report to the
     * listener of the newest showBannerAd call.
     */
    private static GxlBannerAdListener mGxlBannerAdListener;
    private static TTAdNative.NativeExpressAdListener mBannerListener;
    private static TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private static TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    public static ApiAsyncTask adLogTask;
    /**
     * A new value is made for each showBannerAd call, so one load's three log events can be
     * matched with each other.
     */
    private static String requestId;

    /**
     * width and height are in dp and are converted to pixels for the slot; the method returns at
     * once and results arrive later through adListener.
     */
    public static void showBannerAd(final Activity activity, final ViewGroup adContainer, int width, int height, GxlBannerAdListener adListener ) {
        mGxlBannerAdListener=adListener;
        JSONObject jsonObject = ConfigUtils.getConfigData(activity);
        if (null != jsonObject) {
            // optString gives "" when "bvid" is absent, and that empty value then becomes the
            // slot's code id.
            mMediaId = jsonObject.optString("bvid");
        }
        requestId=UUID.randomUUID().toString();
        // Logged before the load starts, so the request is recorded even when loading later fails.
        submitAdLog("click",requestId,mMediaId,"");
        //创建AdSlot对象
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mMediaId)
                .setImageAcceptedSize(UIUtils.dp2px(activity, width), UIUtils.dp2px(activity, height))
                .setUserID(AppConfig.openid)
                .build();

        TTAdNative adNativeLoader = TTAdManagerHolder.get().createAdNative(activity);
        // Built before the load call so that mBannerListener is set when it is passed in, and the
        // callbacks capture this call's activity and container.
        initListeners(activity,adContainer);
        //加载广告
        if(adNativeLoader!=null){
            adNativeLoader.loadBannerExpressAd(adSlot, mBannerListener);
        }


    }
    /**
     * Runs again on every showBannerAd call, so the load callback always targets the current
     * activity and container.
     */
    private static void initListeners(final Activity activity, final ViewGroup adContainer) {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "banner load fail: " + "errCode: " + code + ", errMsg: " + message);
                mGxlBannerAdListener.onError(code,message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list reaches the caller as error code 100; when the list has
                // several ads, only the first is shown.
                if (ads == null || ads.size() <= 0) {
                    Log.d(TAG, "banner load success, but list is null");
                    mGxlBannerAdListener.onError(100,"接口正常，但是没有广告返回");
                    return;
                }
                Log.d(TAG, "banner load success");
                showBannerView(activity,ads.get(0),adContainer);
            }
        };

        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdShow(View ad, int type) {
                Log.d(TAG, "banner showed");
            }

            @Override
            public void onAdClicked(View ad, int type) {
                Log.d(TAG, "banner clicked");
            }

            @Override
            public void onRenderFail(View ad, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View ad, float width, float height) {
            }
        };
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                Log.d(TAG, "banner closed");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        };
    }
    /**
     * Does nothing, and fires no caller callback, when the ad or the container is null.
     */
    private static void showBannerView(Activity activity, final TTNativeExpressAd mTTAd, final ViewGroup container){
        if(mTTAd==null||container==null){
            return;
        }
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View views, int type) {
                Log.d(TAG, "onAdClicked 广告点击");
            }

            @Override
            public void onAdShow(View views, int type) {
                MediationBaseManager manager = mTTAd.getMediationManager();
                if (manager!=null && manager.getShowEcpm()!=null) {
                    // 读取展示时的ecpm信息
                    MediationAdEcpmInfo adEcpm = manager.getShowEcpm();
                    adEcpm.getEcpm();
                    adEcpm.getSdkName();
                    adEcpm.getSlotId();
                }
                // "pullup" is logged each time the SDK reports a show, under the request id of the
                // most recent showBannerAd call.
                submitAdLog("pullup",requestId,mMediaId,"");
            }

            @Override
            public void onRenderFail(View views, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View views, float width, float height) {
            }
        });
        mTTAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // The caller hears of the close first; then the view is removed and the ad
                // destroyed.
                mGxlBannerAdListener.onAdClose();
                container.removeAllViews();
                if (mTTAd.getMediationManager() != null) {
                    mTTAd.getMediationManager().destroy();
                }
                // Cleared so that the next showBannerView does not call destroy a second time on
                // this ad.
                mBannerAd = null;

                Log.d(TAG, "onSelected dislike按钮");
                submitAdLog("finish",requestId,mMediaId,"");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel");
            }

            @Override
            public void onShow() {
            }
        });


        // If the ad gives no view, nothing is added and the caller's onAdShow is not called.
        View adView = mTTAd.getExpressAdView();
        if (adView!=null){
            // Empties the container first so it holds only this banner.
            container.removeAllViews();
            container.addView(adView);
            // The banner that this one replaces is destroyed.
            if (mBannerAd != null && mBannerAd != mTTAd && mBannerAd.getMediationManager() != null) {
                mBannerAd.getMediationManager().destroy();
            }
            mBannerAd = mTTAd;
            // Fires when the view is added, which is separate from the SDK's show callback that
            // logs "pullup".
            mGxlBannerAdListener.onAdShow();
        }
    }

    /**
     * The request result is ignored. adLogTask only keeps the most recent task.
     */
    private static void  submitAdLog(String act, String requestId,String primeRit, String mediationRit){
        // In this file act is "click", "pullup" or "finish", primeRit is the media id and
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
