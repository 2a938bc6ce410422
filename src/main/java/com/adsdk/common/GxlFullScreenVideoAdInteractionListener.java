/*
 * Callbacks the interstitial full-screen video helper forwards to its caller: show, bar click,
 * close, error, completion and skip.
 */
package com.adsdk.common;

public interface GxlFullScreenVideoAdInteractionListener {


    public void onAdShow();

    public void onAdVideoBarClick();

    public void onAdClose();

    public void onError(int code, String message);

    public void onVideoComplete();

    public void onSkippedVideo();






}
