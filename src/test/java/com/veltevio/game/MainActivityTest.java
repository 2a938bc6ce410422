/*
 * Drives MainActivity under Robolectric from the game scripts' side. Each case launches the
 * activity, feeds it JSON messages through send, and checks what comes back: callbacks fetched
 * with awaitReply or replies, the scripts recorded in Cocos2dxJavascriptJavaBridge.evaluated,
 * started intents, toasts, the clipboard and the view tree. Posted or delayed work runs only when
 * a case advances the main looper with Program.idle, Program.until or idleFor, so the order of
 * send, idle and assert in each case matters.
 */
package com.veltevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.sun.net.httpserver.HttpServer;
import com.veltevio.flplatform.core.NativeHandle;
import com.veltevio.xxl.x7.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Every case depends on the launch, launchAndInit, send, awaitReply and replies helpers inherited
 * from AppTest.
 */
public class MainActivityTest extends AppTest {

    /**
     * Launches three times over the same files dir; only before the third launch is the stored
     * version code overwritten, with 99, a value the test expects to differ from the app's, so
     * only that launch may delete the hot-update folders.
     */
    @Test
    public void startRemovesHotUpdateDirsOnlyWhenTheVersionCodeChanged() throws Exception {
        MainActivity first = launch();
        // The notification channel must already exist after the first launch.
        assertNotNull(first.getSystemService(NotificationManager.class).getNotificationChannel("game_notification_channel"));
        File hot = new File(first.getFilesDir(), "hotUpdateDir/js/main.js");
        File temp = new File(first.getFilesDir(), "hotUpdateDir_temp");
        // The chained && fails the test if any step returns false, for example when the file or
        // folder is left over from an earlier run.
        assertTrue(hot.getParentFile().mkdirs() && hot.createNewFile() && temp.mkdirs());

        launch();
        assertTrue("same version code keeps them", hot.exists() && temp.exists());

        // The preferences file is the one named by the activity's local class name, under the key
        // from ver_code_spf_key; commit writes synchronously, so the value is stored before the
        // next launch reads it.
        SharedPreferences prefs = first.getSharedPreferences(first.getLocalClassName(), Context.MODE_PRIVATE);
        prefs.edit().putInt(first.getString(R.string.ver_code_spf_key), 99).commit();
        launch();
        // The whole hotUpdateDir must be gone, not just the js file inside it.
        assertFalse(new File(first.getFilesDir(), "hotUpdateDir").exists());
        assertFalse(temp.exists());
    }

    /**
     * Traces callJS escaping: the JSON holds a single quote, an escaped backslash (two characters)
     * and a raw newline, and the script must carry them as \', four backslashes and the two
     * characters \n, so the text survives inside the single-quoted JS string.
     */
    @Test
    public void bridgeEscapesRepliesAndSurvivesBadMessages() throws Exception {
        MainActivity activity = launch();
        activity.callJS("{\"s\":\"it's a \\\\ and\nline\"}");
        // Neither malformed JSON nor an unknown method may throw; the size check at the end proves
        // they also hand nothing to the engine.
        send("not json");
        send("{\"method\":\"noSuchMethod\"}");
        send("{\"method\":\"getNotchHeight\"}");
        assertEquals(0, awaitReply("getNotchHeightCB").getInt("code"));
        assertEquals("g_nativeCaller.callback('{\"s\":\"it\\'s a \\\\\\\\ and\\nline\"}');",
                Cocos2dxJavascriptJavaBridge.evaluated.get(0));
        // Exactly two scripts: the callJS call and the getNotchHeightCB reply.
        assertEquals(2, Cocos2dxJavascriptJavaBridge.evaluated.size());
    }

