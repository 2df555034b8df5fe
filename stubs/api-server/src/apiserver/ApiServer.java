/*
 * Stand-in for the app's web API, a server that can't be had here. Plain Java on the JDK's HTTP
 * server, listening on 127.0.0.1; its state lives in memory, seeded from seed.json beside it.
 * Requests arrive as <base>//Name/segment/...; POST and PUT bodies are form-encoded. Each answer has
 * the shape its caller in the app parses: "status" "200" with "data", else another status with
 * data.message. Its clock is the real time unless its caller sets one.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApiServer {

    /** One request: its method, the path segments after the name, and its form body. */
    public static class Call {
        public final String method;
        public final List<String> args;
        public final Map<String, String> form;

        Call(String method, List<String> args, Map<String, String> form) {
            this.method = method;
            this.args = args;
            this.form = form;
        }

        public String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }

        /** The path segments that hold something: callers join segments that carry their own "/". */
        public List<String> filled() {
            List<String> out = new ArrayList<>();
            for (String a : args) if (!a.isEmpty()) out.add(a);
            return out;
        }

        public String form(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }
    }

    public interface Route {
        JSONObject answer(Call call) throws JSONException;
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("y-M-d");

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JSONArray> tables = new HashMap<>();
    private Clock clock = Clock.systemDefaultZone();

    public ApiServer(int port, Path seed) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String name = it.next();
            tables.put(name, data.getJSONArray(name));
        }
        new AccountRoutes(this).register();
        new NewsRoutes(this).register();
        new ProfileRoutes(this).register();
        new HistoryRoutes(this).register();
        new LeaveRoutes(this).register();
        new ArchiveRoutes(this).register();
        new AttendanceRoutes(this).register();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/sisdm1/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    public synchronized LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    void route(String name, Route route) {
        routes.put(name, route);
    }

    /** A seeded or stored table; a name the seed lacks starts empty. */
    public synchronized JSONArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JSONArray());
    }

    /** The rows of a table whose field holds the value. */
    public synchronized List<JSONObject> rows(String table, String field, String value) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString(field).equals(value)) out.add(row);
        }
        return out;
    }

    /** The employee's rows of a table whose date field lies between from and to, by date. */
    public synchronized List<JSONObject> between(String table, String dateField, String id, String from, String to)
            throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows(table, "employees_id", id)) {
            LocalDate day = date(row.getString(dateField));
            if (!day.isBefore(date(from)) && !day.isAfter(date(to))) out.add(row);
        }
        out.sort(Comparator.comparing(row -> row.optString(dateField)));
        return out;
    }

    /** Stores the form as a row under the next id, its dates kept as the database keeps them ("2024-03-05"). */
    synchronized JSONObject insert(Call call, String table, String idField, String message, String... dates)
            throws JSONException {
        JSONArray rows = table(table);
        JSONObject row = new JSONObject(call.form);
        for (String d : dates) if (!call.form(d).isEmpty()) row.put(d, date(call.form(d)).toString());
        rows.put(row.put(idField, nextId(rows, idField)));
        return message(message);
    }

    /** A date as the app writes it, "2024-3-5" or "2024-03-05". */
    static LocalDate date(String text) {
        return LocalDate.parse(text, DATE);
    }

    /** One more than the highest id in the rows' field. */
    static String nextId(JSONArray rows, String field) throws JSONException {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) max = Math.max(max, rows.getJSONObject(i).optInt(field));
        return String.valueOf(max + 1);
    }

    /** A done answer with its message. */
    static JSONObject message(String text) throws JSONException {
        return ok(new JSONObject().put("message", text));
    }

    static JSONObject ok(Iterable<JSONObject> rows) {
        JSONArray data = new JSONArray();
        for (JSONObject row : rows) data.put(row);
        return ok(data);
    }

    static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", "200").put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    static JSONObject fail(String status, String message) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", status).put("data", new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            // each path segment is decoded on its own, so an escaped "/" stays inside its segment
            List<String> segments = new ArrayList<>();
            for (String s : exchange.getRequestURI().getRawPath().split("/", -1)) {
                segments.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
            }
            Route route = null;
            int at = 0;
            while (at < segments.size() && route == null) route = routes.get(segments.get(at++));
            if (route == null) {
                answer = fail("404", "Tidak ditemukan");
            } else {
                Call call = new Call(exchange.getRequestMethod(), segments.subList(at, segments.size()),
                        form(exchange.getRequestBody()));
                synchronized (this) {
                    answer = route.answer(call);
                }
            }
        } catch (JSONException | RuntimeException e) {
            answer = fail("500", "Kesalahan server: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        Map<String, String> form = new HashMap<>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    /** Starts the server alone: [port] [seed file]; prints the base URL the app is pointed at. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/api-server/seed.json");
        ApiServer server = new ApiServer(port, seed);
        System.out.println("api-server listening on " + server.baseUrl());
    }
}
