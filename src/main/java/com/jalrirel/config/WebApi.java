/*
 * Builds the server endpoint URLs from one base host, records the HTTP method for most of them,
 * and runs request tasks on a shared thread pool. init must run before any HOST or ACTION_ field
 * is read, because until then those static String fields hold null. startThreadRequest wraps a
 * URL, its parameters and a listener in a GxlApiTask and hands it to the pool. shutdown stops the
 * pool from taking further tasks.
 */
package com.jalrirel.config;

import android.text.TextUtils;

import com.jalrirel.http.ApiAsyncTask;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.http.GxlApiTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebApi{

    private static final String LOGTAG = "WebApi";  
      
    public static String BASE_HOST;
      
    public static String HOST;  
    public static String HOST2;
      
    public static String ACTION_INIT;  
    public static String ACTION_SMS;
    public static String ACTION_USERREGISTER;
    public static String ACTION_USRRLOGIN;
    public static String ACTION_AUTOLOGIN;
    public static String ACTION_GUEST;
    public static String ACTION_PHONE_LOGIN;
    public static String ACTION_PHONE_REGISTER;
    public static String ACTION_CREATE;
    public static String ACTION_REPORT;
    public static String ACTION_LOGINOUT;
	public static String ACTION_BUG;
    public static String ACTION_GETORDERID;
    public static String ACTION_BindWx;
    public static String ACTION_ONLINE;
    public static String ACTION_ORDER;    
    public static String ACTION_ORDER_INFO;
    public static String ACTION_AD_ERROR;
    public static String ACTION_AD_REPORT;

	public static String THIRD_PLATFORM_LOGIN;
	public static String RECHARGE_NOTIFY;
	public static String RECHARGE_GETINFO;



    
    /**
     * Maps a full endpoint URL to its HTTP method; keys are the strings init builds, so lookups
     * only match after init has run with the same host.
     */
    public static Map<String, String> HttpTypeMap = new HashMap<String, String>() ;
    
    /**
     * A null or empty host falls back to the built-in default host; for a base X, HOST becomes
     * X/v1 and HOST2 becomes X/v2.
     */
    public static void init(String mHost) {
    	if(TextUtils.isEmpty(mHost)) {
    		BASE_HOST="https://api.sdk.example";
    	} else {
    		BASE_HOST=mHost;
    	}
    	
    	HOST=BASE_HOST+"/v1";
        HOST2=BASE_HOST+"/v2";
			
        ACTION_INIT=HOST+"/app/init";
        ACTION_SMS=HOST+"/sms/send";
        ACTION_PHONE_LOGIN=HOST+"/user/phone_login";
        ACTION_USERREGISTER=HOST+"/user/account_register";
        ACTION_USRRLOGIN=HOST+"/user/account_login";
        ACTION_AUTOLOGIN=HOST+"/user/auto_login";
        ACTION_PHONE_REGISTER=HOST+"/user/phone_register";
        ACTION_GUEST=HOST+"/user/guest";
        ACTION_CREATE=HOST+"/od/create";
        ACTION_REPORT=HOST+"/role/report";
        ACTION_LOGINOUT=HOST+"/user/loginout";
		ACTION_BUG=HOST+"/report/bug";
        ACTION_ONLINE=HOST+"/role/online";


        THIRD_PLATFORM_LOGIN= HOST+"/user/channel_login";
        RECHARGE_NOTIFY= HOST+"/od/ysdkNotify";
        RECHARGE_GETINFO= HOST+"/channel/get_info";
        ACTION_BindWx=HOST2+"/wechat/getAuthcode";

        // Unlike the other endpoints, the order notify URL sits directly on BASE_HOST with no
        // version segment, e.g. X/notify/order.
        ACTION_ORDER = BASE_HOST+"/notify/order";
        ACTION_GETORDERID = HOST+"/od/get_order_id";
        ACTION_ORDER_INFO = HOST+"/od/get_order_info";
        ACTION_AD_REPORT= HOST+"/report/ad";
        ACTION_AD_ERROR= HOST+"/report/ad_error";
					
        // Calling init again with another host adds new keys but leaves the earlier host's entries
        // in the map.
        HttpTypeMap.put(ACTION_INIT, "post");
        HttpTypeMap.put(ACTION_SMS, "post");
        HttpTypeMap.put(ACTION_PHONE_LOGIN, "post");
        HttpTypeMap.put(ACTION_USERREGISTER, "post");
        HttpTypeMap.put(ACTION_USRRLOGIN, "post");
        HttpTypeMap.put(ACTION_AUTOLOGIN, "post");
        HttpTypeMap.put(ACTION_PHONE_REGISTER, "post");
        HttpTypeMap.put(ACTION_GUEST, "post");
        HttpTypeMap.put(ACTION_LOGINOUT, "post");
        HttpTypeMap.put(ACTION_CREATE, "post");
        HttpTypeMap.put(ACTION_REPORT, "post");
		HttpTypeMap.put(ACTION_BUG, "post");
        HttpTypeMap.put(ACTION_ONLINE, "post");

        HttpTypeMap.put(THIRD_PLATFORM_LOGIN, "post");
        HttpTypeMap.put(RECHARGE_NOTIFY, "post");
        HttpTypeMap.put(RECHARGE_GETINFO, "post");

        HttpTypeMap.put(ACTION_BindWx, "post");
        HttpTypeMap.put(ACTION_ORDER, "post");
        HttpTypeMap.put(ACTION_GETORDERID, "post");
        HttpTypeMap.put(ACTION_ORDER_INFO, "post");
        HttpTypeMap.put(ACTION_AD_REPORT, "post");

    }

	/**
	 * A cached pool reuses an idle thread or starts a new one, so each submitted request begins at
	 * once rather than queuing.
	 */
	private static ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Returns the submitted task so the caller can keep a handle to it.
     */
    public static ApiAsyncTask startThreadRequest(String url, ApiRequestListener listener, HashMap<String, Object> paramsMap, String appKey) {
    	ApiAsyncTask task = new GxlApiTask(url, listener, paramsMap, appKey);
    	threadPool.execute(task);
    	return task;
    }
    
    
    /**
     * 关闭线程池，不再接受新的请求
     * */
    public static void shutdown() {
    	// After this, executing on the pool throws RejectedExecutionException, so later
    	// startThreadRequest calls fail; tasks already submitted still run.
    	threadPool.shutdown();
    }  

}
