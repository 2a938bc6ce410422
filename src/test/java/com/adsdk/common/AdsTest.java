/*
 * Robolectric tests of the ad flows, driven from the bridge and from the video utilities directly.
 * Each test launches and initialises MainActivity through AppTest, sends a script message or calls
 * a show method, and then polls with Program.until for bridge replies, decor-view changes,
 * recorder callbacks or requests captured by the SdkServer. Ad reports are matched by their
 * prime_rit field to the ad id in use, and config reads those ids from the app's config data. SDK
 * listeners held in private fields are pulled out by reflection so a test can fire callbacks such
 * as a skip or a render failure itself.
 */
package com.adsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.adsdk.activity.GxlMediationSplashActivity;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalrirel.common.GXLAPI;
import com.veltevio.game.AppTest;
import com.veltevio.game.MainActivity;
import com.veltevio.game.Program;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/**
 * The ads: the rewarded video that the scripts ask for, the banner, the utils' own videos and
 * the splash screen, against the ad SDKs' and the server's stand-ins.
 */
public class AdsTest extends AppTest {

    @Test
    public void showAdsPlaysTheVideoBehindALoadingOverlayAndReportsIt() throws Exception {
        MainActivity activity = launchAndInit();
        send("{\"method\":\"showAds\",\"params\":{\"data\":{\"ad_position\":\"shop\"}}}");
        // Checked straight after send, before awaitReply lets the looper run, so the overlay must
        // already be up.
        assertNotNull("loading overlay", overlay(activity));

        JSONObject reply = awaitReply("onAdsCB");
        assertEquals("success", reply.getString("result"));
        assertEquals("shop", reply.getJSONObject("data").getString("ad_position"));
        // By the time onAdsCB has arrived, the overlay has been taken down again.
        assertNull(overlay(activity));
        // awaitEvents sorts the event types, so the expected list is alphabetical rather than the
        // order in which the reports were sent.
        assertEquals(Arrays.asList("click", "finish", "pullup"), awaitEvents(GXLAPI.posid, 3));
    }

    @Test
    public void showAdsRetriesOnceThenFailsWithAToast() throws Exception {
        MainActivity activity = launchAndInit();
        String posid = GXLAPI.posid;
        // An empty posid makes every load fail; the old value is kept so the finally block can
        // restore this static for later tests.
        GXLAPI.posid = "";
        try {
            send("{\"method\":\"showAds\",\"params\":{\"data\":{\"ad_position\":\"shop\"}}}");
            JSONObject reply = awaitReply("onAdsCB");
            assertEquals("fail", reply.getString("result"));
            assertEquals(-1, reply.getJSONObject("data").getInt("code"));
            // Exactly one onAdsCB despite the retry, so the first failed attempt must not answer
            // the scripts.
            assertEquals(1, replies("onAdsCB").size());
            assertEquals("广告加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
            assertNull(overlay(activity));
            // Two click reports with an empty ad id, one for each load attempt, match the single
            // retry.
            assertEquals(Arrays.asList("click", "click"), awaitEvents("", 2));
            // Likewise, two error reports arrive, one for each failed attempt.
            assertTrue(Program.until(() -> server.at("/v1/report/ad_error").size() == 2));
        } finally {
            GXLAPI.posid = posid;
        }
    }

    @Test
    public void fullBannerShowsABannerThatTheViewerCanDislike() throws Exception {
        MainActivity activity = launchAndInit();
        send("{\"method\":\"fullBanner\"}");
        // The banner container is recognised by a layout height of 150 dp in pixels; for example,
        // at density 1.5 that is (int) 225.0, so 225.
        int height = (int) (150 * activity.getResources().getDisplayMetrics().density);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout container = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            // If several children match, the loop keeps the last one.
            if (child instanceof FrameLayout && child.getLayoutParams().height == height) {
                container = (FrameLayout) child;
            }
        }
        assertNotNull("banner container", container);
        FrameLayout banner = container;
        assertTrue(Program.until(() -> banner.getChildCount() == 1));

        // The dislike step is a click on the banner's only child, after which the container must
        // become empty.
        banner.getChildAt(0).performClick();
        assertTrue(Program.until(() -> banner.getChildCount() == 0));
        // Only a finish report is required among at least three reports for the banner id from
        // config key bvid.
        assertTrue(awaitEvents(config("bvid"), 3).contains("finish"));
    }

    @Test
    public void rewardAndFullScreenVideosPlayToCloseAndRefuseASecondCallWhileBusy() throws Exception {
        MainActivity activity = launchAndInit();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        GxlRewardVideoUtils.showRewardVideoAd(activity, first);
        // The second call is made before the first video has played, so it meets the busy state.
        GxlRewardVideoUtils.showRewardVideoAd(activity, second);
        assertTrue(Program.until(() -> first.calls.contains("onAdClose")));
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onRewardArrived:true", "onAdClose"), first.calls);
        // The refused caller gets only onError with code -5 and no other callback.
        assertEquals(Collections.singletonList("onError:-5"), second.calls);

        Recorder full = new Recorder();
        Recorder busy = new Recorder();
        // The same busy rule is checked on the full-screen path, which is reached through GXLAPI.
        GXLAPI.showFullScreenVideoAd(activity, full);
        GXLAPI.showFullScreenVideoAd(activity, busy);
        assertTrue(Program.until(() -> full.calls.contains("onAdClose")));
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onAdClose"), full.calls);
        assertEquals(Collections.singletonList("onError:-5"), busy.calls);
    }

