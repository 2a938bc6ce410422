/*
 * Imitates the ad SDK's reward video ad. showRewardVideoAd ignores its activity and shows nothing;
 * it posts the show, complete, reward-verify, reward-arrived and close callbacks in that order
 * through StandIn.post.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/** Stand-in for the ad SDK's TTRewardVideoAd (the real SDK is not rebuilt): only the members this project calls. */
public class TTRewardVideoAd {
    private final MediationBaseManager mediationManager;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String codeId) {
        this.mediationManager = new MediationBaseManager(codeId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the video to its end: shown, completed, rewarded, closed. */
    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        StandIn.post(() -> l.onAdShow());
        StandIn.post(() -> l.onVideoComplete());
        StandIn.post(() -> l.onRewardVerify(true, 1, "reward", 0, ""));
        StandIn.post(() -> l.onRewardArrived(true, 0, new Bundle()));
        StandIn.post(() -> l.onAdClose());
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
