/*
 * Static entry points that hand requests to UrlHttpUtil: a POST of form parameters and a GET, each
 * reporting through a CallBackString.
 */
package com.bravavan.data.sdk;

import android.content.Context;

import com.bravavan.data.httpnew.CallBackString;
import com.bravavan.data.httpnew.UrlHttpUtil;

import java.util.HashMap;

public class WebApi {

    /**
     * Public and non-final, so any caller can change the endpoint that SDK.startdataAD posts to.
     */
    public static String AdsNotify = "https://log.collector.example/log";

    public static void startThreadPostRequest(final Context context, final String url,
                                           final CallBackString handler, final HashMap<String, String> params) {

        UrlHttpUtil.post(context,url, params, handler);

    }

    //Get请求
    public static void startThreadRequest(final Context context, final String url, final CallBackString handler) {

        UrlHttpUtil.get(context,url, handler);

    }

}
