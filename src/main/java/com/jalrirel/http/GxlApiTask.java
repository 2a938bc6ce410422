package com.jalrirel.http;

import com.bravavan.data.httpnew.RealResponse;
import com.bravavan.data.httpnew.UrlHttpUtil;
import com.jalrirel.config.AppConfig;
import com.jalrirel.config.WebApi;
import com.jalrirel.model.MobileUser;
import com.jalrirel.model.PayData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends the params to the url, as POST or GET per WebApi.HttpTypeMap, and tells the listener on
 * this worker thread: a MobileUser for the channel login, a PayData for an order, else the reply's
 * JSON; a failed request gives its HTTP code, or -1.
 */
public class GxlApiTask implements ApiAsyncTask {

    private final String url;
    private final ApiRequestListener listener;
    private final HashMap<String, Object> params;

    public GxlApiTask(String url, ApiRequestListener listener, HashMap<String, Object> params, String appKey) {
        this.url = url;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        Object result;
        String method = "post".equals(WebApi.HttpTypeMap.get(url)) ? "POST" : "GET";
        RealResponse response = UrlHttpUtil.request(method, url, params);
        try {
            if (response.inputStream == null) {
                throw new IllegalStateException("HTTP " + response.code);
            }
            JSONObject reply = new JSONObject(UrlHttpUtil.read(response.inputStream));
            if (url.equals(WebApi.THIRD_PLATFORM_LOGIN)) {
                MobileUser user = new MobileUser(reply);
                if ("0".equals(user.getCode())) {
                    AppConfig.openid = user.getOpenid();
                }
                result = user;
            } else if (url.equals(WebApi.ACTION_CREATE)) {
                result = new PayData(reply);
            } else {
                result = reply;
            }
        } catch (Exception e) {
            listener.onError(response.code > 0 ? response.code : -1);
            return;
        }
        listener.onSuccess(result);
    }
}
