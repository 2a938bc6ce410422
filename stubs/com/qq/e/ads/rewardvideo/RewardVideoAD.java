package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for the ad SDK's RewardVideoAD (the real SDK is not rebuilt): only the members this project calls. */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    /** An empty position id fails; any other loads and caches at once. */
    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            post(() -> listener.onError(new AdError(40006, "empty position id")));
            return;
        }
        post(() -> {
            loaded = true;
            listener.onADLoad();
        });
        post(() -> listener.onVideoCached());
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    /** Plays the loaded video to its end; the viewer watches and does not click. */
    public void showAD() {
        if (!isValid()) {
            return;
        }
        shown = true;
        final Map<String, Object> rewardInfo = new HashMap<>();
        rewardInfo.put("trans_id", UUID.randomUUID().toString());
        post(() -> listener.onADShow());
        post(() -> listener.onADExpose());
        post(() -> listener.onReward(rewardInfo));
        post(() -> listener.onVideoComplete());
        post(() -> listener.onADClose());
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
