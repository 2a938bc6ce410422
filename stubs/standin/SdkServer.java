package standin;

import com.bravavan.data.httpnew.UrlHttpUtil;
import com.bravavan.data.sdk.HashmapToJson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the game's SDK server and its log collector (neither can be had here): one small
 * HTTP server on loopback, at the host that the local config names, answering the SDK's routes from
 * what each request carries. Every request is kept in {@link #requests}: its path and its fields,
 * with the JSON in "context" and "login_data" opened up.
 */
public class SdkServer {

    public static class Request {
        public final String path;
        public final Map<String, String> fields;

        Request(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    private static SdkServer running;

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** A test's own setting: the notice page sent with a login; null for none. */
    public volatile String noticeUrl;
    /** A test's own setting: how new orders are paid ("1": the channel's pay). */
    public volatile String orderType = "1";

    private final String host;
    private final AtomicInteger orders = new AtomicInteger();

    private SdkServer(String host) {
        this.host = host;
    }

    /** Starts the server at the host's port on loopback, once. */
    public static synchronized SdkServer start(String host) throws IOException {
        if (running == null) {
            SdkServer server = new SdkServer(host);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(host).getPort()), 0);
            http.createContext("/", server::handle);
            http.start();
            running = server;
        }
        return running;
    }

    /** The requests made to a path, oldest first. */
    public List<Request> at(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> fields = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), fields);
            readForm(UrlHttpUtil.read(exchange.getRequestBody()), fields);
            if (!path.equals("/log")) {
                openJson(fields.get("context"), fields);
                openJson(fields.get("login_data"), fields);
            }
            requests.add(new Request(path, fields));
            JSONObject reply = answer(path, fields);
            byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> f) throws Exception {
        switch (path) {
            case "/v1/app/init":
                return ok("init success").put("data", new JSONObject()
                        .put("access_token", UUID.randomUUID().toString())
                        .put("switch_login", "0")
                        .put("channelid", f.containsKey("agent") ? f.get("agent") : "")
                        .put("show_community", "1")
                        .put("community_url", host + "/community"));
            case "/v1/user/channel_login": {
                String uid = f.get("uid");
                if (isEmpty(uid) || isEmpty(f.get("token"))) {
                    return refuse("1001", "channel login not verified");
                }
                JSONObject reply = ok("login success")
                        .put("openid", UUID.nameUUIDFromBytes(uid.getBytes(StandardCharsets.UTF_8)).toString())
                        .put("unname", "gxl_" + uid)
                        .put("login_token", UUID.randomUUID().toString())
                        .put("game_token", UUID.randomUUID().toString());
                if (noticeUrl != null) {
                    reply.put("show_url_after_login",
                            Base64.getEncoder().encodeToString(noticeUrl.getBytes(StandardCharsets.UTF_8)));
                }
                return reply;
            }
            case "/v1/od/create": {
                String amount = f.get("amount");
                if (amount == null || !amount.matches("[1-9][0-9]*")) {
                    return refuse("2001", "order amount missing");
                }
                return ok("order created")
                        .put("otype", orderType)
                        .put("orderid", String.format("GXL%08d", orders.incrementAndGet()))
                        .put("ext", new JSONObject().put("notify_url", host + "/v1/od/ysdkNotify").toString());
            }
            case "/v1/role/report":
                return isEmpty(f.get("role_id")) ? refuse("3001", "role_id missing") : ok("reported");
            case "/v1/user/loginout":
            case "/v1/report/ad":
            case "/v1/report/ad_error":
                return ok("ok");
            case "/log":
                return collect(f);
            default:
                return null;
        }
    }

    /** The log collector: the Base64 context must open to the signed fields, signed right. */
    private JSONObject collect(Map<String, String> f) throws Exception {
        JSONObject context = new JSONObject(new String(Base64.getDecoder().decode(f.get("context")), StandardCharsets.UTF_8));
        HashMap<String, String> signed = new HashMap<>();
        openJson(context.toString(), signed);
        if (!new HashmapToJson().getSign(signed, f.get("timestamp")).equals(f.get("sign"))) {
            return new JSONObject().put("code", "1").put("msg", "sign mismatch");
        }
        if (isEmpty(signed.get("log_type"))) {
            return new JSONObject().put("code", "2").put("msg", "log_type missing");
        }
        requests.add(new Request("/log/accepted", signed));
        return new JSONObject().put("code", "0").put("msg", "ok");
    }

    private static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("code", "0").put("message", message);
    }

    private static JSONObject refuse(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static void openJson(String json, Map<String, String> into) throws Exception {
        if (json == null || !json.startsWith("{")) {
            return;
        }
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, object.optString(key));
        }
    }

    private static void readForm(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
