/*
 * Runs HTTP GET and POST requests with HttpURLConnection. post and get both go through send, which
 * starts a new thread for each call. On that thread send runs request, reads a successful body
 * with read, and posts the outcome through one shared main-looper Handler, so the callback runs on
 * the main thread. request and read are public and also work synchronously on a worker thread; the
 * stream that request returns is then the caller's to read and close.
 */
package com.bravavan.data.httpnew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP requests off the main thread, answered on the main thread.
 */
public class UrlHttpUtil {

    private static final int TIMEOUT_MS = 10000;
    /**
     * Created once at class load on the main looper, so replies reach the main thread whichever
     * thread called post or get.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Context context, String url, Map<String, String> params, CallBackString callBack) {
        send("POST", url, params, callBack);
    }

    public static void get(Context context, String url, CallBackString callBack) {
        send("GET", url, null, callBack);
    }

    private static void send(final String method, final String url, final Map<String, String> params,
                             final CallBackString callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // request does not throw; a failure before a reply arrives is left in
                // response.exception instead.
                RealResponse response = request(method, url, params);
                String body = null;
                try {
                    if (response.inputStream != null) {
                        body = read(response.inputStream);
                    } else if (response.exception == null) {
                        response.exception = new IOException("HTTP " + response.code);
                    }
                } catch (IOException e) {
                    // A read failure sets exception and leaves body null, so the failure branch
                    // below runs.
                    response.exception = e;
                }
                final String reply = body;
                final RealResponse result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any non-null body counts as success, even an empty one. Null means one
                        // of the branches above set exception, so getMessage is never called on
                        // null; String.valueOf turns a null message into "null".
                        if (reply != null) {
                            callBack.onResponse(reply);
                        } else {
                            callBack.onFailure(result.code, String.valueOf(result.exception.getMessage()));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * One request on the calling thread: the params go as a form body for POST and as the query
     * otherwise. A reply of 400 and up leaves its body in errorStream; no reply leaves exception.
     */
    public static RealResponse request(String method, String url, Map<String, ?> params) {
        RealResponse response = new RealResponse();
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    // A null value is sent as an empty one, so {a=null} becomes "a=".
                    Object value = e.getValue() == null ? "" : e.getValue();
                    // Pairs are joined with & in the map's iteration order: {a=1, b=x y} becomes
                    // "a=1&b=x+y", because URLEncoder encodes a space as +.
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
                }
            }
            boolean post = "POST".equals(method);
            // Any method other than POST is treated as a query request, and the form is appended
            // after "?" only when there are params.
            String target = post || form.length() == 0 ? url : url + "?" + form;
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body is written before getResponseCode, and closing the stream at the end of
                // the try finishes it.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not gone yet and waits for the status; a
            // timeout or connect failure here lands in exception.
            response.code = connection.getResponseCode();
            response.contentLength = connection.getContentLengthLong();
            if (response.code < 400) {
                response.inputStream = connection.getInputStream();
            } else {
                response.errorStream = connection.getErrorStream();
            }
        } catch (Exception e) {
            response.exception = e;
        }
        return response;
    }

    public static String read(InputStream in) throws IOException {
        // The stream is closed when reading ends, whether it succeeds or fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the reply declares.
            return out.toString("UTF-8");
        }
    }
}
