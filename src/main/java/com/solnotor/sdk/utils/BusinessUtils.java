/*
 * Talks to the game server after the channel has answered. thirdPlatformLogin sends the channel
 * user; on server code "0" it stores the account and token, reports the login to GouxlSDK
 * statistics, schedules the notice page and hands a GXLLoginMessageinfo to the caller. createOrder
 * asks the server for an order and routes payment by otype. Both send the request through WebApi
 * and post each result to a Handler or the activity's UI thread before touching listeners or
 * views.
 */
package com.solnotor.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bravavan.data.sdk.Seference;
import com.jalrirel.activity.GxlUserinfoActivity;
import com.jalrirel.common.GXLAPI;
import com.jalrirel.common.GXLApiListenerInfo;
import com.jalrirel.common.GXLLoginListener;
import com.jalrirel.common.GouxlSDK;
import com.jalrirel.config.AppConfig;
import com.jalrirel.config.WebApi;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.model.GXLLoginMessageinfo;
import com.jalrirel.model.GXLPaymentInfo;
import com.jalrirel.model.MobileUser;
import com.jalrirel.model.PayData;
import com.jalrirel.sdk.PayDataRequest;
import com.jalrirel.utils.DialogUtils;
import com.jalrirel.utils.Utils;
import com.netease.yofun.external.data.UserInfo;

public class BusinessUtils {

    private static final String TAG = BusinessUtils.class.getSimpleName();

    /**
     * Bound to the looper of the thread that first loads this class, and login results are posted
     * to that thread.
     */
    private static Handler handler = new Handler();

    /**
     * Any outcome other than server code "0", including a request error, ends in
     * listener.onCancel.
     */
    public static void thirdPlatformLogin(UserInfo messageinfo, final GXLLoginListener listener) {
        WebApi.startThreadRequest(WebApi.THIRD_PLATFORM_LOGIN, new ApiRequestListener() {
            @Override
            public void onSuccess(final Object o) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MobileUser user = (MobileUser) o;
                        Log.d(TAG, "login onSuccess = " + user.toString());

                        GXLLoginMessageinfo login = new GXLLoginMessageinfo();
                        login.setMsg(user.getMessage());
                        if (TextUtils.equals(user.getCode(), "0")) {
                            login.setResult("success");

                            // 保存当前登录账号与登录令牌
                            Seference mSeference = new Seference(GXLAPI.context);
                            // The account, the literal marker string and the login token are saved
                            // to both Seference and AppConfig. User data is then written using
                            // GXLAPI.context, which initInterface must already have set.
                            mSeference.saveAccount(user.getUnname(), "~~test", user.getLogin_token());
                            AppConfig.saveMap(user.getUnname(), "~~test", user.getLogin_token());
                            // 保存当前用户信息
                            Utils.saveUserToSd(GXLAPI.context);

                            login.setGametoken(user.getGame_token());
                            login.setUname(user.getUnname());
                            login.setOpenid(user.getOpenid());

                            // 上报登录统计，openid 为登录接口返回的 openid
                            GouxlSDK.getStatisticsSDK().onLogin(user.getOpenid());
                            // The notice page opens a second later, after the caller's onSuccess
                            // below has run. An empty url opens nothing.
                            String url = Utils.toBase64url(user.getShow_url_after_login());
                            turnToNotice(url);

                            listener.onSuccess(login);
                        } else {
                            login.setResult("fail");
                            listener.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onError(int i) {
                // A request error carries only a numeric code, and the caller just gets onCancel
                // on the handler thread.
                Log.e(TAG, "login onError = " + i);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel();
                    }
                });
            }
        }, RequestUtils.toRequestParams(messageinfo), AppConfig.appKey);
    }

    /**
     * Creates the order on the server first. Then otype "1" pays through the channel and any other
     * otype uses the SDK's own payment. A non-zero code shows the server message. A request error
     * reaches the listener as "close".
     */
    public static void createOrder(final Activity activity, final GXLPaymentInfo payInfo, final GXLApiListenerInfo listener) {
        WebApi.startThreadRequest(WebApi.ACTION_CREATE, new ApiRequestListener() {
            @Override
            public void onSuccess(final Object o) {
                // Results move to the activity's UI thread, where dialogs and payment UI can be
                // shown.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayData payData = (PayData) o;
                        Log.d(TAG, "create order onSuccess = " + payData.toString());
                        // A non-zero code only shows the server message; the listener is not
                        // called in that case.
                        if (TextUtils.equals(payData.getCode(), "0")) {
                            if (TextUtils.equals(payData.getOtype(), "1")) {
                                // otype = 1 第三方支付
                                GXLAPI.payWithThirdPlatform(activity, payInfo, payData, listener);
                            } else {
                                // 走 SDK 自有支付
                                PayDataRequest.setmPayInfo(payInfo);
                                // The payment info is handed to PayDataRequest first. Then
                                // GouxlSDK pays with the server's order data and reports to the
                                // same listener.
                                GouxlSDK.payment(activity, payData, listener);
                            }
                        } else {
                            DialogUtils.showTip(activity, payData.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onError(int i) {
                Log.e(TAG, "create order onError = " + i);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No order, so nothing was paid: reported as "close", as an unpaid pay is.
                        listener.onSuccess("close");
                    }
                });
            }
        }, RequestUtils.toRequestParams(payInfo), AppConfig.appKey);
    }

    /**
     * 跳转到 公告界面
     */
    public static void turnToNotice(final String url) {
        if (!TextUtils.isEmpty(url)) {
            // Runs a second later on GouxlSDK.handler and starts the page from GouxlSDK.mContext,
            // which must be set by then.
            GouxlSDK.handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent();
                    // NEW_TASK lets the page start from a non-Activity context, and SINGLE_TOP
                    // reuses the page if it is already on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("url", url);
                    intent.putExtra("notice", true);
                    intent.setClass(GouxlSDK.mContext, GxlUserinfoActivity.class);
                    GouxlSDK.mContext.startActivity(intent);
                }
            }, 1000);
        }

    }

}
