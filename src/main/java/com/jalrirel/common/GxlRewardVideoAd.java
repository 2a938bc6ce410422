package com.jalrirel.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adsdk.common.GxlRewardVideoAdListener;
import com.jalrirel.http.ApiAsyncTask;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.sdk.JmhyApi;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;
import java.util.UUID;

/**
 * 内部广告管理类，基于 GDT SDK 封装了激励视频广告展示与行为追踪逻辑。
 * 通过内部监听器回调将广告事件转发给外部 {@link com.adsdk.common.GxlRewardVideoAdListener}。
 */
public class GxlRewardVideoAd {

    private static final String TAG = "GxlRewardVideoAd";

    /** 激励视频广告实例 */
    private static RewardVideoAD sRewardVideoAD;

    /** 外部监听器，用于回调广告事件 */
    private static GxlRewardVideoAdListener sExternalListener;

    /** 本次广告请求的唯一标识，用于日志追踪 */
    private static String requestId;

    /** 广告错误日志上报异步任务 */
    public static ApiAsyncTask adErrorLogTask;

    /** 广告事件日志上报异步任务 */
    public static ApiAsyncTask adLogTask;

    /**
     * 展示激励视频广告。
     * <p>
     * 通过 GDT SDK 加载激励视频广告并展示，广告事件通过内部监听器转发给外部监听器。
     *
     * @param activity 当前 Activity，用于广告展示的宿主上下文
     * @param posId    广告位 ID
     * @param isVolumn 播放声音，true有声，false无声
     * @param listener 外部广告事件监听器
     */
    public static void showRewardVideoAd(Activity activity, String posId, boolean isVolumn, GxlRewardVideoAdListener listener) {
        Log.i(TAG, "showRewardVideoAd 开始加载激励视频广告, posId=" + posId);
        // Each call overwrites the static requestId, listener and ad instance, so only one ad is
        // tracked at a time. Callbacks from an earlier ad then report under the newest requestId
        // and reach the newest listener.
        requestId = UUID.randomUUID().toString();
        //开始加载广告即上报点击事件
        submitAdLog("click",requestId, GXLAPI.posid,"");
        //外部监听器
        sExternalListener = listener;
        // 初始化 GDT 激励视频广告
        sRewardVideoAD = new RewardVideoAD(activity, posId, new InternalRewardVideoListener(), isVolumn);
        // 加载广告
        sRewardVideoAD.loadAD();
    }

    /**
     * 展示激励视频广告（默认声音开启）。
     *
     * @param activity 当前 Activity，用于广告展示的宿主上下文
     * @param posId    广告位 ID
     * @param listener 外部广告事件监听器
     */
    public static void showRewardVideoAd(Activity activity, String posId, GxlRewardVideoAdListener listener) {
        showRewardVideoAd(activity,posId, true, listener);
    }

    /**
     * 内部广告事件转发监听器。
     * <p>
     * 实现 GDT SDK 的 {@link RewardVideoADListener} 接口，
     * 将 GDT 广告回调转发给外部 {@link com.adsdk.common.GxlRewardVideoAdListener}。
     */
    private static class InternalRewardVideoListener implements RewardVideoADListener {

