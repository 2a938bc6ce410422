package com.veltevio.game;

import static org.junit.Assert.assertTrue;

import com.netease.yofun.external.Api;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/**
 * What the tests share: the stand-in server, the program started from its launcher, and the
 * scripts' side of the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected SdkServer server;

    @Before
    public void resetStandIns() throws Exception {
        server = Program.server();
        server.requests.clear();
        server.noticeUrl = null;
        server.orderType = "1";
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        Api.getInstance().setUser(null);
        Api.getInstance().setPayCode(-1);
        Api.getInstance().events.clear();
    }

    /** The program started from its launcher: MainActivity. */
    protected MainActivity launch() throws Exception {
        return (MainActivity) Program.launch();
    }

    /** What the game's scripts send. */
    protected void send(String message) {
        NativeCaller.call(message);
    }

    /** The replies that the engine was given, as JSON, whose method is the one named. */
    protected List<JSONObject> replies(String method) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String script : new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated)) {
            JSONObject reply = new JSONObject(unescape(script));
            if (method.equals(reply.optString("method"))) {
                found.add(reply);
            }
        }
        return found;
    }

    /** Waits for the reply with that method; the latest. */
    protected JSONObject awaitReply(String method) throws Exception {
        assertTrue("no " + method, Program.until(() -> {
            try {
                return !replies(method).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        List<JSONObject> found = replies(method);
        return found.get(found.size() - 1);
    }

    /** goInit, answered with initCB. */
    protected MainActivity launchAndInit() throws Exception {
        MainActivity activity = launch();
        send("{\"method\":\"goInit\",\"data\":{}}");
        awaitReply("initCB");
        return activity;
    }

    /** The JSON inside g_nativeCaller.callback('...'), its escapes undone. */
    private static String unescape(String script) {
        String quoted = script.substring("g_nativeCaller.callback('".length(), script.length() - "');".length());
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < quoted.length(); i++) {
            char c = quoted.charAt(i);
            if (c == '\\') {
                c = quoted.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            json.append(c);
        }
        return json.toString();
    }
}
