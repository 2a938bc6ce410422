package com.bytedance.sdk.openadsdk.mediation.manager;

/** Stand-in for the ad SDK's MediationBaseManager (the real SDK is not rebuilt): only the members this project calls. */
public class MediationBaseManager {
    private final MediationAdEcpmInfo showEcpm;

    /** No ad network serves the stand-in ads, so the price is "0" and the network "none". */
    public MediationBaseManager(String slotId) {
        this.showEcpm = new MediationAdEcpmInfo("0", "none", slotId);
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    /** Nothing is held, so there is nothing to release. */
    public void destroy() {
    }
}