    @Test
    public void clipboardCertAndUrlAnswers() throws Exception {
        MainActivity activity = launch();
        send("{\"method\":\"copyToClipBoard\",\"data\":{\"content\":\"invite-42\"}}");
        send("{\"method\":\"queryCertInfo\"}");
        // With openType system the URL goes to an ACTION_VIEW intent, checked below through the
        // activity's next started activity.
        send("{\"method\":\"openURL\",\"url\":\"https://example.org/news\",\"openType\":\"system\"}");
        assertEquals("success", awaitReply("onCopyToClipBoardCB").getString("result"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Under Robolectric the certificate query is expected to answer code -1.
        assertEquals(-1, awaitReply("queryCertInfoCB").getInt("code"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
    }

    @Test
    public void previewImageShowsThePictureAndBackClosesIt() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        // Port 0 lets the system choose a free port; only paths starting with /a.png get the icon,
        // so /missing.png gets the server's default 404.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        images.start();
        try {
            MainActivity activity = launch();
            String base = "http://127.0.0.1:" + images.getAddress().getPort();
            send("{\"method\":\"previewImage\",\"data\":{\"avatarUrl\":\"" + base + "/a.png\"}}");
            // until keeps stepping the looper until the preview holds a decoded bitmap, and
            // returns false after 5 s.
            assertTrue(Program.until(() -> photo(activity) != null && photo(activity).getDrawable() instanceof BitmapDrawable));

            activity.onBackPressed();
            // 400 ms of looper time lets the posted closing work finish; afterwards no pressBackCb
            // reply may exist, because the open preview consumed the back press.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertNull(photo(activity));
            assertTrue(replies("pressBackCb").isEmpty());

            send("{\"method\":\"previewImage\",\"data\":{\"avatarUrl\":\"" + base + "/a.png\"}}");
            send("{\"method\":\"previewImage\",\"data\":{\"avatarUrl\":\"" + base + "/a.png\"}}");
            // Two previews sent back to back must leave a single one, so one back press below is
            // enough to close everything.
            assertTrue(Program.until(() -> photo(activity) != null && photo(activity).getDrawable() instanceof BitmapDrawable));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertNull("the second preview replaced the first, and back closed it", photo(activity));
            assertTrue(replies("pressBackCb").isEmpty());

            send("{\"method\":\"previewImage\",\"data\":{\"avatarUrl\":\"" + base + "/missing.png\"}}");
            // A 404 must show the load-failure toast and then close the preview.
            assertTrue(Program.until(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast())));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertNull(photo(activity));

            // An empty avatarUrl opens no preview, so this back press reaches the game, which gets
            // pressBackCb with source onBackPressed.
            send("{\"method\":\"previewImage\",\"data\":{\"avatarUrl\":\"\"}}");
            Program.idle();
            assertNull(photo(activity));
            activity.onBackPressed();
            assertEquals("onBackPressed", awaitReply("pressBackCb").getString("source"));
        } finally {
            // Stops the server with no delay, even when an assertion failed, so its port and
            // thread are released.
            images.stop(0);
        }
    }

    @Test
    public void commandsOfTheScripts() throws Exception {
        MainActivity activity = launch();
        // These four commands are only checked for not throwing.
        for (String type : new String[]{"CancelNotification", "TestNotification", "ApplyNotification", "receivingGoods"}) {
            send("{\"method\":\"cmd\",\"data\":{\"type\":\"" + type + "\"}}");
        }
        send("{\"method\":\"cmd\",\"data\":{\"type\":\"ClickAvatar\",\"data\":{\"avatarUrl\":\"http://127.0.0.1:1/x.png\"}}}");
        // ClickAvatar opens the preview at once, before any image has loaded; the 4 s of looper
        // time below lets the pending load for port 1 run its course before the exit commands.
        assertNotNull(photo(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        send("{\"method\":\"cmd\",\"data\":{\"type\":\"ExitGame\"}}");
        // ExitGame answers logoutCB with code 8 and leaves the activity running.
        assertEquals(8, awaitReply("logoutCB").getInt("code"));
        assertFalse(activity.isFinishing());

        send("{\"method\":\"cmd\",\"data\":{\"type\":\"exitGameDialog\"}}");
        assertTrue("before init the game ends at once", activity.isFinishing());
        // Robolectric only records the kill; clearing the record keeps it from leaking into later
        // cases.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void exitGameDialogAfterInitEndsThroughTheChannelsQuit() throws Exception {
        MainActivity activity = launchAndInit();
        send("{\"method\":\"cmd\",\"data\":{\"type\":\"exitGameDialog\"}}");
        // Right after the command the activity is not finishing yet; it finishes only as the
        // looper runs, which separates this path from the immediate exit before init.
        assertFalse(activity.isFinishing());
        assertTrue(Program.until(activity::isFinishing));
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void nativeHandleDispatchesByWhat() throws Exception {
        MainActivity activity = launch();
        // Messages built with Message.obtain(null, ...) have no target, so each one is passed
        // straight to handleMessage: 101 toasts, 102 forwards a script message, 104 copies to the
        // clipboard, 201 sends logoutCB with code 8, and the unknown 999 must be ignored without
        // throwing.
        NativeHandle handle = new NativeHandle(activity);
        handle.handleMessage(Message.obtain(null, 101, "toast text"));
        handle.handleMessage(Message.obtain(null, 102, "{\"method\":\"fromHandle\"}"));
        handle.handleMessage(Message.obtain(null, 104, "copied"));
        handle.handleMessage(Message.obtain(null, 201));
        handle.handleMessage(Message.obtain(null, 999));
        assertEquals("toast text", ShadowToast.getTextOfLatestToast());
        awaitReply("fromHandle");
        assertEquals(8, awaitReply("logoutCB").getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The picture of the image preview, or null when none is open. */
    private static PhotoView photo(Activity activity) {
        // Looks only at the direct children of the decor view's root for a FrameLayout whose first
        // child is a PhotoView; a preview nested deeper would not be found.
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof FrameLayout && ((FrameLayout) child).getChildAt(0) instanceof PhotoView) {
                return (PhotoView) ((FrameLayout) child).getChildAt(0);
            }
        }
        return null;
    }
}
