/*
 * Static facade that the game calls to drive the channel Api and GouxlSDK. Lifecycle calls are
 * only forwarded. Init, login, pay, logout and quit are started on the channel Api, and their
 * results come back through the HubActionAdapter registered in onCreate. Each entry point saves
 * the caller's listener in a static field that the matching callback later reads, so a second call
 * replaces the earlier listener. Init continues into GouxlSDK and then loads the ad config. Login
 * and channel payment go through BusinessUtils to the game server before the caller hears the
 * outcome.
 */
package com.jalrirel.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.adsdk.common.GxlBannerAdListener;
import com.adsdk.common.GxlBannerAdUtils;
import com.adsdk.common.GxlFullScreenVideoAdInteractionListener;
import com.adsdk.common.GxlMediationInterstitialFullAdUtils;
import com.adsdk.common.GxlRewardVideoAdListener;
import com.solnotor.sdk.utils.BusinessUtils;
import com.solnotor.sdk.utils.HubActionAdapter;
import com.jalrirel.config.AppConfig;
import com.jalrirel.model.GXLPaymentInfo;
import com.jalrirel.model.GXLRoleParam;
import com.jalrirel.model.PayData;
import com.jalrirel.utils.ConfigUtils;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.GameEventType;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.qq.e.ads.cfg.MultiProcessFlag;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class GXLAPI {

    private static final String TAG = "kk";
    /**
     * Ad slot id and ad app id, filled by getConfig. They stay empty unless init succeeds with the
     * login switch not set to "1". showRewardVideoAd passes posid on as it is.
     */
    public static String adappid = "";
    public static String posid = "";

    /**
     * Caller listeners kept for the asynchronous callbacks in mAction. Each is set by its entry
     * point and replaced by the next call.
     */
    private static GXLInitListener initlistener;
    private static GXLExitListener exitlistener;
    /**
     * Created in initInterface on the calling thread, so init success is posted back to that
     * thread's looper.
     */
    private static Handler handler;
    /**
     * Application context saved by initInterface. getConfig and BusinessUtils use it for stored
     * login data.
     */
    public static Context context;

    private static GXLLoginListener mloginListener;
    private static GXLApiListenerInfo paylistenerInfo;
    private static HubActionAdapter mAction;

    /**
     * Registers the channel callbacks. This must run before initInterface, or mAction is not
     * registered when init reports back and initgxlsdk is never reached.
     */
    public static void onCreate(final Activity activity) {
        GouxlSDK.onCreate(activity);
        Log.i(TAG, "onCreate");
        MultiProcessFlag.setMultiProcess(false);

        mAction = new HubActionAdapter() {

            @Override
            public void onInit(int code, String msg) {
                super.onInit(code, msg);
                // The init code is not checked. GouxlSDK init starts after any result, and its own
                // outcome decides what the caller hears.
                initgxlsdk(activity);
            }

            @Override
            public void onLogin(int code, String msg, UserInfo info) {
                // info is only dereferenced on success; otherwise the log shows the code.
                Log.i(TAG, code == 0 ? info.toString() : "fail:" + code);

                if (code == 0) {
                    // 用户登录后进行服务端登录，并跳转到公告页面
                    BusinessUtils.thirdPlatformLogin(info, mloginListener);
                } else {
                    // Any channel login failure ends in onCancel, so mloginListener must already
                    // be set by login.
                    mloginListener.onCancel();
                }
            }

            @Override
            public void onPay(int code, String msg, PayInfo info) {

                // Code 0 reports "success" and any other code reports "close", both through
                // onSuccess, so the caller tells them apart by the string.
                if (code == 0) {
                    paylistenerInfo.onSuccess("success");
                } else {
                    paylistenerInfo.onSuccess("close");
                }
            }

            @Override
            public void onLogout(int i) {
                GouxlSDK.switchAccount(activity);
            }

            @Override
            public void onQuit(boolean realQuit) {
                // Only a confirmed quit reaches the exit listener. When realQuit is false, nothing
                // is called.
                if (realQuit) {
                    exitlistener.ExitSuccess("exit");
                }
            }

            @Override
            public void onIsShowingSdkUi(boolean isShowingSdkUi) {
                if (isShowingSdkUi) {
                    Log.i(TAG, "sdk UI 正在展示");
                } else {
                    Log.i(TAG, "sdk UI 已经隐藏");
                }
            }
        };
        Api.getInstance().register(mAction);
    }


    /**
     * This and the lifecycle methods below only forward to GouxlSDK and log. GouxlSDK therefore
     * sees only the lifecycle events the host activity passes on.
     */
    public static void onStop(Activity activity) {
        GouxlSDK.onStop(activity);
        Log.i(TAG, "onStop");
    }

    public static void onStart(Activity activity) {
        GouxlSDK.onStart(activity);
        Log.i(TAG, "onStart");
    }

    public static void onDestroy(Activity activity) {
        GouxlSDK.onDestroy(activity);
        Log.i(TAG, "onDestroy");
    }

    public static void onResume(Activity activity) {
        GouxlSDK.onResume(activity);
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        GouxlSDK.onPause(activity);
        Log.i(TAG, "onPause");
    }

    public static void onRestart(Activity activity) {
        GouxlSDK.onRestart(activity);
        Log.i(TAG, "onRestart");
    }

    public static void onNewIntent(Intent intent) {
        GouxlSDK.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GouxlSDK.onActivityResult(activity, requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
    }

    /**
     * 调用渠道评论区接口
     */
    public static void openReviewInChannel(Activity activity) {

        Log.i(TAG, "调用了渠道跳转评论区接口");
    }

    /**
     * context must be an Activity, because it is cast for the channel Api. This must run on a
     * thread with a Looper, because new Handler() binds to the calling thread.
     */
    public static void initInterface(final Context context, final GXLInitListener listener) {
        handler = new Handler();
        GXLAPI.context = context.getApplicationContext();
        Log.i(TAG, "initInterface");
        initlistener = listener;
        // The result arrives in mAction.onInit, which continues in initgxlsdk.
        Api.getInstance().init((Activity) context);
    }

    public static void initgxlsdk(Activity activity) {
        GouxlSDK.initInterface(activity, new GXLInitListener() {
            @Override
            public void Success(final String msg) {

                // 切回主线程回调
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The ad config is read before the caller hears of success, so posid and
                        // adappid are ready by then. With the switch at "1" they keep their
                        // earlier values.
                        if (!useJiMiSDK()) {
                            // 读取广告配置
                            getConfig(context);
                            // 获取成功，回调CP
                            initlistener.Success(msg);
                        } else {
                            // 获取成功，回调CP
                            initlistener.Success(msg);
                        }
                    }
                });

            }

            @Override
            public void fail(String msg) {
                initlistener.fail(msg);
            }
        });
    }

    public static void login(final Activity activity, final GXLLoginListener loginListener) {
        Log.i(TAG, "login");
        mloginListener = loginListener; // 登录回调给CP
        // The outcome returns in mAction.onLogin, which passes a successful channel login on to
        // the game server.
        Api.getInstance().login(activity);
    }

    public static void payment(final Activity activity, final GXLPaymentInfo paymentInfo, final GXLApiListenerInfo listenerInfo) {
        Log.i(TAG, "payment");
        // 先请求服务器创建订单再进行支付
        paylistenerInfo = listenerInfo;
        // The listener is stored for mAction.onPay and also handed to createOrder, which uses it
        // for order errors and for the SDK's own payment.
        BusinessUtils.createOrder(activity, paymentInfo, listenerInfo);
    }

    public static void exit(final Activity activity, final GXLExitListener listener) {
        Log.i(TAG, "exit");
        exitlistener = listener;
        Api.getInstance().quit(activity);
    }


    public static void setUserListener(GXLLogoutListenerInfo listener) {
        GouxlSDK.setUserListener(listener);
    }

    public static void switchAccount(final Context context) {
        Log.i(TAG, "switchAccount");
        final Activity activity = (Activity) context;
        // context must be an Activity. The logout runs on its UI thread, and completion arrives in
        // mAction.onLogout.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Api.getInstance().logout(activity);
            }
        });
    }

    /**
     * type 1-创建角色(create role)；2-登录(enter game)；其他-角色升级(role level up)
     */
    public static void setExtData(final Context context, final GXLRoleParam roleParam) {
        // roleParam must be non-null. It is reported to GouxlSDK before the channel event below.
        Log.i(TAG, "setExtData " + roleParam.toString());
        // 渠道角色信息上报
        GouxlSDK.setExtData(context, roleParam);

        // Defaults used when a field is empty. power, vipLevel and balance also fall back when the
        // value is the string "null", but Level falls back only when empty.
        String Level = "1";//角色等级
        String power = "0";//玩家战力
        String vipLevel = "0";//VIP等级
        String balance = "0";//玩家金钱数量

        if (!TextUtils.isEmpty(roleParam.getRoleLevel())) {
            Level = roleParam.getRoleLevel();
        }
        if (!TextUtils.isEmpty(roleParam.getPower()) && !roleParam.getPower().equals("null")) { //因为返回参数有时候会给 “null” 过滤后
            power = roleParam.getPower();
        }
        if (!TextUtils.isEmpty(roleParam.getVipLevel()) && !roleParam.getVipLevel().equals("null")) { //因为返回参数有时候会给 “null” 过滤后
            vipLevel = roleParam.getVipLevel();
        }
        if (!TextUtils.isEmpty(roleParam.getBalance()) && !roleParam.getBalance().equals("null")) { //因为返回参数有时候会给 “null” 过滤后
            balance = roleParam.getBalance();
        }
        // The three branches below build the same fields and differ only in event type: "1"
        // creates a role, "2" enters the game, and anything else is a level-up. getType() must be
        // non-null, and each numeric string must parse as a long, or NumberFormatException is
        // thrown before any upload. context must be an Activity for the upload.
        Log.i(TAG, "Power " + power);

        //type: 1 创建角色 2 角色进入 其他 升级
        if (roleParam.getType().equals("1")) {
            //--------------------上报创建角色数据--------------------
            GameEventInfo gameEventInfo = new GameEventInfo.GameEventInfoBuilder()
                    .eventType(GameEventType.ROLE_CREATE_SUCCESS)
                    .roleId(roleParam.getRoleId()) //角色ID
                    .roleName(roleParam.getRoleName()) //角色名称
                    .roleLevel(Long.parseLong(Level))//角色等级
                    .serverId(roleParam.getServerNo())//角色大区ID（如：1001）
                    .serverName(roleParam.getZoneName())//角色大区名称
                    .roleType(roleParam.getProfession()) //角色职业
                    .partyName(roleParam.getPartyName()) //工会
                    .powerNum(Long.parseLong(power))
                    .gameVipLevel(Long.parseLong(vipLevel))
                    .gameMoney(Long.parseLong(balance))
                    .build();
            Api.getInstance().uploadGameEventInfo((Activity) context, gameEventInfo);

        } else if (roleParam.getType().equals("2")) {
            //--------------------上报角色进入游戏--------------------
            GameEventInfo gameEventInfo = new GameEventInfo.GameEventInfoBuilder()
                    .eventType(GameEventType.LOGIN_SUCCESS)
                    .roleId(roleParam.getRoleId()) //角色ID
                    .roleName(roleParam.getRoleName()) //角色名称
                    .roleLevel(Long.parseLong(Level))//角色等级
                    .serverId(roleParam.getServerNo())//角色大区ID（如：1001）
                    .serverName(roleParam.getZoneName())//角色大区名称
                    .roleType(roleParam.getProfession()) //角色职业
                    .partyName(roleParam.getPartyName()) //工会
                    .powerNum(Long.parseLong(power))
                    .gameVipLevel(Long.parseLong(vipLevel))
                    .gameMoney(Long.parseLong(balance))
                    .build();
            Api.getInstance().uploadGameEventInfo((Activity) context, gameEventInfo);

        } else {
            //--------------------上报角色升级数据--------------------
            GameEventInfo gameEventInfo = new GameEventInfo.GameEventInfoBuilder()
                    .eventType(GameEventType.ROLE_UPGRADE) //事件类型：角色升级
                    .roleId(roleParam.getRoleId()) //角色ID
                    .roleName(roleParam.getRoleName()) //角色名称
                    .roleLevel(Long.parseLong(Level))//角色等级
                    .serverId(roleParam.getServerNo())//角色大区ID（如：1001）
                    .serverName(roleParam.getZoneName())//角色大区名称
                    .roleType(roleParam.getProfession()) //角色职业
                    .partyName(roleParam.getPartyName()) //工会
                    .powerNum(Long.parseLong(power))
                    .gameVipLevel(Long.parseLong(vipLevel))
                    .gameMoney(Long.parseLong(balance))
                    .build();
            Api.getInstance().uploadGameEventInfo((Activity) context, gameEventInfo);
        }

    }

    public static void showRewardVideoAd(final Activity activity, final GxlRewardVideoAdListener iRewardVideoAdListener) {
        Log.i(TAG, "showRewardVideoAd广告兑换接口");
        GxlRewardVideoAd.showRewardVideoAd(activity, posid, iRewardVideoAdListener);
    }

    public static void showFullScreenVideoAd(final Activity activity,
                                             final GxlFullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener) {
        Log.i(TAG, "showFullScreenVideoAd插全屏接口");
        GxlMediationInterstitialFullAdUtils.showInterstitialFullAd(activity, fullScreenVideoAdInteractionListener);
    }

    public static void showBannerAd(final Activity activity,
                                    final ViewGroup container, final int selWidthDP, final int selHeightDP,
                                    final GxlBannerAdListener gxlBannerAdListener) {
        GxlBannerAdUtils.showBannerAd(activity, container, selWidthDP, selHeightDP, gxlBannerAdListener);
    }

    public static void openCommunity(Activity activity) {
        Log.i(TAG, "openCommunity打开社区");
        GouxlSDK.openCommunity(activity);
    }

    public static boolean isshowCommunity() {
        return GouxlSDK.isshowCommunity();
    }

    public static String getChannelid(Context context) {
        return GouxlSDK.getChannelid(context);
    }

    /**
     * 读取本地配置中的广告位 id 与广告 appid
     */
    public static void getConfig(Context context) {
        // A null config leaves both ids unchanged. optString gives an empty string for a missing
        // key.
        JSONObject jsonObject = ConfigUtils.getConfigData(context);
        if (jsonObject != null) {
            posid = jsonObject.optString("posid");
            adappid = jsonObject.optString("adappid");
        }
    }

    /**
     * 登录切换开关，1 表示使用 JiMi SDK
     */
    private static boolean useJiMiSDK() {
        // TextUtils.equals is null-safe, so an unset switch counts as false.
        return TextUtils.equals(AppConfig.switch_login, "1");
    }


    /**
     * createOrder calls this when the server returns otype "1". It builds a channel PayInfo from
     * the order and starts channel payment, whose result returns in mAction.onPay.
     */
    public static void payWithThirdPlatform(final Activity activity, GXLPaymentInfo payInfo, PayData payData, GXLApiListenerInfo listenerInfo) {
        Log.i(TAG, "payWithThirdPlatform payInfo = " + payInfo.toString() + "\npayData = " + payData);
        // 金额去掉多余的零和小数点后转为整数; a fraction of a fen is dropped.

        final int money = new BigDecimal(subZeroAndDot(payInfo.getAmount())).intValue();
        String notify_url = null;
        try {
            // If ext is not valid JSON, the exception is only printed and notify_url stays null. A
            // missing key gives an empty string.
            notify_url = new JSONObject(payData.getExt()).optString("notify_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PayInfo info = new PayInfo();
        info.setGameOrderId(payData.getOrderid()); //CP订单ID
        info.setGoodsId(payInfo.getAmount()); //商品ID
        info.setGoodsName(payInfo.getOrdername()); //商品名称
        // There is one item, so unit price, order total and actual price are the same integer
        // amount.
        info.setGoodsCount(1);//商品总数
        info.setGoodsPrice(money); //商品单价
        info.setOrderPrice(money);//订单总价
        info.setActualPrice(money);//实际支付价格
        info.setCurrency("CNY"); //支付币种（ISO 4217），如人民币：CNY
        info.setNotifyUrl(notify_url); //CP回调地址，取自下单返回的 ext
        info.setReserved(payData.getOrderid()); // 用于数据透传

        Api.getInstance().pay(activity, info);
    }


    /**
     * Trims trailing zeros only when a dot appears after the first character. "6.500" becomes
     * "6.5", and "6.00" becomes "6." and then "6". "600" and ".50" come back unchanged. s must be
     * non-null.
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉后面无用的零
            s = s.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return s;
    }


}
