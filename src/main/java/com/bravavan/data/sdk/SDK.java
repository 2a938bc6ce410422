/*
 * Builds and sends the signed report request. startdataAD fills one map with four fields and
 * serialises it to JSON. It passes that JSON through Base64.encode into "context", then adds the
 * timestamp and a sign over the same map. Finally it posts these three fields to WebApi.AdsNotify.
 */
package com.bravavan.data.sdk;

import android.content.Context;

import com.bravavan.data.httpnew.CallBackString;
import com.jalrirel.utils.Base64;

import java.util.HashMap;

public class SDK {

  /**
   * Created on the first get() call, with no locking.
   */
  private static SDK instance;

  private SDK() {}

  public static SDK get() {
    if (instance == null) {
      instance = new SDK();
    }
    return instance;
  }


    public void startdataAD(Context context,String log_type,String agreement,String packageCampaign,
                            final CallBackString listener) {
        HashMap<String, String> signedParamsMap = new HashMap<String, String>();
        HashMap<String, String> postParamsMap = new HashMap<String, String>();
        HashmapToJson hashmapToJson = new HashmapToJson();

        // Seconds since the epoch as a decimal string; the same value goes into the map, the post
        // fields and the sign.
        String timeStamp = (System.currentTimeMillis() / 1000) + "";
        signedParamsMap.put("package_campaign", packageCampaign);
        // Concatenation turns a null log_type or agreement into the text "null", while a null
        // packageCampaign stays null and is written as "".
        signedParamsMap.put("log_type", log_type +"");
        signedParamsMap.put("agreement", agreement +"");
        signedParamsMap.put("timestamp", timeStamp);

        postParamsMap.put("context", Base64.encode(hashmapToJson.toJson(signedParamsMap).getBytes()));
        postParamsMap.put("timestamp", timeStamp);

        // signedParamsMap already holds timestamp, so it enters the sign twice: once as a pair and
        // once appended at the end.
        String sign = hashmapToJson.getSign(signedParamsMap, timeStamp);
        postParamsMap.put("sign", sign);
        WebApi.startThreadPostRequest(context, WebApi.AdsNotify, listener, postParamsMap);
    }


}
