/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves.
 * Only the members the app calls: get/post/put(url), addBodyParameter (a form body), setPriority,
 * build() and getAsJSONObject(listener). The request goes over real HTTP on a background thread and
 * its answer reaches the listener on the main thread, as the library does.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class AndroidNetworking {

    public static RequestBuilder get(String url) {
        return new RequestBuilder("GET", url);
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder("POST", url);
    }

    public static RequestBuilder put(String url) {
        return new RequestBuilder("PUT", url);
    }

    public static class RequestBuilder {
        private final String method;
        private final String url;
        private final Map<String, String> body = new LinkedHashMap<>();

        RequestBuilder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public RequestBuilder addBodyParameter(String key, String value) {
            body.put(key, value == null ? "" : value);
            return this;
        }

        /**
         * The priority is ignored here, whereas the library uses it to order its queued requests.
         */
        public RequestBuilder setPriority(Priority priority) {
            return this;
        }

        public Request build() {
            return new Request(method, url, body);
        }
    }

    public static class Request {
        private final String method;
        private final String url;
        private final Map<String, String> body;

        Request(String method, String url, Map<String, String> body) {
            this.method = method;
            this.url = url;
            this.body = body;
        }

        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    final JSONObject response = new JSONObject(send());
                    main.post(() -> listener.onResponse(response));
                } catch (IOException | JSONException e) {
                    final ANError error = new ANError(e);
                    main.post(() -> listener.onError(error));
                }
            }).start();
        }

        private String send() throws IOException {
            URL raw = new URL(url);
            HttpURLConnection conn;
            try {
                // the app joins raw text into paths; like the library, send it percent-encoded,
                // keeping the escapes it already holds
                conn = (HttpURLConnection) new URL(new URI(raw.getProtocol(), null, raw.getHost(), raw.getPort(),
                        raw.getPath(), raw.getQuery(), null).toString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1"))
                        .openConnection();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try {
                conn.setRequestMethod(method);
                if (!method.equals("GET")) {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : body.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(bytes);
                    }
                }
                int code = conn.getResponseCode();
                // A status of 400 or more is still read here and, if its body is JSON, reaches
                // onResponse; the library reports such answers through onError instead.
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                if (in == null) throw new IOException("HTTP " + code);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (InputStream stream = in) {
                    byte[] chunk = new byte[8192];
                    for (int n; (n = stream.read(chunk)) > 0; ) buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        }
    }
}
