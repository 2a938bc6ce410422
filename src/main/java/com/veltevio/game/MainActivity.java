/*
 * Connects the Cocos JavaScript game to the GXL SDK and to Android. JS sends JSON strings to
 * handleMsg, which switches on "method" and hands off to the init, login, logout, payment,
 * role-report, ad, image-preview and back-key handlers. Each handler answers by building a JSON
 * object whose "method" names a JS callback, such as "initCB" or "loginCB", and passes it to
 * callJS, which posts it to the GL thread. SDK calls are moved onto the UI thread, and most wait
 * until mIsInitSuc is set by a successful goInit. A login result is cached and replayed until a
 * logout or account switch clears it. The rewarded-video fields form a small state machine that
 * guards against reporting one ad request twice.
 */
package com.veltevio.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adsdk.common.GxlBannerAdListener;
import com.adsdk.common.GxlRewardVideoAdListener;
import com.veltevio.flplatform.core.IUserSystem;
import com.veltevio.flplatform.util.device.DeviceUtil;
import com.veltevio.flplatform.util.frameworks.JSErrorCollector;
import com.veltevio.flplatform.util.frameworks.LogUtil;
import com.veltevio.xxl.x7.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalrirel.common.GXLAPI;
import com.jalrirel.common.GXLApiListenerInfo;
import com.jalrirel.common.GXLExitListener;
import com.jalrirel.common.GXLInitListener;
import com.jalrirel.common.GXLLoginListener;
import com.jalrirel.common.GXLLogoutListenerInfo;
import com.jalrirel.model.GXLLoginMessageinfo;
import com.jalrirel.model.GXLPaymentInfo;
import com.jalrirel.model.GXLRoleParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the JS-facing user system: the IUserSystem overrides (onGoLogin, onGoLogout,
 * onGoPurchase, invokeLog, executeCommand and the rest) are what handleMsg calls, and the Activity
 * lifecycle overrides forward to GXLAPI.
 */
public class MainActivity extends AppActivity implements IUserSystem {

    /**
     * Tag used by the Log.e calls in the back-key handling, so those traces can be filtered apart
     * from LogUtil output.
     */
    private final String TAG = "MainActivity";
    /**
     * Set in onCreate and read by callJS to reach runOnGLThread, so callJS depends on onCreate
     * having run first.
     */
    private static AppActivity app;
    private static String appkey = "YOUR_APP_KEY";
    /**
     * Set to true when an SDK login succeeds; nothing in this class sets it back to false.
     */
    private boolean _loginSuccess = false;
    /**
     * Set to true when a purchase or subscription starts, and cleared only by a payment success
     * callback whose result is not "close".
     */
    private boolean recharging = false;
    //切换账号中
    boolean isSwitching = false;

    // Notification相关常量
    private static final String NOTIFICATION_CHANNEL_ID = "game_notification_channel";
    /**
     * Display name of the channel that createNotificationChannel registers under
     * NOTIFICATION_CHANNEL_ID.
     */
    private static final String NOTIFICATION_CHANNEL_NAME = "游戏通知";
    /**
     * The ID that cancelNotification removes.
     */
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Login gate read by onGoLogin. onCreate sets it to false, a successful init sets it to true,
     * and a failed init sets it back to false.
     */
    private boolean isInit = false;
    /**
     * Gate for every SDK action except the first init. It is set to true only in the init Success
     * callback and is never reset here, so goInit runs the SDK init at most once per successful
     * start.
     */
    private boolean mIsInitSuc = false;
    //本地保存的登录信息
    private JSONObject _loginCBInfoCache;
    /**
     * Per-instance set, created empty with the activity.
     */
    private Set<String> loggedAccounts = new HashSet<>();

    // 图片预览相关
    private FrameLayout imagePreviewOverlay = null;

    // 激励视频广告相关
    private static final int AD_MAX_RETRY = 1;           // 加载失败后最多重试次数
    /**
     * With AD_MAX_RETRY at 1, a failing ad gets two attempts in total: the first request and one
     * retry after this 200 ms delay.
     */
    private static final long AD_RETRY_DELAY_MS = 200L;  // 重试延迟(ms)
    /**
     * startRewardVideoRequest re-arms this timeout for each attempt. If both attempts hang, the
     * failure reaches JS after about 15000 + 200 + 15000 = 30200 ms.
     */
    private static final long AD_LOAD_TIMEOUT_MS = 15000L; // 加载超时(ms)

    /**
     * Written by onVideoError and onRewardArrived during playback, read once and reset by
     * onAdClose, and cleared at the start of each attempt.
     */
    private boolean mRewardVideoRewarded = false; // 当前广告是否已获得奖励
    private String mRewardVideoPosition = "";    // 当前广告位
    private int mRewardVideoRetryCount = 0;      // 已重试次数
    /**
     * Starts true, so an ad callback that arrives before any playAd is ignored by
     * handleAdLoadFailed and onAdClose. A new attempt sets it to false, and the first final
     * outcome sets it back to true.
     */
    private boolean mAdRequestFinished = true;   // 本次广告请求是否已有最终结果
    private FrameLayout mAdLoadingOverlay = null;
    /**
     * Bound to the main looper, so the timeout and retry runnables always run on the UI thread,
     * the same thread as the overlay code.
     */
    private final Handler mAdHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one pending timeout. scheduleAdTimeout cancels the old one before posting a
     * new one, and cancelAdTimeout nulls it so a second cancel does nothing.
     */
    private Runnable mAdTimeoutRunnable = null;

    // Banner 广告相关
    private FrameLayout mBannerContainer = null;

