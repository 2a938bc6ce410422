/*
 * init only keeps the config; start posts success, or fail 4000 when no config was given.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the ad SDK's TTAdSdk (the real SDK is not rebuilt): only the members this project calls. */
public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static TTAdConfig config;
    private static boolean ready;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(final Callback callback) {
        final boolean initialized = config != null;
        StandIn.post(() -> {
            ready = ready || initialized;
            if (initialized) {
                callback.success();
            } else {
                callback.fail(4000, "not init");
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
