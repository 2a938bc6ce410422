/*
 * Shows a full-screen splash ad and reports its progress to a logging API. onCreate reads the ad
 * slot id from stored config, makes a fresh request id, reports "click", then loads the ad. When
 * the ad renders, its view goes into the container and "pullup" is reported. When the ad closes,
 * "finish" is reported and the activity ends. A load or render failure ends the activity with no
 * report. All three reports share the static requestId, so they can be matched to one another.
 */
package com.adsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.adsdk.config.TTAdManagerHolder;
import com.adsdk.utils.UIUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.jalrirel.config.AppConfig;
import com.jalrirel.http.ApiAsyncTask;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.sdk.JmhyApi;
import com.jalrirel.utils.ConfigUtils;

import java.util.UUID;

import org.json.JSONObject;

public class GxlMediationSplashActivity extends Activity {
    private static final String TAG = "GxlMediationSplashActivity";
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;
    private CSJSplashAd mCsjSplashAd;
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;
    private FrameLayout mSplashContainer;
    /**
     * Stays null when no config data exists, and that null is then passed as the ad code id.
     */
    private String mMediaId = null;
    /**
     * Static, so a newly created instance overwrites it and every later report uses the newest
     * value.
     */
    private static String requestId;
    /**
     * Holds only the most recent log task, because each submitAdLog call replaces it.
     */
    public static ApiAsyncTask adLogTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window features requested
        // after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppConfig.resourceId(this,"gxl_activity_splash", "layout"));
        mSplashContainer = findViewById(AppConfig.resourceId(this,"fl_content", "id"));
        JSONObject advertisementData = ConfigUtils.getConfigData(this);
        if(advertisementData!=null){
            mMediaId = advertisementData.optString("sid");
        }
        requestId = UUID.randomUUID().toString();
        submitAdLog("click", requestId, mMediaId,"");
        loadAndShowSplashAd();
    }

    private void loadAndShowSplashAd() {
        AdSlot splashSlot = new AdSlot.Builder()
                .setCodeId(mMediaId)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(this), UIUtils.getScreenHeightInPx(this))
                .setUserID(AppConfig.openid)
                .build();
        TTAdNative ttAdManager = TTAdManagerHolder.get().createAdNative(this);
        // Builds the listeners before the load starts, so the load callback passed below is not
        // null.
        initListeners();
        if (ttAdManager != null) {
            // The last argument is the load timeout, 4500 ms. If no native ad object was created,
            // nothing loads and the activity stays open.
            ttAdManager.loadSplashAd(splashSlot, mCSJSplashAdListener, 4500);
        }
    }

    private void initListeners() {
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            public void onSplashLoadSuccess() {
                Log.d(TAG, "splash load success");
            }

            //开屏广告加载失败回调
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                Log.d(TAG, "splash load fail, errCode: " + error.getCode() + ", errMsg: " + error.getMsg());
                finish();
            }

            //开屏广告成功回调
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.d(TAG, "splash render success");
                mCsjSplashAd = csjSplashAd;
                // Attaches the close/click listener before the view is shown, so the close
                // callback can finish the activity.
                csjSplashAd.setSplashAdListener(mCSJSplashInteractionListener);

                View view = csjSplashAd.getSplashView();
                // Detaches the view from any earlier parent first, because addView throws for a
                // view that already has one.
                UIUtils.removeFromParent(view);
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(view);
                submitAdLog("pullup", requestId, mMediaId,"");
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

            }

            //开屏广告渲染失败回调
            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                Log.d(TAG, "splash render fail, errCode: " + error.getCode() + ", errMsg: " + error.getMsg());
                finish();
            }
        };

        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                Log.d(TAG, "splash show");
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                Log.d(TAG, "splash click");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                submitAdLog("finish", requestId, mMediaId,"");
                // As the log texts show, the close type is 1 for skip, 2 for countdown end and 3
                // for click-through; the activity finishes in every case.
                if (i == 1) {
                    Log.d(TAG, "开屏广告点击跳过");
                } else if (i == 2) {
                    Log.d(TAG, "开屏广告点击倒计时结束");
                } else if (i == 3) {
                    Log.d(TAG, "点击跳转");
                }
                finish();
            }
        };
    }

    //错误回调
    public void onError(int code, String message) {
        Log.d(TAG, "feed load fail, errCode: " + code + ", errMsg: " + message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the cleanup when no ad was rendered or the ad has no mediation manager.
        if (mCsjSplashAd != null && mCsjSplashAd.getMediationManager() != null) {
            mCsjSplashAd.getMediationManager().destroy();
        }
    }


    //广告动作处理
    private static void submitAdLog(String actionType, String requestId,String primeRit,String mediationRit) {
        // Fire and forget: both callbacks are empty, so a failed report is neither retried nor
        // surfaced.
        adLogTask = JmhyApi.get().starAdlog(actionType, requestId, primeRit, mediationRit, new ApiRequestListener() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(int errcode) {

            }

        });

    }
}
