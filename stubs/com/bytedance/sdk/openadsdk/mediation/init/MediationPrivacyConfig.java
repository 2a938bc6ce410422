package com.bytedance.sdk.openadsdk.mediation.init;

/** Stand-in for the ad SDK's MediationPrivacyConfig (the real SDK is not rebuilt): only the members this project calls. */
public abstract class MediationPrivacyConfig {
    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return false;
    }
}
