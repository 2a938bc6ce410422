package com.jalrirel.sdk;

import com.jalrirel.model.GXLPaymentInfo;

/**
 * The order that the SDK's own pay is working on.
 */
public class PayDataRequest {

    private static GXLPaymentInfo mPayInfo;

    public static void setmPayInfo(GXLPaymentInfo payInfo) {
        mPayInfo = payInfo;
    }
}
