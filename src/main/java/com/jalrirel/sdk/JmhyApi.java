/*
 * Builds the parameter maps for ad events and ad errors and passes them to
 * WebApi.startThreadRequest with the session's appKey, returning the task that WebApi gives back.
 * One shared instance is reached through get(). openid is read at call time, so an event sent
 * before login carries whatever AppConfig.openid holds then.
 */
package com.jalrirel.sdk;

import com.jalrirel.config.AppConfig;
import com.jalrirel.config.WebApi;
import com.jalrirel.http.ApiAsyncTask;
import com.jalrirel.http.ApiRequestListener;

import java.util.HashMap;

/**
 * Sends the ad events and ad errors to the SDK's server.
 */
public class JmhyApi {

    /**
     * Created eagerly at class load, so get() never returns null.
     */
    private static final JmhyApi instance = new JmhyApi();

    public static JmhyApi get() {
        return instance;
    }

    public ApiAsyncTask starAdlog(String event_type, String trace_id, String prime_rit, String mediation_rit,
                                  ApiRequestListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", AppConfig.openid);
        params.put("event_type", event_type);
        params.put("trace_id", trace_id);
        params.put("prime_rit", prime_rit);
        params.put("mediation_rit", mediation_rit);
        // Every argument is put into the map unchanged, including nulls.
        return WebApi.startThreadRequest(WebApi.ACTION_AD_REPORT, listener, params, AppConfig.appKey);
    }

    public ApiAsyncTask starAdlogerror(String trace_id, String prime_rit, String error_stage, String error_code,
                                       String error_message, String raw_error, String channel_sdk_version,
                                       ApiRequestListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", AppConfig.openid);
        params.put("trace_id", trace_id);
        params.put("prime_rit", prime_rit);
        params.put("error_stage", error_stage);
        // The error code goes out as the string it was given, unparsed.
        params.put("error_code", error_code);
        params.put("error_message", error_message);
        params.put("raw_error", raw_error);
        params.put("channel_sdk_version", channel_sdk_version);
        return WebApi.startThreadRequest(WebApi.ACTION_AD_ERROR, listener, params, AppConfig.appKey);
    }
}
