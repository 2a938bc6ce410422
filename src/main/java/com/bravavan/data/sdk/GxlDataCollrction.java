/*
 * Sends one data report and turns the HTTP result into a single CallbackListener outcome. It reads
 * the channel agent from the SDK parameters and hands it, with log_type and agreement, to
 * SDK.startdataAD. It then maps the reply: a JSON body whose code is "0" means success, and
 * anything else means failure. Every failure path shown here ends in a call to Fail.
 */
package com.bravavan.data.sdk;

import android.content.Context;
import android.util.Log;

import com.bravavan.data.httpnew.CallBackString;
import com.jalrirel.model.SdkParams;
import com.jalrirel.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GxlDataCollrction {


    /**
     * 上报数据
     */
    public static void reportedData(Context mContext,String log_type,String agreement,  CallbackListener adListener) {
        try {
            // An exception here, or one thrown while the request is being started, falls to the
            // outer catch and is reported as Fail("fail").
            final SdkParams sdkParams = Utils.getSdkParams(mContext);
            Log.i("kk","渠道号"+sdkParams.agent);
            // The channel agent is sent as package_campaign.
            SDK.get().startdataAD(mContext,log_type,agreement,sdkParams.agent, new CallBackString() {
                @Override
                public void onResponse(String response) {

                    if (response != null) {
                        try {
                            JSONObject js = new JSONObject(response);
                            // optString turns a numeric 0 into "0", so both {"code":0} and
                            // {"code":"0"} succeed; a missing code gives "" and fails.
                            if (js.optString("code").equals("0")) {
                                adListener.Success("success");
                            } else {
                                // A reply without a msg key reaches the listener as Fail("").
                                adListener.Fail(js.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON ends up here.
                            adListener.Fail("fail");
                            e.printStackTrace();
                        }

                    } else {
                        adListener.Fail("fail");
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    adListener.Fail(strMsg);
                }
            });



        } catch (Exception e) {
            adListener.Fail("fail");
        }
    }
}