    @Test
    public void skippedVideosStillCloseToTheirCaller() throws Exception {
        MainActivity activity = launchAndInit();
        // This Recorder fires the SDK listener's skip callback itself during onAdShow; the
        // listener is read from a static field, hence the null instance.
        Recorder reward = new Recorder() {
            @Override
            public void onAdShow() {
                super.onAdShow();
                ((TTRewardVideoAd.RewardAdInteractionListener) listener(GxlRewardVideoUtils.class,
                        "mRewardVideoAdInteractionListener", null)).onSkippedVideo();
            }
        };
        GxlRewardVideoUtils.showRewardVideoAd(activity, reward);
        assertTrue(Program.until(() -> reward.calls.contains("onAdClose")));
        // Index 1 means the skip is recorded right after onAdShow, and onAdClose still follows it.
        assertEquals("onSkippedVideo", reward.calls.get(1));

        Recorder full = new Recorder() {
            @Override
            public void onAdShow() {
                super.onAdShow();
                ((TTFullScreenVideoAd.FullScreenVideoAdInteractionListener) listener(GxlMediationInterstitialFullAdUtils.class,
                        "mFullScreenVideoAdInteractionListener", null)).onSkippedVideo();
            }
        };
        GXLAPI.showFullScreenVideoAd(activity, full);
        assertTrue(Program.until(() -> full.calls.contains("onAdClose")));
        assertEquals("onSkippedVideo", full.calls.get(1));
    }

    @Test
    public void splashScreenShowsTheAdAndClosesAfterIt() throws Exception {
        launchAndInit();
        // The splash is started only after init, so that it can load its ad.
        Activity splash = Program.start(new Intent(RuntimeEnvironment.getApplication(), GxlMediationSplashActivity.class));
        Program.idle();
        // fl_content is looked up by name at runtime through getIdentifier.
        ViewGroup content = splash.findViewById(
                splash.getResources().getIdentifier("fl_content", "id", splash.getPackageName()));
        // A single child means the splash ad view was added to the content frame.
        assertEquals(1, content.getChildCount());
        assertFalse(splash.isFinishing());

        // Advancing the main looper by four seconds of virtual time lets the ad run out and the
        // activity finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("click", "finish", "pullup"), awaitEvents(config("sid"), 3));

        // A second splash is driven straight to its render-failure callback; mCSJSplashAdListener
        // is an instance field, so the activity is passed to listener.
        Activity unrendered = Program.start(new Intent(RuntimeEnvironment.getApplication(), GxlMediationSplashActivity.class));
        ((TTAdNative.CSJSplashAdListener) listener(GxlMediationSplashActivity.class, "mCSJSplashAdListener", unrendered))
                .onSplashRenderFail(null, new CSJAdError(1, "render failed"));
        // A render failure must finish the activity at once, with no idling in between.
        assertTrue(unrendered.isFinishing());
    }

    /** The ad SDK's listener that the class keeps in that field: what the SDK calls back. */
    private static Object listener(Class<?> owner, String field, Object instance) {
        try {
            // getDeclaredField finds only fields declared on owner itself and not inherited ones;
            // instance is null for static fields.
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(instance);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so the test fails and keeps the cause.
            throw new IllegalStateException(e);
        }
    }

    /** The loading overlay: a FrameLayout of the decor view holding a ProgressBar; or null. */
    private static View overlay(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Only direct children of the decor view are candidates, but the ProgressBar may sit
            // at any depth below them.
            if (decor.getChildAt(i) instanceof FrameLayout && holdsProgressBar(decor.getChildAt(i))) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree that stops at the first ProgressBar found.
     */
    private static boolean holdsProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsProgressBar(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The event types, sorted, of the ad reports for that ad id, once at least count arrived. */
    private List<String> awaitEvents(String adId, int count) throws Exception {
        List<String> types = new ArrayList<>();
        // The list is rebuilt from scratch on each poll, so repeated passes never duplicate
        // entries. The result of until is ignored, so a timeout returns whatever has arrived
        // rather than failing here.
        Program.until(() -> {
            types.clear();
            for (SdkServer.Request r : server.at("/v1/report/ad")) {
                // Calling equals on adId means a report that lacks prime_rit simply does not
                // match.
                if (adId.equals(r.fields.get("prime_rit"))) {
                    types.add(r.fields.get("event_type"));
                }
            }
            return types.size() >= count;
        });
        Collections.sort(types);
        return types;
    }

    private static String config(String key) {
        // The ids come from the app's config data, so the assertions follow whatever ids are
        // configured.
        return com.jalrirel.utils.ConfigUtils.getConfigData(RuntimeEnvironment.getApplication()).optString(key);
    }

    /** Records the callbacks' names, an error with its code, a reward with its validity. */
    private static class Recorder implements GxlRewardVideoAdListener, GxlFullScreenVideoAdInteractionListener {
        final List<String> calls = new ArrayList<>();

        public void onAdShow() { calls.add("onAdShow"); }
        public void onAdVideoBarClick() { calls.add("onAdVideoBarClick"); }
        public void onAdClose() { calls.add("onAdClose"); }
        /**
         * Only the code is recorded, so expectations read like onError:-5.
         */
        public void onError(int code, String message) { calls.add("onError:" + code); }
        public void onVideoComplete() { calls.add("onVideoComplete"); }
        public void onVideoError() { calls.add("onVideoError"); }
        public void onRewardArrived(boolean valid, int type, Bundle extra) { calls.add("onRewardArrived:" + valid); }
        public void onSkippedVideo() { calls.add("onSkippedVideo"); }
    }
}
