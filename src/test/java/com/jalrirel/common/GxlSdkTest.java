/*
 * Robolectric tests of the GXL SDK as the scripts drive it over the bridge: init, channel login,
 * the notice page, account switch, ordering and paying, and role events. Each test sends JSON
 * through AppTest.send, waits for replies such as initCB or loginCB, and checks both the requests
 * captured by the SdkServer and what reached the channel Api singleton (its user, lastPay and
 * events). Static WebApi URLs that a test points elsewhere are put back in finally blocks. Several
 * tests begin without goInit, to show that login, purchase and role reports do nothing until init
 * has been answered.
 */
package com.jalrirel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalrirel.activity.GxlUserinfoActivity;
import com.jalrirel.config.WebApi;
import com.jalrirel.model.GXLPaymentInfo;
import com.jalrirel.model.PayData;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.GameEventType;
import com.netease.yofun.external.data.UserInfo;
import com.veltevio.game.AppTest;
import com.veltevio.game.MainActivity;
import com.veltevio.game.Program;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.SdkServer;

/**
 * The GXL SDK as the game's scripts drive it: init, login, account switch, purchase and
 * role reports, against the channel's and the server's stand-ins.
 */
public class GxlSdkTest extends AppTest {

    /**
     * The login message used by several tests; clientVer is its only parameter.
     */
    private static final String LOGIN = "{\"method\":\"goLogin\",\"params\":{\"clientVer\":\"1.0.3\"}}";
    /**
     * Purchase template in which %s is the price in whole units; the created order carries it in
     * hundredths, so 6 becomes an amount of 600.
     */
    private static final String PURCHASE = "{\"method\":\"goPurchase\",\"itemPrice\":\"%s\",\"orderId\":\"cp-7\","
            + "\"itemName\":\"Gems\",\"playerId\":\"r1\",\"name\":\"Hero\",\"level\":3,\"serverId\":\"1\",\"serverName\":\"S1\"}";

    @Test
    public void initAnswersWithThePackageAndOnlyOnce() throws Exception {
        launchAndInit();
        assertEquals("com.veltevio.xxl.x7", replies("initCB").get(0).getString("package_id"));
        assertEquals("x7_default", server.at("/v1/app/init").get(0).fields.get("agent"));

        // A second goInit still receives an initCB, but without package_id and without a second
        // init request.
        send("{\"method\":\"goInit\",\"data\":{}}");
        Program.settle();
        assertEquals(2, replies("initCB").size());
        assertFalse(replies("initCB").get(1).has("package_id"));
        assertEquals(1, server.at("/v1/app/init").size());
    }

    @Test
    public void loginReturnsTheServersAccountAndReplaysIt() throws Exception {
        MainActivity activity = launchAndInit();
        // The channel user that the Api hands out when login is requested.
        Api.getInstance().setUser(new UserInfo("u1", "channel-token", "Nick", "1"));
        send(LOGIN);
        JSONObject login = awaitReply("loginCB");

        Map<String, String> sent = server.at("/v1/user/channel_login").get(0).fields;
        assertEquals("u1", sent.get("uid"));
        assertEquals("channel-token", sent.get("token"));
        // s_uid is the name-based UUID of the channel uid's UTF-8 bytes.
        assertEquals(UUID.nameUUIDFromBytes("u1".getBytes("UTF-8")).toString(), login.getString("s_uid"));
        assertEquals("gxl_u1", login.getString("sdkUserName"));
        // verify_token has 36 characters and is returned again as access_token.
        assertEquals(36, login.getString("verify_token").length());
        assertEquals(login.getString("verify_token"), login.getString("access_token"));
        // The account is also saved as gxl_user.json in the external files dir.
        String saved = new String(Files.readAllBytes(new File(activity.getExternalFilesDir(null), "gxl_user.json").toPath()), "UTF-8");
        assertEquals("gxl_u1", new JSONObject(saved).getString("name"));
        assertTrue(Program.until(() -> !server.at("/log/accepted").isEmpty()));
        // After login, a data report carries s_uid as its agreement.
        assertEquals(login.getString("s_uid"), server.at("/log/accepted").get(0).fields.get("agreement"));

        // A repeat login replays the stored answer unchanged and makes no second channel_login
        // call.
        send(LOGIN);
        Program.settle();
        assertEquals(2, replies("loginCB").size());
        assertEquals(login.toString(), replies("loginCB").get(1).toString());
        assertEquals(1, server.at("/v1/user/channel_login").size());
    }

