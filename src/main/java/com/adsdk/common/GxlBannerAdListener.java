/*
 * Callbacks GxlBannerAdUtils sends to its caller: the banner is shown, closed through dislike, or
 * fails with a code and message.
 */
package com.adsdk.common;

public interface GxlBannerAdListener {


    public void onAdClose();

    public void onAdShow();

    public void onError(int code, String message);


}
