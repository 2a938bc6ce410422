package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Stand-in helper for the ad SDK (the real SDK is not rebuilt): main-thread posting and placeholder views. */
final class StandIn {
    static final int EMPTY_CODE_ID = 40006;
    static final String EMPTY_CODE_ID_MSG = "empty code id";

    private StandIn() {
    }

    static boolean noCodeId(AdSlot slot) {
        return slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty();
    }

    static void post(Runnable action) {
        postDelayed(action, 0);
    }

    static void postDelayed(Runnable action, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(action, delayMs);
    }

    static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setBackgroundColor(0xFF1565C0);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /** Runs the action once, the first time the view is attached to a window. */
    static void onFirstAttach(View view, final Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