    @Test
    public void noLoginBeforeInitOrWhenTheServerRefusesOrFails() throws Exception {
        // Launched without init, so this login must not reach the server.
        launch();
        send(LOGIN);
        Program.settle();
        assertTrue(server.at("/v1/user/channel_login").isEmpty());

        send("{\"method\":\"goInit\",\"data\":{}}");
        awaitReply("initCB");
        // An empty channel uid still sends channel_login, yet no loginCB comes back, as the final
        // assertion checks.
        Api.getInstance().setUser(new UserInfo("", "channel-token", "Nick", "1"));
        send(LOGIN);
        assertTrue(Program.until(() -> !server.at("/v1/user/channel_login").isEmpty()));
        Program.settle();

        String login = WebApi.THIRD_PLATFORM_LOGIN;
        // A login path that the server doesn't serve makes the request fail; the finally block
        // restores the static URL.
        WebApi.THIRD_PLATFORM_LOGIN = WebApi.HOST + "/user/missing";
        try {
            Api.getInstance().setUser(null);
            send(LOGIN);
            assertTrue(Program.until(() -> !server.at("/v1/user/missing").isEmpty()));
            Program.settle();
        } finally {
            WebApi.THIRD_PLATFORM_LOGIN = login;
        }
        // Neither the refused login nor the failed one produced a loginCB.
        assertTrue(replies("loginCB").isEmpty());
    }

