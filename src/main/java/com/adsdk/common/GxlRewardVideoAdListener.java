/*
 * Callbacks for a rewarded video ad: show, bar click, close, load error, completion, video error
 * and skip, plus the reward result with its validity, type and an extra Bundle.
 */
package com.adsdk.common;

import android.os.Bundle;

public interface GxlRewardVideoAdListener {

    public void onAdShow();

    public void onAdVideoBarClick();

    public void onAdClose();

    public void onError(int code, String message);

    public void onVideoComplete();

    public void onVideoError();

    public void onRewardArrived(boolean isRewardValid,int rewardType,Bundle extraInfo);

    public void onSkippedVideo();






}