    /**
     * The static app and the NativeCaller context are set before anything else so that SDK
     * callbacks raised during setup can already reach JS. The hot-update cleanup runs before the
     * SDK starts, so stale scripts from an older package are gone first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        NativeCaller.setContext(this);
        // Keeps the display awake while the game runs; the second flag lets the game draw under a
        // translucent navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        isInit = false;

        //版本号变化时删除旧的热更新目录
        removeHotUpdateDirs(this);
        // Create notification channel for Android 8.0+
        createNotificationChannel();

        //初始化SDK
        GXLAPI.onCreate(this);
        //登出的回调监听
        GXLAPI.setUserListener(new GXLLogoutListenerInfo() {
            @Override
            public void onLogout(Object object) {
                // A logout started inside the SDK is reported to JS as logoutCB with code 8, the
                // same message onGoLogout and onGoSwitchUser send. The cached login is dropped so
                // the next goLogin does a fresh SDK login.
                LogUtil.log("GXL SDK内部登出，需要重新登录");
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject msgObj = new JSONObject();
                        try {
                            msgObj.put("method", "logoutCB");
                            msgObj.put("code", 8);
                            _loginCBInfoCache = null;
                            callJS(msgObj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // 打印绝对路径
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        // Only prints the public DCIM path to stdout; nothing reads the value afterwards.
        System.out.println("绝对路径  " + absolutePath);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The GL surface usually holds key focus, so its own key handlers catch Back. Without
        // them, the game view could take the key before the activity's onKeyDown sees it.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    logBackTrace("GLSurfaceView.onKeyDown", event);
                    // Key-down does the real work: it closes an open image preview or sends
                    // pressBackCb to JS, and it always consumes the event.
                    return handleBackPressed("GLSurfaceView.onKeyDown");
                }
                return super.onKeyDown(keyCode, event);
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    logBackTrace("GLSurfaceView.onKeyUp", event);
                    // The release of Back is consumed as well, so it is not passed on to the
                    // default handling once key-down has been dealt with.
                    return true;
                }
                return super.onKeyUp(keyCode, event);
            }
        };
        // 需要创建模板缓冲
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // SDKWrapper is given the same surface and activity so its plugins draw on and take events
        // from this view.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    /**
     * Entry point for JS messages. A message without "method" or with an unknown method does
     * nothing. Cases that use getJSONObject or getString throw JSONException to the caller when
     * the key is missing, for example goInit without "data" or showAds without params.data.
     */
    public void handleMsg(String messageContent) throws JSONException, UnsupportedEncodingException {
        Log.d("cocos handleMsg", messageContent);
        JSONObject message = new JSONObject(messageContent);
        if (message.has("method")) {
            String method = message.getString("method");
            LogUtil.log("method:" + method);
            switch (method) {
                case "goInit":
                    JSONObject params = message.getJSONObject("data");
                    LogUtil.log("goInit params " + params.toString());
                    goInit(params);
                    break;
                case "goLogin":
                    // A goLogin without "params" is still allowed: data stays null, and onLogin
                    // then skips setting the client version.
                    JSONObject data = null;
                    try {
                        data = message.getJSONObject("params");
                        LogUtil.log("login params:%s", data.toString());
                    } catch (JSONException e) {
                        LogUtil.log("goLogin 没有传参");
                    }
                    onGoLogin(data);
                    break;
                case "getNotchHeight":
                    getNotchHeight();
                    break;
                case "getIPInfo":
                    getIPInfo();
                    break;
                case "share":
                    share(message.getJSONObject("data"));
                    break;
                case "queryCertInfo":
                    queryCertInfo();
                    break;
                case "restart":
                    onRestart();
                    break;
                case "goPaySubs":
                    onGoPaySubs(message);
                    break;
                case "translateContent":
                    translateContent(message);
                    break;
                case "getChannelName":
                    getChannelName();
                    break;
                case "showAds":
                    // The ad parameters are nested two levels deep, under params and then data,
                    // unlike most cases, which read data directly.
                    JSONObject adsParams = message.getJSONObject("params").getJSONObject("data");
                    LogUtil.log("执行playAd");
                    playAd(adsParams);
                    break;
                case "copyToClipBoard":
                    String content = message.getJSONObject("data").optString("content");
                    LogUtil.log("复制：" + content);
                    JSONObject msgObj1 = new JSONObject();
                    try {
                        // The onCopyToClipBoardCB message with result "success" is queued before
                        // the clipboard write below and does not depend on how that write turns
                        // out.
                        msgObj1.put("method", "onCopyToClipBoardCB");
                        msgObj1.put("result", "success");
                        callJS(msgObj1.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    copyToClipBoard(content);
                    break;
                case "previewImage":  // 图片预览
                    JSONObject previewData = message.getJSONObject("data");
                    String avatarUrl = previewData.optString("avatarUrl");
                    // An empty avatarUrl is only logged, so no overlay opens for a missing
                    // picture.
                    if (!avatarUrl.isEmpty()) {
                        previewImage(avatarUrl);
                    } else {
                        LogUtil.log("previewImage: avatarUrl为空");
                    }
                    break;
                case "fullBanner":  // 展示 Banner 广告
                    fullBanner();
                    break;
                case "openURL":
                    String url = message.optString("url");
                    String openType = message.optString("openType");
                    // Every openType, including "sdk" and unknown values, ends in openURLBySystem,
                    // because openURL only delegates to it.
                    if ("system".equals(openType)) {
                        openURLBySystem(url);
                    } else if ("sdk".equals(openType)) {
                        openURL(url);
                    } else {
                        openURL(url);
                    }
                    break;
                case "switchSDKLang":
                    setLanguage(message);
                    break;
                case "getCurrencyCode":
                    getCurrencyCode(message.getString("productId"));
                    break;
                case "invokeLog":
                    invokeLog(message.getJSONObject("data"));
                    break;
                case "goPurchase":
                    onGoPurchase(message);
                    break;
                case "runRuntime":
                    runRuntime();
                    break;
                case "goSwitchUser":
                    onGoSwitchUser();
                    break;
                case "onFinallyExitGame":
                    onFinallyExitGame();
                    break;
                case "showTool":
                    onShowTool(message);
                    break;
                case "cmd":
                    // 执行cmd命令
                    LogUtil.log("执行cmd");
                    // 获取data子对象
                    JSONObject dataObj = message.optJSONObject("data");
                    // Commands need a "data" object; without one, executeCommand is never called
                    // and only a log line is written.
                    if (dataObj != null) {
                        executeCommand(dataObj);
                    } else {
                        LogUtil.log("executeCommand缺失data");
                    }
                    break;
                case "openCertWindow":
                    openCertWindow();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every reply to JS is posted to the Cocos GL thread, not run on the caller's thread, so it is
     * delivered asynchronously after this method returns. The onMainThread value is only logged.
     */
    @Override
    public void callJS(String mesStr) {
        MainActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                boolean onMainThread = (Looper.getMainLooper().getThread() == Thread.currentThread());
                LogUtil.log("callJS" + onMainThread, mesStr);
                NativeCaller.callBack(mesStr);
            }
        });
    }

    // 已在主线程则直接执行，否则投递到UI线程
    private void runOnMainThread(final Runnable r) {
        // When already on the main thread, the runnable runs at once, before this method returns.
        // From other threads it is queued and runs later.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            r.run();
        } else {
            MainActivity.this.runOnUiThread(r);
        }
    }

    // 非初始化/登录类操作前守卫：只看mIsInitSuc，不碰isInit；
    // 被拦截时日志统一带尾缀"，无法<action>"。
    private void withSdkOnMainThread(final String actionName, final Runnable action) {
        // The init check runs inside the posted runnable, so it sees mIsInitSuc as it is when the
        // runnable runs on the UI thread, not when it was queued.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsInitSuc) {
                    LogUtil.log("SDK未初始化，无法" + actionName);
                    return;
                }
                action.run();
            }
        });
    }

    /**
     * Replies with getNotchHeightCB: code 0 and the height from DeviceUtil on success, or code -1
     * with data 0 and the exception message if anything throws.
     */
    private void getNotchHeight() {
        try {
            int notchHeight = DeviceUtil.getNotchHeight(this);
            JSONObject result = new JSONObject();
            result.put("method", "getNotchHeightCB");
            result.put("code", 0);
            result.put("data", notchHeight);
            result.put("msg", "获取成功");

            LogUtil.log("刘海屏高度: " + notchHeight);
            callJS(result.toString());
        } catch (Exception e) {
            LogUtil.log("获取刘海屏高度失败: " + e.getMessage());

            // 发生异常时，也回调错误信息
            try {
                JSONObject errorResult = new JSONObject();
                errorResult.put("method", "getNotchHeightCB");
                errorResult.put("code", -1); // -1 表示失败
                errorResult.put("data", 0);
                errorResult.put("msg", "获取失败: " + e.getMessage());
                callJS(errorResult.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            logBackTrace("dispatchKeyEvent", event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onGoLogin(JSONObject obj) {
        if (!isInit) {
            return;
        }
        if (isSwitching) {
            return;
        }
        LogUtil.log("登陆");
        onLogin(obj);
    }

    private void goInit(final JSONObject params) {
        // After a successful init, a repeat goInit only sends a bare initCB, without package_id,
        // and never calls the SDK init again.
        if (mIsInitSuc) {
            JSONObject initSucJs = new JSONObject();
            try {
                initSucJs.put("method", "initCB");
                callJS(initSucJs.toString());
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A failed init sends nothing to JS and leaves both flags false, so a later goInit
                // can try again.
                GXLAPI.initInterface(MainActivity.this, new GXLInitListener() {
                    @Override
                    public void Success(String msg) {
                        LogUtil.log("GXL 初始化回调:" + "初始化成功 " + msg);
                        // Both flags are set before onInitSuccHandler sends initCB, so a goLogin
                        // prompted by initCB passes the isInit and mIsInitSuc gates.
                        mIsInitSuc = true;
                        // 初始化成功后才允许登录
                        isInit = true;
                        onInitSuccHandler(params);
                    }

                    @Override
                    public void fail(String msg) {
                        LogUtil.log("GXL 初始化回调:" + "初始化失败 " + msg);
                        isInit = false;
                    }
                });
            }
        });
    }

    private void onInitSuccHandler(JSONObject obj) {
        // A successful init clears any account-switch mark, so onGoLogin stops ignoring requests.
        isSwitching = false;
        LogUtil.log("SDK初始化成功！");

        JSONObject initSucJs = new JSONObject();
        try {
            // package_id is the name of the running process, or an empty string if
            // getAppProcessName finds no process with this pid.
            String packageName = getAppProcessName(app);
            initSucJs.put("method", "initCB");
            initSucJs.put("package_id", packageName);
            callJS(initSucJs.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tlogEvent("start_init");

    }

    /**
     * Login runs in two stages. With a cached loginCB, the cache is sent to JS again and the SDK
     * is not called. Otherwise the SDK login runs, and its result is built into loginCB, cached
     * and sent.
     */
    private void onLogin(JSONObject obj) {
        if (mIsInitSuc) {
            if (obj != null) {
                LogUtil.log("onLogin参数：" + obj.toString());
                try {
                    // When params are given, they must hold clientVer. Without it, the
                    // JSONException is rethrown as a RuntimeException, ending the login before any
                    // SDK call.
                    JSErrorCollector.setClientVersion(obj.getString("clientVer"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            LogUtil.log("SDK未初始化，不可登录");
            return;
        }

        // When a loginCB is cached, the SDK login is skipped and the cached message is replayed.
        // The cache is cleared by the SDK logout listener, onGoLogout and onGoSwitchUser.
        if (_loginCBInfoCache == null) {
            LogUtil.log("直接触发登录");
            withSdkOnMainThread("登录", new Runnable() {
                @Override
                public void run() {
                    GXLAPI.login(MainActivity.this, new GXLLoginListener() {
                        @Override
                        public void onSuccess(Object object) {
                            // The SDK's success callback is moved to the main thread before it
                            // touches _loginSuccess and the cache, so those fields are written on
                            // one thread.
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.log("登录回调:" + "登录成功");
                                    _loginSuccess = true;
                                    GXLLoginMessageinfo loginMessageInfo = (GXLLoginMessageinfo) object;
                                    JSONObject msgObj = new JSONObject();
                                    try {
                                        msgObj.put("method", "loginCB");
                                        // The SDK openid becomes s_uid, and the same game token
                                        // fills both verify_token and access_token.
                                        msgObj.put("s_uid", loginMessageInfo.getOpenid());
                                        msgObj.put("verify_token", loginMessageInfo.getGametoken());
                                        msgObj.put("sdkUserName", loginMessageInfo.getUname());
                                        msgObj.put("access_token", loginMessageInfo.getGametoken());
                                        msgObj.put("app_id", "YOUR_APP_ID");

                                        // The message is cached before it is sent, so any goLogin
                                        // after this point replays exactly this loginCB.
                                        _loginCBInfoCache = msgObj;
                                        callJS(msgObj.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling the login sends nothing to JS and leaves the cache empty.
                            LogUtil.log("登录回调:" + "取消登录");
                        }
                    });
                }
            });
        } else {
            LogUtil.log("存在登录得缓存信息", _loginCBInfoCache.toString());
            callJS(_loginCBInfoCache.toString());
        }
        // Runs on both paths, and on the SDK path it runs as soon as the login is started, not
        // when it finishes.
        tlogEvent("start_login");
    }

    @Override
    public void onGoLogout() {
        LogUtil.log("调用logout");
        withSdkOnMainThread("登出", new Runnable() {
            @Override
            public void run() {
                GXLAPI.switchAccount(MainActivity.this);
            }
        });
        JSONObject msgObj = new JSONObject();
        try {
            msgObj.put("method", "logoutCB");
            msgObj.put("code", 8);

            callJS(msgObj.toString());
            _loginCBInfoCache = null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGoSwitchUser() {
        // Unlike onGoLogout, this gate returns before any logoutCB, so before init an account
        // switch has no effect at all.
        if (!mIsInitSuc) {
            LogUtil.log("SDK未初始化，不可切换账号");
            return;
        }

        LogUtil.log("调用切换账号");
        withSdkOnMainThread("切换账号", new Runnable() {
            @Override
            public void run() {
                GXLAPI.switchAccount(MainActivity.this);
            }
        });
        LogUtil.log("登出，需要重新登录");
        JSONObject msgObj = new JSONObject();
        try {
            msgObj.put("method", "logoutCB");
            msgObj.put("code", 8);

            callJS(msgObj.toString());
            _loginCBInfoCache = null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinallyExitGame() {
        LogUtil.log("onFinallyExitGame");
    }

    @Override
    public void onGoPurchase(JSONObject message) throws UnsupportedEncodingException {
        if (!mIsInitSuc) {
            LogUtil.log("SDK未初始化，无法支付");
            return;
        }

        recharging = true;
        String user_id = message.optString("uuid");
        String amount_money = message.optString("itemPrice");
        int amount_coin = message.optInt("count");
        String order_id = message.optString("orderId");
        String goods_name = message.optString("itemName");
        String pay_desc = message.optString("itemDesc");
        String goods_id = message.optString("rate");
        String goods_desc = message.optString("coinName");
        String item_sdk_id = message.optString("itemSDKId");
        String player_id = message.optString("playerId");
        String role_name = message.optString("name");
        int role_level = message.optInt("level");
        String sdkServerId = message.optString("serverId");
        String serverName = message.optString("serverName");
        String price_currency_code = message.optString("price_currency_code");

        // Converts the price from yuan to an integer fen string: "6" or "6.00" both give "600",
        // and anything below one fen is dropped by intValue. An empty or non-numeric itemPrice
        // throws NumberFormatException.
        BigDecimal amountFen = new BigDecimal(amount_money).movePointRight(2);
        GXLPaymentInfo paymentInfo = new GXLPaymentInfo();
        paymentInfo.setAmount(String.valueOf(amountFen.intValue()));
        paymentInfo.setBalance(goods_desc);
        paymentInfo.setCporderid(order_id);
        // The game's order id is sent both as the CP order id and as the extra field.
        paymentInfo.setExt(order_id);
        paymentInfo.setGender("2");
        // level comes from optInt, so a missing or non-numeric level is sent as "0".
        paymentInfo.setLevel(String.valueOf(role_level));
        paymentInfo.setOrdername(goods_name);
        paymentInfo.setPower("0");
        paymentInfo.setRoleid(player_id);
        paymentInfo.setRolename(role_name);
        paymentInfo.setServerno(sdkServerId);
        paymentInfo.setZoneName(serverName);
        paymentInfo.setViplevel("0");

        LogUtil.log("user_id:" + user_id);
        LogUtil.log("purchase 参数：" + paymentInfo.toString());
        withSdkOnMainThread("支付", new Runnable() {
            @Override
            public void run() {
                // should call on UI thread
                GXLAPI.payment(MainActivity.this, paymentInfo, new GXLApiListenerInfo() {
                    @Override
                    public void onSuccess(Object object) {
                        LogUtil.log("支付回调:" + "购买成功 " + object);
                        if (object == "close") {
                            // 用户关闭了提示，不回调
                        } else {
                            // The listener only handles success, so buyCB is only ever sent with
                            // payResult 0; a failed payment sends nothing to JS.
                            JSONObject msgObj = new JSONObject();
                            try {
                                msgObj.put("method", "buyCB");
                                msgObj.put("payResult", 0);
                                callJS(msgObj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            recharging = false;
                        }
                    }
                });
            }
        });
    }

    private void onReceivingGoods(JSONObject _message) {
        // Only logs the message; no reply is sent to JS.
        LogUtil.log("onReceivingGoods:" + _message.toString());
    }

    private void ApplyNotification() {
        // Only writes a log line; it neither asks for nor changes notification permission.
        LogUtil.log("执行ApplyNotification");
    }

    // 创建通知渠道
    private void createNotificationChannel() {
        // Notification channels exist only from API 26 on. Creating a channel that already exists
        // with this ID does not make a duplicate, so calling this on every onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setDescription("游戏相关通知");
            channel.enableLights(true);
            channel.enableVibration(true);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    // 显示通知（目前只创建PendingIntent）
    public void showNotification(String title, String content) {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK would start MainActivity in a fresh task. FLAG_IMMUTABLE is
            // required because apps targeting API 31 or higher must state the mutability of a
            // PendingIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            );
        } catch (Exception e) {
            LogUtil.log("显示通知失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // 取消通知
    public void cancelNotification() {
        // Removes only the notification posted under NOTIFICATION_ID, 1001; other IDs stay.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            LogUtil.log("通知已取消");
        }
    }

    // 测试通知方法：3秒后显示一条测试通知
    public void testNotification() {
        // Posts to the main looper with a 3000 ms delay, so showNotification runs on the UI thread
        // three seconds after the call.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showNotification("测试通知", "这是一个测试通知，用于验证小图标是否正确显示");
            }
        }, 3000L);

        LogUtil.log("测试通知将在3秒后显示");
    }

    private void fullBanner() {
        // Errors from building the container or from the SDK are only logged; JS gets no banner
        // callback.
        LogUtil.log("fullBanner 展示 Banner 广告");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

                    // 惰性创建 Banner 容器，底边置底
                    if (mBannerContainer == null) {
                        mBannerContainer = new FrameLayout(MainActivity.this);
                        final int bannerHeight = (int) (150 * getResources().getDisplayMetrics().density);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                bannerHeight);
                        lp.gravity = Gravity.BOTTOM;
                        decorView.addView(mBannerContainer, lp);
                    }

                    // 每次展示前重新计算宽高
                    final int bannerWidth = getResources().getDisplayMetrics().widthPixels;
                    final int bannerHeightPx = (int) (150 * getResources().getDisplayMetrics().density);

                    GXLAPI.showBannerAd(MainActivity.this, mBannerContainer, bannerWidth, bannerHeightPx, new GxlBannerAdListener() {
                        @Override
                        public void onAdShow() {
                            LogUtil.log("Banner onAdShow 展示");
                        }

                        @Override
                        public void onAdClose() {
                            LogUtil.log("Banner onAdClose 关闭");
                        }

                        @Override
                        public void onError(int code, String message) {
                            LogUtil.log("Banner onError code=" + code + " msg=" + message);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.log("Banner 展示失败: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing, so a getCurrencyCode request gets no reply.
     */
    private void getCurrencyCode(String productId) {
    }

    /**
     * Does nothing; a share request gets no reply.
     */
    private void share(JSONObject paramsStr) {
    }

    /**
     * Does nothing; getIPInfo gets no reply.
     */
    private void getIPInfo() {
    }

    /**
     * Always replies queryCertInfoCB with code -1, so JS can tell the feature is not offered in
     * this build and stop waiting.
     */
    private void queryCertInfo() {
        LogUtil.log("调用queryCertInfo（GXL渠道不支持）");
        JSONObject msgObj = new JSONObject();
        try {
            msgObj.put("method", "queryCertInfoCB");
            msgObj.put("code", -1);
            msgObj.put("msg", "当前渠道不支持");
            callJS(msgObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fixed code -1 reply as queryCertInfo, under openCertWindowCB.
     */
    private void openCertWindow() {
        LogUtil.log("调用openCertWindow（GXL渠道不支持）");
        JSONObject msgObj = new JSONObject();
        try {
            msgObj.put("method", "openCertWindowCB");
            msgObj.put("code", -1);
            msgObj.put("msg", "当前渠道不支持");
            callJS(msgObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setLanguage(JSONObject data) {
        // Only logs the requested language; no SDK language is changed.
        LogUtil.log("切换语言" + data.toString());
    }

    /**
     * Does nothing; calls from handleMsg and executeCommand get no reply.
     */
    private void translateContent(JSONObject _message) {
    }

    @Override
    public void onExitGameDialog() {
    }

    // 上报角色信息
    private void reportRoleInfo(String state, JSONObject obj) {
        // The message must hold a "data" object. Without one, data is null and the first optString
        // throws NullPointerException. Missing fields inside data become empty strings.
        JSONObject data = obj.optJSONObject("data");
        String sid = data.optString("sid");
        String s_name = data.optString("s_name");
        String role_id = data.optString("role_id");
        String role_name = data.optString("role_name");
        String role_level = data.optString("role_level");
        String party_name = data.optString("party_name");
        String vip_level = data.optString("vip_level");
        String extra = data.optString("extra");
        String money = data.optString("money");
        String roleCreateDt = data.optString("roleCreateDt");
        String uuid = data.optString("uuid");
        String sdkUserName = data.optString("sdkUserName");

        String operType = "2"; // 默认登录（进入游戏）
        // Maps the event to the SDK operation type: CreateRole gives "1", RoleUpLevel gives "3",
        // and every other state, including ones not listed, keeps the default "2".
        switch (state) {
            case "CreateRole":
                operType = "1"; // 创角
                break;

            case "RoleUpLevel":
                operType = "3"; // 升级
                break;
            case "StartGameLogic":
            case "ConnectGameServerSucc":
                // 进入游戏
                operType = "2"; // 登录（进入游戏）
                break;
            default:
                break;
        }

        // 创建GXLRoleParam对象
        final GXLRoleParam roleParam = new GXLRoleParam();
        roleParam.setType(operType);
        roleParam.setRoleId(role_id);
        roleParam.setRoleName(role_name);
        roleParam.setRoleLevel(role_level);
        roleParam.setServerNo(sid);
        roleParam.setZoneName(s_name);
        roleParam.setRoleCTime(roleCreateDt); // 角色创建时间
        // The level-change time is the current wall-clock time in milliseconds, turned into a
        // decimal string.
        roleParam.setRoleLevelMTime(System.currentTimeMillis() + ""); // 当前时间
        roleParam.setPartyName(party_name);
        // 其他可选字段
        roleParam.setPartyId("0");
        roleParam.setGender("0");
        roleParam.setProfessionId("0");
        roleParam.setProfession("0");
        roleParam.setRoleOtherLevel("0");
        roleParam.setPartyProfessionId("0");
        roleParam.setPartyProfessionName("0");
        roleParam.setExt("");

        // should call on UI thread
        withSdkOnMainThread("上报角色信息", new Runnable() {
            @Override
            public void run() {
                // Runs only after init has succeeded, on the UI thread, as the SDK expects.
                GXLAPI.setExtData(MainActivity.this, roleParam);
                LogUtil.log("上报角色信息: type=" + roleParam.getType() + " roleId=" + role_id);
            }
        });
    }

    @Override
    public void invokeLog(JSONObject data) {
        // The switch handles the known event names, and afterwards every type also goes through
        // the prefix checks below. Types that match neither are only logged.
        String str = data.optString("type");
        LogUtil.log("invokeLog", str);
        switch (str) {
            // 游戏数据
            case "ConnectGameServerSucc":
                // Both server-connect and game-start report role info with type "2", but only
                // StartGameLogic adds the enter_success tlog event.
                reportRoleInfo(str, data);
                AFFBFirebaseLog("Server");
                break;
            case "StartGameLogic":
                reportRoleInfo(str, data);
                tlogEvent("enter_success");
                AFFBFirebaseLog("Enter_Game");
                break;
            case "CreateRole":
                reportRoleInfo(str, data);
                tlogEvent("enter_role_select");
                tlogEvent("start_loading_data");
                break;
            case "RoleUpLevel":
                reportRoleInfo(str, data);
                break;
            case "level_":
            case "retained14d":
            case "heroget":
            case "monthly_pass":
                break;
            case "finish_guide":
                //新手引导完成
                break;
            case "First_Purchase":
            case "Show_Firstpurchase":
                break;
            //以下是php登录情况上报
            case "LoginSucc":
                tlogEvent("finish_login_verify");
                break;
            case "PhpLoginSucc":
                tlogEvent("finish_login_verify");
                break;
            case "SelectServer":
                tlogEvent("enter_server_select");
                break;
            case "click_store":
                //点击商店
                break;
            case "retained1d":
            case "retained2d":
            case "retained3d":
            case "retained7d":
                break;
        }
        // 等级、VIP、游戏时长类事件直接上报
        if (str.indexOf("level_") == 0 && !str.equals("level_any")) {
            AFFBFirebaseLog(str);
            return;
        }
        // Prefix checks are case-sensitive, so "Vip3" is forwarded but "vip3" is not.
        if (str.indexOf("Vip") == 0) {
            AFFBFirebaseLog(str);
            return;
        }
        if (str.indexOf("game_time_") == 0) {
            AFFBFirebaseLog(str);
            return;
        }
    }

    /**
     * Only writes a log line; no analytics call happens here.
     */
    private void AFFBFirebaseLog(String str) {
        LogUtil.log("AFFBFirebaseLog", "invokeLog " + str);
    }

    @Override
    public void executeCommand(JSONObject _message) {
        LogUtil.log("执行executeCommand");
        String type = _message.optString("type");
        LogUtil.log("执行executeCommand type:" + type);
        switch (type) {
            case "ExitGame":
                // ExitGame only logs the user out through onGoLogout; exitGameDialog is the
                // command that runs exitApp.
                onGoLogout();
                break;
            case "GoogleAppraisal":
                GoogleAppraisal();
                break;
            case "ClickAvatar":
                // Unlike the previewImage message, this path does not filter an empty URL, and a
                // missing "data" object throws NullPointerException on the next line.
                JSONObject data = _message.optJSONObject("data");
                String avatarUrl = data.optString("avatarUrl");
                previewImage(avatarUrl);
                break;
            case "CancelNotification":
                cancelNotification();
                break;
            case "ApplyNotification":
                ApplyNotification();
                break;
            case "translateContent":
                translateContent(_message);
                break;
            case "receivingGoods":
                onReceivingGoods(_message);
                break;
            case "exitGameDialog":
                exitApp();
                break;
            case "TestNotification":
                testNotification();
                break;
        }
    }

    private void GoogleAppraisal() {
    }

    @Override
    public void copyToClipBoard(String InStr) {
        // Replaces the system clipboard with plain text under the label "Label".
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData retClip = ClipData.newPlainText("Label", InStr);
        clipboard.setPrimaryClip(retClip);
    }

    @Override
    public void onShowTool(JSONObject _message) {

    }

    @Override
    public void restart() {

    }

    @Override
    public void runRuntime() {

    }

    @Override
    public void onStart() {
        // Each lifecycle override calls super first and then the matching GXLAPI hook, keeping the
        // SDK in step with the activity.
        super.onStart();
        GXLAPI.onStart(this);
    }

    @Override
    public void onRestart() {
        // The JS "restart" message also calls this directly, so super.onRestart and the SDK hook
        // can run outside a real restart.
        super.onRestart();
        GXLAPI.onRestart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GXLAPI.onStop(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from activities the SDK started are forwarded so the SDK can finish its own
        // flows.
        super.onActivityResult(requestCode, resultCode, data);
        GXLAPI.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents, for example the activity being relaunched on top of itself, are forwarded
        // to the SDK.
        GXLAPI.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GXLAPI.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GXLAPI.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        logBackTrace("onBackPressed", null);
        handleBackPressed("onBackPressed");
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logBackTrace("onKeyUp", event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back presses that reach the activity are consumed like those caught by the GL view, so
        // both paths act the same.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logBackTrace("onKeyDown", event);
            return handleBackPressed("onKeyDown");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decides what Back does and always reports it as handled. An attached image preview is closed
     * and JS is not told. Otherwise JS gets pressBackCb with the source that caught the key.
     */
    private boolean handleBackPressed(String source) {
        Log.e(TAG, "handleBackPressed source=" + source + ", overlayShowing=" + (imagePreviewOverlay != null && imagePreviewOverlay.getParent() != null));
        if (imagePreviewOverlay != null && imagePreviewOverlay.getParent() != null) {
            LogUtil.log("检测到返回键，关闭图片预览");
            closeImagePreview();
            return true;
        }

        LogUtil.log("sdk回调到 androidBackBtn source=" + source);
        JSONObject obj = new JSONObject();
        try {
            obj.put("method", "pressBackCb");
            obj.put("source", source);
            callJS(obj.toString());
        } catch (JSONException e) {
            Log.e(TAG, "handleBackPressed json error, source=" + source, e);
        }
        return true;
    }

    private void logBackTrace(String stage, KeyEvent event) {
        // Writes one trace line with the stage, the key state if there is an event, and the task
        // id, both to Logcat at error level and to LogUtil.
        StringBuilder sb = new StringBuilder();
        sb.append("back trace stage=").append(stage);
        if (event != null) {
            sb.append(", action=").append(event.getAction())
                    .append(", repeat=").append(event.getRepeatCount())
                    .append(", canceled=").append(event.isCanceled())
                    .append(", tracking=").append(event.isTracking());
        }
        sb.append(", taskId=").append(getTaskId());
        Log.e(TAG, sb.toString());
        LogUtil.log("BackTrace", sb.toString());
    }

    public String getJSCallStack() {
        // Always returns an empty string, so pushJSCallStackToPHP logs an empty stack.
        return "";
    }

    public void pushJSCallStackToPHP() {
        String stack = getJSCallStack();
        Log.e("egret", "js call stack:" + stack);
    }

    /**
     * Finds this process's name by matching the current pid against the running app processes, and
     * returns an empty string when there is no match.
     */
    public static String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用运行进程
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfos) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }


    private void removeHotUpdateDirs(Activity activity) {
        // Compares the installed version code with the one saved on the last launch; -1 means no
        // value has been saved yet.
        int versionCode = CommonTools.getPackageVersionCode(activity);
        System.out.println("当前的 versionCode ===>> " + versionCode);
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        int spfVersionCode = sharedPreferences.getInt(activity.getString(R.string.ver_code_spf_key), -1);
        System.out.println("缓存的 versionCode ===>> " + spfVersionCode);
        if (spfVersionCode == -1) {
            System.out.println("这是新的包");
        } else {
            // For example, with 12 saved and 13 installed, both hot-update folders are deleted. On
            // the next launch, 13 is saved and nothing is deleted.
            if (versionCode == spfVersionCode) {
                System.out.println("versionCode ===>> 没有变化");
            } else {
                System.out.println("删除热更相关文件夹 ===>> 开始删除");
                String hotUpdateDirPath = activity.getFilesDir().getAbsolutePath() + "/hotUpdateDir";
                String hotUpdateDirTempPath = activity.getFilesDir().getAbsolutePath() + "/hotUpdateDir_temp";
                //删除 hotUpdateDir
                boolean hotUpdateDir = CommonTools.deleteFolder(hotUpdateDirPath);
                //删除 hotUpdateDir_temp
                boolean hotUpdateDirTemp = CommonTools.deleteFolder(hotUpdateDirTempPath);
                // Results are only printed. The new version code is saved below even if a deletion
                // fails, so the next launch will not try again.
                System.out.println("删除热更相关文件夹 ===>> 路径 " + hotUpdateDir);
                System.out.println("删除热更相关文件夹 ===>> 路径 " + hotUpdateDirTemp);
                if (hotUpdateDir) {
                    System.out.println("删除热更相关文件夹 ===>> 删除 hotUpdateDir成功");
                } else {
                    System.out.println("删除热更相关文件夹 ===>> 删除 hotUpdateDir失败");
                }
                if (hotUpdateDirTemp) {
                    System.out.println("删除热更相关文件夹 ===>> 删除 hotUpdateDir_temp成功");
                } else {
                    System.out.println("删除热更相关文件夹 ===>> 删除 hotUpdateDir_temp失败");
                }
            }

        }
        // The current code is saved after every check, including first installs and unchanged
        // versions.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(activity.getString(R.string.ver_code_spf_key), versionCode);
        editor.apply();
    }


    //退出游戏
    private void exitApp() {
        LogUtil.log("exitApp！");

        // Before init there is no SDK exit dialog to ask, so the activity finishes and the process
        // ends at once.
        if (!mIsInitSuc) {
            // SDK未初始化时不调用exit验证，直接同步处理本地退出
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        //调用退出的方法
        withSdkOnMainThread("退出游戏", new Runnable() {
            @Override
            public void run() {
                // After init, the SDK decides: ExitSuccess ends the process, while fail only logs
                // and the game keeps running.
                GXLAPI.exit(MainActivity.this, new GXLExitListener() {
                    @Override
                    public void ExitSuccess(String s) {
                        LogUtil.log("确定退出回调:" + "调用退出游戏，请执行退出逻辑");
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void fail(String s) {
                        LogUtil.log("取消退出 " + s);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The SDK is told after the activity's own teardown has run.
        super.onDestroy();
        GXLAPI.onDestroy(this);
    }

    // ==========================================
    // 激励视频广告相关
    // ==========================================

    /**
     * 展示激励视频广告
     */
    private void playAd(JSONObject data) {
        // ad_position is saved for the final onAdsCB; ad_key is only logged.
        final String adPosition = data.optString("ad_position");

        LogUtil.log("playAd 激励视频 ad_position=" + adPosition + " ad_key=" + data.optString("ad_key"));

        mRewardVideoPosition = adPosition;
        // The retry count is reset for each playAd, not for each attempt, so one playAd gets one
        // retry at most.
        mRewardVideoRetryCount = 0;
        startRewardVideoRequest();
    }

    /**
     * 发起一轮激励视频广告请求，失败时由 handleAdLoadFailed 处理重试/结束
     */
    private void startRewardVideoRequest() {
        // Starts one attempt for the first request and for the retry alike. The loading overlay
        // and the timeout are set up before the SDK call, so a request that never calls back still
        // times out.
        mRewardVideoRewarded = false;
        mAdRequestFinished = false;
        showAdLoading();
        scheduleAdTimeout();

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GXLAPI.showRewardVideoAd(MainActivity.this, new GxlRewardVideoAdListener() {
                    @Override
                    public void onAdShow() {
                        // Once the ad is on screen, the timeout is cancelled so a long video is
                        // not treated as a load failure.
                        cancelAdTimeout();
                        hideAdLoading();
                        LogUtil.log("激励视频 onAdShow 展示");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.log("激励视频 onAdVideoBarClick 点击");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.log("激励视频 onVideoComplete 播放完成");
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.log("激励视频 onVideoError 播放出错，直接发放奖励");
                        // A playback error counts as rewarded; the reward is reported when
                        // onAdClose follows.
                        mRewardVideoRewarded = true;
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        LogUtil.log("激励视频 onRewardArrived isRewardValid=" + isRewardValid + " rewardType=" + rewardType);
                        // The SDK's validity flag replaces any earlier value, including one set by
                        // onVideoError.
                        mRewardVideoRewarded = isRewardValid;
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.log("激励视频 onSkippedVideo 跳过");
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.log("激励视频 onError code=" + code + " msg=" + message);
                        // Errors from the SDK share the timeout's failure path, so an error may
                        // start the retry.
                        handleAdLoadFailed(code, message);
                    }

                    @Override
                    public void onAdClose() {
                        cancelAdTimeout();
                        hideAdLoading();
                        // When the request has already ended through a failure or timeout, a late
                        // close only removes the overlay and sends nothing more.
                        if (mAdRequestFinished) {
                            // onError 已提前结束本次请求，避免重复回调
                            LogUtil.log("激励视频 onAdClose 已被前置处理，忽略");
                            return;
                        }
                        mAdRequestFinished = true;
                        // The reward flag is read and reset together, so the next attempt starts
                        // from false, and JS gets success only when a reward arrived or playback
                        // failed.
                        boolean rewarded = mRewardVideoRewarded;
                        mRewardVideoRewarded = false;
                        LogUtil.log("激励视频 onAdClose rewarded=" + rewarded);
                        notifyAdsResult(rewarded, mRewardVideoPosition);
                    }
                });
            }
        });
    }

    /**
     * 加载失败统一处理：200ms 后自动重试一次，仍失败则回调 fail
     */
    private void handleAdLoadFailed(int code, String message) {
        // The timeout is cancelled first, so one attempt cannot fail twice, once through onError
        // and again when its timer fires.
        cancelAdTimeout();
        if (mAdRequestFinished) {
            return;
        }
        // For example, the first failure has count 0 < 1, so the count becomes 1 and a new attempt
        // starts in 200 ms. The next failure has 1 < 1 false, so the request ends with a fail
        // result.
        if (mRewardVideoRetryCount < AD_MAX_RETRY) {
            mRewardVideoRetryCount++;
            LogUtil.log("广告加载失败，" + AD_RETRY_DELAY_MS + "ms 后自动重试第 " + mRewardVideoRetryCount + " 次 code=" + code + " msg=" + message);
            mAdHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRewardVideoRequest();
                }
            }, AD_RETRY_DELAY_MS);
            return;
        }

        // The request is marked finished before the fail result is sent, so any late onError or
        // onAdClose for it is ignored.
        mAdRequestFinished = true;
        hideAdLoading();
        LogUtil.log("广告加载失败，已达最大重试次数 " + AD_MAX_RETRY + "，本次不发放奖励");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "广告加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        // The fail result goes to JS even though the toast is only queued, so JS may hear of the
        // failure before the toast shows.
        notifyAdsResult(false, mRewardVideoPosition);
    }

    private void scheduleAdTimeout() {
        cancelAdTimeout();
        // The runnable checks the finished flag again in case the request ended between posting
        // and running, and then treats the timeout as a normal failure with code -999.
        mAdTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (mAdRequestFinished) {
                    return;
                }
                LogUtil.log("激励视频加载超时（" + AD_LOAD_TIMEOUT_MS + "ms 无回调）");
                handleAdLoadFailed(-999, "广告加载超时");
            }
        };
        mAdHandler.postDelayed(mAdTimeoutRunnable, AD_LOAD_TIMEOUT_MS);
    }

    private void cancelAdTimeout() {
        if (mAdTimeoutRunnable != null) {
            mAdHandler.removeCallbacks(mAdTimeoutRunnable);
            mAdTimeoutRunnable = null;
        }
    }

    private void showAdLoading() {
        // Does nothing if the overlay is already attached, so a retry does not stack a second
        // overlay.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdLoadingOverlay != null && mAdLoadingOverlay.getParent() != null) {
                        return;
                    }
                    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                    mAdLoadingOverlay = new FrameLayout(MainActivity.this);
                    // 0xCC is about 80% opacity. Being clickable, the full-screen overlay takes
                    // touches so the game under it cannot be tapped while the ad loads.
                    mAdLoadingOverlay.setBackgroundColor(0xCC000000);
                    mAdLoadingOverlay.setClickable(true);
                    mAdLoadingOverlay.setFocusable(false);

                    LinearLayout content = new LinearLayout(MainActivity.this);
                    content.setOrientation(LinearLayout.VERTICAL);
                    content.setGravity(Gravity.CENTER);
                    // The padding is 28 dp in pixels, for example 84 px at density 3.0; the gap
                    // under the spinner is 14 dp in the same way.
                    int pad = (int) (28 * getResources().getDisplayMetrics().density);
                    content.setPadding(pad, pad, pad, pad);

                    ProgressBar progressBar = new ProgressBar(MainActivity.this);
                    LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    pbParams.bottomMargin = (int) (14 * getResources().getDisplayMetrics().density);
                    content.addView(progressBar, pbParams);

                    TextView label = new TextView(MainActivity.this);
                    label.setText("广告加载中…");
                    label.setTextColor(Color.WHITE);
                    label.setTextSize(15);
                    content.addView(label);

                    FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER);
                    mAdLoadingOverlay.addView(content, contentParams);
                    decorView.addView(mAdLoadingOverlay, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    LogUtil.log("showAdLoading 异常: " + e.getMessage());
                }
            }
        });
    }

    private void hideAdLoading() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only detaches the view and keeps the reference. Because the parent check in
                    // showAdLoading then fails, the next show builds a new overlay.
                    if (mAdLoadingOverlay != null && mAdLoadingOverlay.getParent() != null) {
                        ((ViewGroup) mAdLoadingOverlay.getParent()).removeView(mAdLoadingOverlay);
                    }
                } catch (Exception e) {
                    LogUtil.log("hideAdLoading 异常: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 通知JS广告事件结果
     */
    private void notifyAdsResult(boolean success, String adPosition) {
        // On success, JS receives
        // {"method":"onAdsCB","result":"success","data":{"ad_position":...}}. On failure, data
        // holds only "code": -1, with no position.
        JSONObject msgObj = new JSONObject();
        try {
            msgObj.put("method", "onAdsCB");
            msgObj.put("result", success ? "success" : "fail");

            JSONObject dataObj = new JSONObject();
            try {
                if (success) {
                    dataObj.put("ad_position", adPosition);
                } else {
                    dataObj.put("code", -1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msgObj.put("data", dataObj);

            callJS(msgObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getChannelName() {
    }

    /**
     * 图片预览功能
     */
    private void previewImage(String imageUrl) {
        // runOnUiThread runs the body at once on the UI thread, or otherwise posts it, so the view
        // work always happens on the UI thread.
        LogUtil.log("开始预览图片: " + imageUrl);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 如果已经有预览窗口，先关闭
                    if (imagePreviewOverlay != null) {
                        // The old preview starts fading out while the new overlay takes over the
                        // field; closeImagePreview removes only the overlay it captured, so the
                        // new one stays.
                        closeImagePreview();
                    }

                    // 创建根布局（使用DecorView的根视图）
                    ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();

                    // 创建半透明背景遮罩
                    imagePreviewOverlay = new FrameLayout(MainActivity.this);
                    FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );
                    imagePreviewOverlay.setBackgroundColor(0xCC000000); // 80%透明黑色
                    imagePreviewOverlay.setClickable(true);
                    // Being clickable and focusable, the overlay takes touches instead of the
                    // game; its click handler closes the preview.
                    imagePreviewOverlay.setFocusable(true);

                    // 添加点击事件，点击任意区域关闭预览
                    imagePreviewOverlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeImagePreview();
                        }
                    });

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    // 使用PhotoView创建可缩放的图片视图
                    PhotoView photoView = new PhotoView(MainActivity.this);
                    photoView.setAdjustViewBounds(true);
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    // 设置图片视图的布局参数
                    FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );
                    // 居中显示，并设置边距
                    imageParams.gravity = Gravity.CENTER;
                    // For example, at density 2.0 the image has 20 px side margins and 160 px top
                    // and bottom margins inside the full-screen overlay.
                    int margin = (int)(10 * displayMetrics.density); // 左右边距10dp
                    int topBottomMargin = (int)(80 * displayMetrics.density); // 上下边距80dp
                    imageParams.setMargins(margin, topBottomMargin, margin, topBottomMargin);

                    // 点击图片本身不关闭预览
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 不做任何操作，阻止事件冒泡到遮罩层
                        }
                    });

                    imagePreviewOverlay.addView(photoView, imageParams);

                    // 添加遮罩到根视图
                    rootView.addView(imagePreviewOverlay, overlayParams);

                    // 添加淡入动画
                    imagePreviewOverlay.setAlpha(0f);
                    // The overlay starts fully transparent and fades in over 300 ms; the listener
                    // is cleared so one left from an earlier animation on this view cannot fire.
                    imagePreviewOverlay.animate()
                            .alpha(1f)
                            .setDuration(300)
                            .setListener(null)
                            .start();

                    // 加载图片
                    loadImageFromUrl(imageUrl, photoView);

                } catch (Exception e) {
                    LogUtil.log("图片预览失败: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 关闭图片预览
     */
    private void closeImagePreview() {
        // The field is cleared only when the 300 ms fade ends, so during the fade the overlay
        // still counts as showing for handleBackPressed.
        if (imagePreviewOverlay != null) {
            // The fade's end removes this overlay alone, even when a newer preview has opened.
            final FrameLayout overlay = imagePreviewOverlay;
            // 添加淡出动画
            imagePreviewOverlay.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
                                if (overlay.getParent() != null) {
                                    rootView.removeView(overlay);
                                }
                                // Clears the field only if no newer preview has replaced it since
                                // the fade began.
                                if (imagePreviewOverlay == overlay) {
                                    imagePreviewOverlay = null;
                                }
                                LogUtil.log("图片预览已关闭");
                            } catch (Exception e) {
                                LogUtil.log("关闭图片预览失败: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * 从URL加载图片
     */
    private void loadImageFromUrl(final String imageUrl, final PhotoView photoView) {
        // 使用线程异步加载图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    URL url = new URL(imageUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which is handled below
                    // in the same way as a failed download.
                    final Bitmap bitmap = BitmapFactory.decodeStream(input);

                    // 在主线程更新UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A decoded bitmap is shown in the PhotoView, which allows zooming. A
                            // null bitmap closes the preview and shows a toast.
                            if (bitmap != null) {
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                                photoView.setImageDrawable(drawable);
                                LogUtil.log("图片加载成功，尺寸: " + bitmap.getWidth() + "x" + bitmap.getHeight());
                            } else {
                                LogUtil.log("图片加载失败：bitmap为null");
                                closeImagePreview();
                                Toast.makeText(MainActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.log("图片加载异常: " + e.getMessage());
                    e.printStackTrace();
                    // 在主线程显示错误提示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(MainActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
                                closeImagePreview();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } finally {
                    // The stream and the connection are released whatever the outcome, after the
                    // UI update has been posted.
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 打开URL链接
     * @param url 要打开的链接地址
     */
    private void openURL(String url) {
        // Forwards every request to the system browser path.
        openURLBySystem(url);
    }

    private void openURLBySystem(String url) {
        LogUtil.log("系统浏览器，打开链接   " + url);
        Intent intent = new Intent();
        try {
            // Opens the link with ACTION_VIEW. Failures, such as a URL no installed app can open,
            // are only printed, and JS gets no reply.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGoPaySubs(JSONObject message) throws UnsupportedEncodingException {
        // "pay" and "recover" both run paySubs. "clause" and "cancle" only read productID, and
        // "prolicy" does nothing.
        String action = message.optString("action");
        LogUtil.log("onGoPaySubs action", action);
        JSONObject params = message.optJSONObject("params");
        switch (action) {
            case "pay":
                paySubs(params);
                break;
            case "clause":
                String productID = params.optString("productID");
                //订阅条款
                break;
            case "recover":
                // 恢复订阅
                paySubs(params);
                break;
            case "cancle":
                // 取消订阅
                String strproductID = params.optString("productID");
                break;
            case "prolicy":
        }
    }

    public void paySubs(JSONObject params) throws UnsupportedEncodingException {
        recharging = true;
        String uid = params.optString("uuid");
        String itemPrice = params.optString("itemPrice");
        String order = params.optString("orderId");
        String itemId = params.optString("itemId");
        // itemName and reserved are URL-decoded once, itemDesc twice, so "%2520" in itemDesc
        // becomes "%20" and then a space.
        String itemName = URLDecoder.decode(params.optString("itemName"), "UTF-8");
        String itemDesc = URLDecoder.decode(URLDecoder.decode(params.optString("itemDesc"), "UTF-8"), "UTF-8");
        String reserved = URLDecoder.decode(params.optString("reserved"), "UTF-8");
        String itemSDKId = params.optString("itemSDKId");
        String playerId = params.optString("playerId");
        String name = params.optString("name");
        String level = params.optString("level");
        String serverId = params.optString("serverId");
        String serverName = params.optString("serverName");
        String price_currency_code = params.optString("price_currency_code");
        Locale locale = Locale.US;

        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217,
        // including a missing one that optString turns into an empty string.
        Currency currencyCode = Currency.getInstance(price_currency_code);
    }

    /**
     * Hex-encodes the MD5 of the text: each byte becomes two lowercase hex digits, with 0x0A
     * turned into "a" and then padded to "0a", so the result is always 32 characters. If MD5 is
     * unavailable, it returns an empty string.
     */
    public static String md5(String text) {
        String returnStr;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(text.getBytes());
            returnStr = "";
            for (byte b : digest) {
                String element = Integer.toHexString(b & 0xFF);
                if (element.length() == 1) element = "0" + element;
                returnStr += element;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            returnStr = "";
        }
        return returnStr;
    }

    public static String decorateParams(Dictionary params, String extra) throws UnsupportedEncodingException {
        // The signing key and the extra string are appended after the sorted key/value text, never
        // placed in front of it.
        String signSuffix = "YOUR_SIGN_KEY" + extra;
        List keys = new ArrayList();
        Enumeration keyEnumeration = params.keys();
        while (keyEnumeration.hasMoreElements())
            keys.add(keyEnumeration.nextElement());
        // Keys are sorted in their natural order, so the same pairs always give the same signature
        // whatever order the Dictionary returns them in. Keys must be Comparable with each other,
        // and values must be Strings because of the cast below.
        Collections.sort(keys);
        String beforeMd5 = "";
        String query = "";
        for (Object key : keys) {
            String value = (String) params.get(key);
            String encodedValue = URLEncoder.encode(value, "UTF-8");
            if (query == "") {
                // The signed text uses raw values, while the returned query uses URL-encoded ones.
                // For example, {b="2", a="x y"} signs "a=x y&b=2" followed by the key and extra,
                // and returns "?a=x+y&b=2&sign=<md5>".
                beforeMd5 = beforeMd5 + String.format("%s=%s", key, value);
                query = query + String.format("?%s=%s", key, encodedValue);
            } else {
                beforeMd5 = beforeMd5 + String.format("&%s=%s", key, value);
                query = query + String.format("&%s=%s", key, encodedValue);
            }
        }
        String sign = md5(beforeMd5 + signSuffix).toLowerCase();
        // For an empty dictionary, the result is "&sign=" plus the md5 of the key and extra alone,
        // with no leading "?".
        query = query + "&sign=" + sign;
        return query;
    }

    /**
     * Returns the app label that the package manager has for this package, as shown in the
     * launcher.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }


    public void tlogEvent(String eventKey) {
        // Only writes a log line; no tracking event is sent from here.
        LogUtil.log("tlogEvent: " + eventKey);
    }
}
