/*
 * Builds request bodies for WebApi. Payload fields are put in a map, turned into JSON by
 * HashmapToJson, and wrapped with the access token and a send time. Login is wrapped twice, so the
 * channel user JSON sits inside the login_data field of the inner payload.
 */
package com.solnotor.sdk.utils;

import com.jalrirel.config.AppConfig;
import com.jalrirel.model.GXLPaymentInfo;
import com.bravavan.data.sdk.HashmapToJson;
import com.netease.yofun.external.data.UserInfo;

import java.util.HashMap;

public class RequestUtils {

    public static HashMap<String, Object> toRequestParams(UserInfo messageinfo) {
        HashMap<String, Object> paramsdata = new HashMap<>();
        HashMap<String, Object> loginParams = new HashMap<>();
        // Channel user fields become a JSON string under login_data, which the private overload
        // serializes again as context.
        paramsdata.put("token", messageinfo.getToken());
        paramsdata.put("nickname", messageinfo.getNickName());
        paramsdata.put("uid", messageinfo.getUid());
        paramsdata.put("gender", messageinfo.getGender());

        loginParams.put("login_data", new HashmapToJson().toJson(paramsdata));
        return toRequestParams(loginParams);
    }

    public static HashMap<String, Object> toRequestParams(GXLPaymentInfo info) {
        HashMap<String, Object> paramsdata = new HashMap<>();
        // Concatenating with "" turns a null value into the string "null". server_name is put as
        // it is and may stay null.
        paramsdata.put("openid", "" + AppConfig.openid);
        paramsdata.put("cp_order_id", "" + info.getCporderid());
        paramsdata.put("order_name", "" + info.getOrdername());
        paramsdata.put("amount", "" + info.getAmount());
        paramsdata.put("role_id", "" + info.getRoleid());
        paramsdata.put("role_name", "" + info.getRolename());
        paramsdata.put("level", "" + info.getLevel());
        paramsdata.put("gender", "" + info.getGender());
        paramsdata.put("server_no", "" + info.getServerno());
        paramsdata.put("server_name", info.getZoneName());
        paramsdata.put("balance", "" + info.getBalance());
        paramsdata.put("power", "" + info.getPower());
        paramsdata.put("vip_level", "" + info.getViplevel());
        paramsdata.put("ext", "" + info.getExt());

        return toRequestParams(paramsdata);
    }


    private static HashMap<String, Object> toRequestParams(HashMap<String, Object> data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", "" + AppConfig.Token);
        // Seconds since the epoch, truncated: 1234567 ms gives "1234".
        params.put("time", "" + (System.currentTimeMillis() / 1000));
        params.put("context", new HashmapToJson().toJson(data));
        return params;
    }

}