    @Test
    public void loginWithANoticeOpensItASecondLater() throws Exception {
        MainActivity activity = launchAndInit();
        // Setting noticeUrl makes the login answer carry a notice; its activity starts later, so
        // the test polls for it.
        server.noticeUrl = WebApi.BASE_HOST + "/notice?id=3";
        send(LOGIN);
        awaitReply("loginCB");
        assertTrue(Program.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(GxlUserinfoActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(server.noticeUrl, notice.getStringExtra("url"));

        GxlUserinfoActivity screen = (GxlUserinfoActivity) Program.start(notice);
        // The notice screen's WebView is the first child of the content view.
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.noticeUrl, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void switchUserLogsOutAndTheNextLoginSignsInAgain() throws Exception {
        launchAndInit();
        send(LOGIN);
        awaitReply("loginCB");
        send("{\"method\":\"goSwitchUser\"}");
        // The logout reply carries code 8.
        assertEquals(8, awaitReply("logoutCB").getInt("code"));
        assertTrue(Program.until(() -> !server.at("/v1/user/loginout").isEmpty()));

        send(LOGIN);
        assertTrue(Program.until(() -> server.at("/v1/user/channel_login").size() == 2));
        // replies throws checked exceptions, so the call is wrapped to fit the polled lambda.
        assertTrue(Program.until(() -> {
            try {
                return replies("loginCB").size() == 2;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));

        // Switch and login are sent back to back without waiting for logoutCB, and the login must
        // still go to the server a third time.
        send("{\"method\":\"goSwitchUser\"}");
        send(LOGIN);
        assertTrue("a login right after the switch signs in anew",
                Program.until(() -> server.at("/v1/user/channel_login").size() == 3));
        Program.settle();
    }

    @Test
    public void purchaseOrdersOnTheServerThenPaysThroughTheChannel() throws Exception {
        launchAndInit();
        send(LOGIN);
        awaitReply("loginCB");
        send(String.format(PURCHASE, "6"));
        // lastPay is set once the channel pay has been called after the order was created.
        assertTrue(Program.until(() -> Api.getInstance().lastPay != null));
        Map<String, String> order = server.at("/v1/od/create").get(0).fields;
        assertEquals("600", order.get("amount"));
        assertEquals("cp-7", order.get("cp_order_id"));
        assertEquals(600, Api.getInstance().lastPay.getOrderPrice());
        // The game order id is checked only against the length of a sample id.
        assertEquals("GXL00000001".length(), Api.getInstance().lastPay.getGameOrderId().length());
        assertEquals(WebApi.BASE_HOST + "/v1/od/ysdkNotify", Api.getInstance().lastPay.getNotifyUrl());
        Program.settle();
        // The @Before reset leaves pay code -1, so the pay ends unpaid and no buyCB is sent.
        assertTrue("unpaid: no buyCB", replies("buyCB").isEmpty());

        // Order type 2 goes through the SDK's own pay, which also answers unpaid.
        server.orderType = "2";
        send(String.format(PURCHASE, "6"));
        assertTrue(Program.until(() -> server.at("/v1/od/create").size() == 2));
        Program.settle();
        assertTrue("the SDK's own pay answers unpaid", replies("buyCB").isEmpty());

        server.orderType = "1";
        // With order type 1 and pay code 0, buyCB reports payResult 0.
        Api.getInstance().setPayCode(0);
        send(String.format(PURCHASE, "6"));
        assertEquals(0, awaitReply("buyCB").getInt("payResult"));

        send(String.format(PURCHASE, "0.59"));
        assertTrue(Program.until(() -> server.at("/v1/od/create").size() == 4));
        // The fourth order's price of 0.59 must become an amount of 59.
        assertEquals("59", server.at("/v1/od/create").get(3).fields.get("amount"));
    }

    @Test
    public void aFailedOrderAnswersCloseAndAFractionOfAFenIsDropped() throws Exception {
        MainActivity activity = launchAndInit();
        GXLPaymentInfo info = new GXLPaymentInfo();
        // The amount is set here in hundredths directly, so 150.50 becomes an order price of 150
        // and the half is dropped.
        info.setAmount("150.50");
        List<Object> answers = new ArrayList<>();
        String create = WebApi.ACTION_CREATE;
        // A create path that the server doesn't serve makes the order fail, and payment then
        // answers close.
        WebApi.ACTION_CREATE = WebApi.HOST + "/od/missing";
        try {
            GXLAPI.payment(activity, info, answers::add);
            assertTrue(Program.until(() -> !answers.isEmpty()));
        } finally {
            WebApi.ACTION_CREATE = create;
        }
        assertEquals("close", answers.get(0));

        // Pays directly with a ready-made order id, skipping order creation, and passes a null
        // callback.
        GXLAPI.payWithThirdPlatform(activity, info, new PayData(new JSONObject().put("orderid", "GXL9").put("ext", "{}")), null);
        assertEquals(150, Api.getInstance().lastPay.getOrderPrice());
    }

    @Test
    public void refusedOrderShowsTheServersMessageAndNoPurchaseBeforeInit() throws Exception {
        MainActivity activity = launch();
        send(String.format(PURCHASE, "6"));
        Program.settle();
        // A purchase before init creates no order on the server.
        assertTrue(server.at("/v1/od/create").isEmpty());

        send("{\"method\":\"goInit\",\"data\":{}}");
        awaitReply("initCB");
        // A price of 0 is refused by the server, and its message is shown in an AlertDialog.
        send(String.format(PURCHASE, "0"));
        assertTrue(Program.until(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("order amount missing", shadowOf(tip).getMessage().toString());
    }

    @Test
    public void roleEventsReachTheServerAndTheChannel() throws Exception {
        String role = "{\"method\":\"invokeLog\",\"data\":{\"type\":\"%s\",\"data\":{\"sid\":\"1\",\"s_name\":\"S1\","
                + "\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"3\"}}}";
        launch();
        send(String.format(role, "CreateRole"));
        Program.settle();
        assertTrue("no report before init", server.at("/v1/role/report").isEmpty());

        send("{\"method\":\"goInit\",\"data\":{}}");
        awaitReply("initCB");
        // Six types are sent, but four reach the channel: CreateRole maps to ROLE_CREATE_SUCCESS,
        // StartGameLogic and ConnectGameServerSucc both map to LOGIN_SUCCESS, and RoleUpLevel maps
        // to ROLE_UPGRADE; level_5 and Vip3 are not forwarded.
        for (String type : new String[]{"CreateRole", "StartGameLogic", "ConnectGameServerSucc", "RoleUpLevel", "level_5", "Vip3"}) {
            send(String.format(role, type));
        }
        // The events are read right after the sends, with no waiting, so forwarding to the channel
        // happens during each send.
        List<GameEventInfo> events = Api.getInstance().events;
        assertEquals(4, events.size());
        assertEquals(GameEventType.ROLE_CREATE_SUCCESS, events.get(0).eventType);
        assertEquals(GameEventType.LOGIN_SUCCESS, events.get(1).eventType);
        assertEquals(GameEventType.LOGIN_SUCCESS, events.get(2).eventType);
        assertEquals(GameEventType.ROLE_UPGRADE, events.get(3).eventType);
        assertEquals("r1", events.get(0).roleId);
        assertEquals(3L, events.get(0).roleLevel);

        assertTrue(Program.until(() -> server.at("/v1/role/report").size() == 4));
        Program.settle();
        // After settle there are still exactly four role reports, so no late extras arrive.
        assertEquals(4, server.at("/v1/role/report").size());
        for (SdkServer.Request report : server.at("/v1/role/report")) {
            // Type 1 marks the CreateRole report, whose role fields are copied from the message.
            if ("1".equals(report.fields.get("type"))) {
                assertEquals("r1", report.fields.get("role_id"));
                assertEquals("Hero", report.fields.get("role_name"));
                assertEquals("3", report.fields.get("role_level"));
                return;
            }
        }
        throw new AssertionError("no CreateRole report");
    }
}
