package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/** Stand-in for the ad SDK's CSJSplashAd (the real SDK is not rebuilt): only the members this project calls. */
public class CSJSplashAd {
    /** Close type reported when the countdown ends. */
    private static final int CLOSE_COUNTDOWN_ENDED = 2;
    private static final long DURATION_MS = 3000;

    private final Context context;
    private final MediationBaseManager mediationManager;
    private SplashAdListener listener;
    private View splashView;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(Context context, String codeId) {
        this.context = context;
        this.mediationManager = new MediationBaseManager(codeId);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** The placeholder view; once on screen it shows, then closes when its countdown ends. */
    public View getSplashView() {
        if (splashView == null) {
            splashView = StandIn.placeholder(context, "Ad");
            StandIn.onFirstAttach(splashView, () -> {
                StandIn.post(() -> {
                    if (listener != null) {
                        listener.onSplashAdShow(this);
                    }
                });
                StandIn.postDelayed(() -> {
                    if (listener != null) {
                        listener.onSplashAdClose(this, CLOSE_COUNTDOWN_ENDED);
                    }
                }, DURATION_MS);
            });
        }
        return splashView;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
