/*
 * Robolectric tests of the smaller SDK libraries: the JS error store and its daily log file, data
 * reporting to the collector, the MD5 signing helpers, decimal trimming, the device network and
 * SD-card probes, and map-to-JSON conversion with signing. Reporting goes through the report
 * helper, which passes an Answer callback and polls until one of its two fields is set; the tests
 * then inspect the requests captured by the SdkServer. The network and storage checks set
 * Robolectric shadow state before each call.
 */
package com.bravavan.data.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.jalrirel.common.GXLAPI;
import com.veltevio.flplatform.util.device.DeviceUtil;
import com.veltevio.flplatform.util.frameworks.JSErrorHelper;
import com.veltevio.game.AppTest;
import com.veltevio.game.MainActivity;
import com.veltevio.game.Program;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.SdkServer;

public class LibrariesTest extends AppTest {

    @Test
    public void jsErrorsKeepTheNewestTenAndGoToTheDaysLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Errors left by earlier tests are cleared before init, so the counts start at zero.
        JSErrorHelper.clearAllErrors();
        JSErrorHelper.init(app);
        // Malformed JSON is dropped: the count stays zero, and the log check below confirms that
        // it never reaches the file.
        JSErrorHelper.reportError("{\"message\": not json");
        assertEquals("a malformed report collects nothing", 0, JSErrorHelper.getErrorCount());

        // Twelve reports go into a store that keeps ten, so the first two are evicted and boom-03
        // to boom-12 remain, in order.
        for (int i = 1; i <= 12; i++) {
            JSErrorHelper.reportError(new JSONObject().put("location", "main.js:" + i)
                    .put("message", String.format("boom-%02d", i)).put("stack", "at f" + i).toString());
        }
        assertEquals(10, JSErrorHelper.getErrorCount());
        assertEquals(messages(3, 12), messagesOf(JSErrorHelper.getAllErrors()));
        // getRecentErrors(3) returns the newest three, oldest first: boom-10, boom-11 and boom-12.
        assertEquals(messages(10, 12), messagesOf(JSErrorHelper.getRecentErrors(3)));

        // The log file name uses today's date formatted as yyyyMMdd, under js_errors in the app's
        // external files dir.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        File log = new File(app.getExternalFilesDir(null), "js_errors/js_error_" + day + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), UTF_8);
        // The file still holds boom-01, even though the in-memory list evicted it.
        assertTrue(text.contains("boom-01") && text.contains("boom-12") && !text.contains("not json"));

        JSErrorHelper.clearAllErrors();
        assertEquals(0, JSErrorHelper.getErrorCount());
    }

    @Test
    public void reportedDataIsAcceptedBySignedCollector() throws Exception {
        Answer answer = report("level_up", "v2");
        assertEquals("success", answer.success);
        assertNull(answer.fail);
        List<SdkServer.Request> accepted = server.at("/log/accepted");
        assertEquals(1, accepted.size());
        assertEquals("level_up", accepted.get(0).fields.get("log_type"));
        assertEquals("v2", accepted.get(0).fields.get("agreement"));
        // The caller passes only the log type and the agreement, so package_campaign is added by
        // the library.
        assertEquals("x7_default", accepted.get(0).fields.get("package_campaign"));
    }

    @Test
    public void reportedDataFailsWhenRefusedOrUnreachable() throws Exception {
        // An empty log type is refused by the server, and the refusal text arrives through Fail.
        Answer refused = report("", "v2");
        assertEquals("log_type missing", refused.fail);
        assertNull(refused.success);
        assertTrue(server.at("/log/accepted").isEmpty());

        // Nothing listens on port 1 of the loopback address, so the connection fails and Fail
        // receives a message.
        WebApi.AdsNotify = "http://127.0.0.1:1/log";
        Answer unreachable = report("level_up", "v2");
        assertNotNull(unreachable.fail);
        assertNull(unreachable.success);
    }

    @Test
    public void md5AndDecorateParamsSignSortedRawValues() throws Exception {
        // md5 must return the lowercase hex digest that matches this fixed value for abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MainActivity.md5("abc"));
        Hashtable<String, String> params = new Hashtable<>();
        params.put("b", "2");
        params.put("a", "x y");
        // The query is sorted by key and URL-encoded (x y becomes x+y), while the signed text
        // joins the raw sorted pairs and then appends the key and e1 with no separator.
        assertEquals("?a=x+y&b=2&sign=" + MainActivity.md5("a=x y&b=2YOUR_SIGN_KEYe1"),
                MainActivity.decorateParams(params, "e1"));
    }

    @Test
    public void subZeroAndDotDropsTrailingZerosAndDot() {
        // Only zeros after a decimal point are trimmed, followed by a bare trailing dot; 100 keeps
        // its zeros because it has no point.
        assertEquals("1.5", GXLAPI.subZeroAndDot("1.500"));
        assertEquals("2", GXLAPI.subZeroAndDot("2.000"));
        assertEquals("100", GXLAPI.subZeroAndDot("100"));
    }

    @Test
    public void deviceUtilReadsTheActiveNetworkAndSdCard() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network, networkType gives 0 and the detail gives not net.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, DeviceUtil.networkType(app));
        assertEquals("not net", DeviceUtil.getNetworkDetail(app));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network maps to type 2.
        assertEquals(2, DeviceUtil.networkType(app));
        assertNotEquals("not net", DeviceUtil.getNetworkDetail(app));

        // Removed storage yields the no sd card text, while mounted storage yields a root path
        // that ends in a slash.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("no sd card", DeviceUtil.getSDCardRoot());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(DeviceUtil.getSDCardRoot().endsWith("/"));
    }

    @Test
    public void hashmapToJsonEscapesNestedJsonAndSignSortsAndLowercases() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("login_data", "{\"uid\":\"u1\"}");
        map.put("path", "c:\\dir");
        // The nested JSON and the backslash must come back as plain string values, so toJson has
        // to escape quotes and backslashes.
        JSONObject parsed = new JSONObject(new HashmapToJson().toJson(map));
        assertEquals("{\"uid\":\"u1\"}", parsed.getString("login_data"));
        assertEquals("c:\\dir", parsed.getString("path"));

        HashMap<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "X");
        // getSign lowercases values (X becomes x), sorts the keys and adds the key after a final
        // ampersand before hashing with md5.
        assertEquals(MainActivity.md5("a=x&b=2&100"), new HashmapToJson().getSign(params, "100"));
    }

    private Answer report(String logType, String agreement) throws Exception {
        Answer answer = new Answer();
        GxlDataCollrction.reportedData(RuntimeEnvironment.getApplication(), logType, agreement, answer);
        // reportedData answers asynchronously, so the helper polls until either field has been
        // filled.
        assertTrue("no answer", Program.until(() -> answer.success != null || answer.fail != null));
        return answer;
    }

    private static final class Answer implements CallbackListener {
        /**
         * volatile makes a value written by the callback's thread visible to the polling loop.
         */
        volatile String success;
        volatile String fail;

        @Override
        public void Success(String body) {
            success = body;
        }

        @Override
        public void Fail(String msg) {
            fail = msg;
        }
    }

    /**
     * Builds the expected messages from..to inclusive, in the same %02d form as the reports; for
     * example, 3 to 12 gives boom-03 through boom-12.
     */
    private static List<String> messages(int from, int to) {
        List<String> expected = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            expected.add(String.format("boom-%02d", i));
        }
        return expected;
    }

    /**
     * Collects each entry's message field in array order, so eviction order is checked as well.
     */
    private static List<String> messagesOf(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            found.add(array.getJSONObject(i).getString("message"));
        }
        return found;
    }
}