        @Override
        public void onADLoad() {
            Log.i(TAG, "onADLoad: 广告加载成功");
            if (sExternalListener != null) {
            }
            // 加载成功后立即展示广告
            if (sRewardVideoAD != null && sRewardVideoAD.isValid()) {
                Log.i(TAG, "onADLoad: 广告有效，开始展示");
                sRewardVideoAD.showAD();
            } else {
                Log.w(TAG, "onADLoad: 广告无效，无法展示");
                if (sExternalListener != null) {
                    sExternalListener.onError(-1, "广告无效，无法展示");
                }
            }
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onADShow() {
            Log.i(TAG, "onADShow: 广告页面展示");
            if (sExternalListener != null) {
                sExternalListener.onAdShow();
            }
            //广告页面拉起，上报拉起事件
            submitAdLog("pullup",requestId, GXLAPI.posid,"");
        }

        @Override
        public void onADExpose() {
            Log.i(TAG, "onADExpose: 广告曝光");
        }

        @Override
        public void onReward(Map<String, Object> rewardInfo) {
            Log.i(TAG, "onReward: 达到激励条件，发放奖励");
            if (sExternalListener != null) {
                // 构造奖励事件的 Bundle 数据
                Bundle info = new Bundle();
                info.putString("reward", "reward_arrived");
                // This always reports true with amount 0, and the rewardInfo map is not forwarded.
                sExternalListener.onRewardArrived(true, 0, info);
                //达到激励条件，上报完成事件
                submitAdLog("finish",requestId, GXLAPI.posid,"");
            }
        }

        @Override
        public void onADClick() {
            Log.i(TAG, "onADClick: 广告被点击");
            if (sExternalListener != null) {
                sExternalListener.onAdVideoBarClick();
            }
        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG, "onVideoComplete: 视频播放完成");
            if (sExternalListener != null) {
                sExternalListener.onVideoComplete();
            }
        }

        @Override
        public void onADClose() {
            Log.i(TAG, "onADClose: 广告关闭");

            if (sExternalListener != null) {
                sExternalListener.onAdClose();
            }
            // 清空广告实例
            sRewardVideoAD = null;
        }

        @Override
        public void onError(AdError adError) {
            // A null adError maps to code -1 with a fallback message.
            int errorCode = adError != null ? adError.getErrorCode() : -1;
            String errorMsg = adError != null ? adError.getErrorMsg() : "未知错误";
            Log.e(TAG, "onError: code=" + errorCode + ", msg=" + errorMsg);
            if (sExternalListener != null) {
                sExternalListener.onError(errorCode, errorMsg);
            }
            // 清空广告实例
            sRewardVideoAD = null;
            //上报广告加载错误信息
            submitAdLogerror(requestId, GXLAPI.posid,"load", ""+errorCode,errorMsg, "", "4.690.1560");
        }
    }
    /**
     * 广告事件日志上报
     * event_type 事件类型（pullup，finish，click）
     * trace_id 日志追踪id
     * prime_rit 广告位id
     * mediation_rit 三方聚合广告位ID（如果有就传，没有就不传）
     *
     */

    private static void submitAdLog(String event_type,String trace_id ,String prime_rit ,String mediation_rit){
        // Each call overwrites adLogTask, so it holds only the latest report. The request's
        // result is ignored.
        adLogTask = JmhyApi.get().starAdlog(event_type,trace_id,prime_rit,mediation_rit, new ApiRequestListener() {

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(int code) {
            }
        });
    }
    /**
     * 广告错误日志上报
     * trace_id 日志追踪id
     * prime_rit 广告位id
     * error_stage 出错阶段
     * error_code 错误码
     * error_message 错误信息
     * raw_error 原始错误信息
     * channel_sdk_version 渠道 SDK 版本
     *
     */

    private static void submitAdLogerror(String trace_id ,String prime_rit ,String error_stage,String error_code,String error_message,String raw_error,String channel_sdk_version){
        //错误信息为空时用错误码代替
        if (TextUtils.isEmpty(error_message) ){

            // For example, code "5004" with an empty message sends "5004" as the message.
            error_message = error_code;
        }

        // Each call overwrites adErrorLogTask, and the outcome is only written to the log.
        adErrorLogTask = JmhyApi.get().starAdlogerror(trace_id,prime_rit,error_stage, error_code,error_message, raw_error,channel_sdk_version, new ApiRequestListener() {

            @Override
            public void onSuccess(Object result) {
                Log.i(TAG,"---提交成功--");
            }

            @Override
            public void onError(int code) {
                Log.i(TAG,"---提交失败--");
            }
        });
    }
}
