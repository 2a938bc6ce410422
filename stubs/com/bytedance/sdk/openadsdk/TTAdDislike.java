package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's TTAdDislike (the real SDK is not rebuilt): only the members this project calls. */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
