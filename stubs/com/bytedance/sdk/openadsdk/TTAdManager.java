/*
 * Ads load with no network request and never time out, unlike the real SDK, which fetches them
 * from its servers. Each load with a code id posts its success callbacks to the main looper in
 * order, and a null slot or empty code id posts a single error instead.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;

/** Stand-in for the ad SDK's TTAdManager (the real SDK is not rebuilt): only the members this project calls. */
public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new AdNative(context);
    }

    /** Loads every ad with a code id at once; an empty code id fails through the listener. */
    private static final class AdNative implements TTAdNative {
        private final Context context;

        AdNative(Context context) {
            this.context = context;
        }

        @Override
        public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeoutMs) {
            if (StandIn.noCodeId(slot)) {
                StandIn.post(() -> listener.onSplashLoadFail(
                        new CSJAdError(StandIn.EMPTY_CODE_ID, StandIn.EMPTY_CODE_ID_MSG)));
                return;
            }
            final CSJSplashAd ad = new CSJSplashAd(context, slot.getCodeId());
            StandIn.post(() -> listener.onSplashLoadSuccess(ad));
            StandIn.post(() -> listener.onSplashRenderSuccess(ad));
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
            if (StandIn.noCodeId(slot)) {
                StandIn.post(() -> listener.onError(StandIn.EMPTY_CODE_ID, StandIn.EMPTY_CODE_ID_MSG));
                return;
            }
            final TTNativeExpressAd ad = new TTNativeExpressAd(context, slot);
            StandIn.post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(ad)));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
            if (StandIn.noCodeId(slot)) {
                StandIn.post(() -> listener.onError(StandIn.EMPTY_CODE_ID, StandIn.EMPTY_CODE_ID_MSG));
                return;
            }
            final TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.getCodeId());
            StandIn.post(() -> listener.onFullScreenVideoAdLoad(ad));
            StandIn.post(() -> listener.onFullScreenVideoCached());
            StandIn.post(() -> listener.onFullScreenVideoCached(ad));
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
            if (StandIn.noCodeId(slot)) {
                StandIn.post(() -> listener.onError(StandIn.EMPTY_CODE_ID, StandIn.EMPTY_CODE_ID_MSG));
                return;
            }
            final TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId());
            StandIn.post(() -> listener.onRewardVideoAdLoad(ad));
            StandIn.post(() -> listener.onRewardVideoCached());
            StandIn.post(() -> listener.onRewardVideoCached(ad));
        }
    }
}
