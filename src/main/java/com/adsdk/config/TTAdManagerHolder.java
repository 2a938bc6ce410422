/*
 * Initializes and starts the ad SDK once, taking the app id and app name from the app config. init
 * builds a TTAdConfig with mediation on and fixed privacy answers, calls TTAdSdk.init, sets sInit
 * and then calls start. start requires sInit and uses sStart to skip repeated starts, and its fail
 * callback clears sStart. get returns the SDK's manager without checking either flag.
 */
package com.adsdk.config;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.jalrirel.utils.ConfigUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TTAdManagerHolder {

	private static final String TAG = "TTAdManagerHolder";

	private static boolean sInit;
	private static boolean sStart;

	public static TTAdManager get() {
		return TTAdSdk.getAdManager();
	}

	public static void init(Context context) {
		doInit(context);
	}

	//step1:接入网盟广告sdk的初始化操作
	private static void doInit(Context context) {
		// sInit is set before start() is called, because start() shows a toast and returns while
		// the flag is false.
		if (!sInit) {
			TTAdSdk.init(context, buildConfig(context));
			sInit = true;
			start(context);
		}else{
			Log.i(TAG, "您已经初始化过了 ");
		}
	}

	public static void start(Context context) {
		if (!sInit) {
			Toast.makeText(context,"还没初始化SDK，请先进行初始化",Toast.LENGTH_LONG).show();
			return;
		}
		if(sStart){
			return;
		}
		// sStart is set after the callback is handed to the SDK; the success callback only logs.
		TTAdSdk.start(new TTAdSdk.Callback() {
			@Override
			public void success() {
				Log.i(TAG, "初始化成功 ");//开发者需结合实际情况决定下一步操作
				Log.i(TAG, "success: " + TTAdSdk.isSdkReady());
			}

			@Override
			public void fail(int code, String msg) {
				// Clearing the flag lets a later start() call reach TTAdSdk.start again.
				sStart = false;
				Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
			}
		});
		sStart = true;
	}

	//配置TTAdConfig  需要传入adappid、和应用名称
	private static TTAdConfig buildConfig(Context context) {
		String  sdkappid = null;
		String  gamename = null;
		JSONObject jsonObject = ConfigUtils.getConfigData(context);
		if(jsonObject!=null){
			// When a key is missing, optString gives an empty string; a null config leaves both
			// values null in the builder.
			sdkappid = jsonObject.optString("adappid");
			gamename = jsonObject.optString("gamename");
		}
		Log.i(TAG, "广告SDK参数 adappid"+sdkappid + "gamename"+gamename);
		return new TTAdConfig.Builder()
				.appId(sdkappid)
				.appName(gamename)
				.useMediation(true) //使用聚合管理平台的配置
				.debug(false)
				.themeStatus(0)
				.supportMultiProcess(false)
				.customController(getTTCustomController())
				.build();
	}

	//分组用户信息 （可选）
	private static MediationConfigUserInfoForSegment getUserInfoForSegment() {
		// The values are fixed, so each call returns a new object with the same data.
		MediationConfigUserInfoForSegment userInfo = new MediationConfigUserInfoForSegment();
		userInfo.setUserId("msdk-demo");
		userInfo.setGender("male");
		userInfo.setChannel("msdk-channel");
		userInfo.setSubChannel("msdk-sub-channel");
		userInfo.setAge(999);
		userInfo.setUserValueGroup("msdk-demo-user-value-group");
		Map<String, String> customInfos = new HashMap<>();
		customInfos.put("aaaa", "test111");
		customInfos.put("bbbb", "test222");
		userInfo.setCustomInfos(customInfos);
		return userInfo;
	}
    //TTCustomController：按需配置
	private static TTCustomController getTTCustomController() {
		// Every answer is a constant. Android ID, phone state, Wi-Fi state and external writes are
		// allowed, and location is not. Personal ads are not limited, and programmatic
		// recommendation is on.
		return new TTCustomController() {

			@Override
			public MediationPrivacyConfig getMediationPrivacyConfig() {
				//聚合需要单独配置的合规，此SDK不支持的不用实现
				return new MediationPrivacyConfig() {
					@Override
					public boolean isLimitPersonalAds() {
						return false;
					}

					@Override
					public boolean isProgrammaticRecommend() {
						return true;
					}

				};
			}

			@Override
			public boolean isCanUseAndroidId() {
				return true;
			}

			@Override
			public boolean isCanUseLocation() {
				return false;
			}

			@Override
			public boolean isCanUsePhoneState() {
				return true;
			}

			@Override
			public boolean isCanUseWifiState() {
				return true;
			}

			@Override
			public boolean isCanUseWriteExternal() {
				return true;
			}

		};
	}

}
