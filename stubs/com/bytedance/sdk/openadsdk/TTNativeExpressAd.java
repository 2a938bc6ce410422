/*
 * The banner is a placeholder text view, not a loaded ad. Its first attach to a window posts
 * render success with the slot's requested size and then onAdShow; any click posts a dislike
 * choice, and onAdClicked is never called.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/** Stand-in for the ad SDK's TTNativeExpressAd (the real SDK is not rebuilt): only the members this project calls. */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final MediationBaseManager mediationManager;
    private ExpressAdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View adView;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        this.mediationManager = new MediationBaseManager(slot.getCodeId());
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** The placeholder banner; a click on it is the viewer closing it (a dislike). */
    public View getExpressAdView() {
        if (adView == null) {
            final View view = StandIn.placeholder(context, "Ad  \u2715 Close");
            view.setOnClickListener(v -> StandIn.post(() -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "close", false);
                }
            }));
            StandIn.onFirstAttach(view, () -> {
                StandIn.post(() -> {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, slot.width, slot.height);
                    }
                });
                StandIn.post(() -> {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, 1);
                    }
                });
            });
            adView = view;
        }
        return adView;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
