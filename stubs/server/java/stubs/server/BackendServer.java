/*
 * Backend stand-in: a small working replacement for the club's REST API (every route under /v1/
 * that the app's Retrofit services call), for the server behind its i18n settings dictionary
 * (GET /v1/settings) and for the web pages its WebViews load (GET /v1/pages/{slug}/mobile).
 * It runs on 127.0.0.1 on a port the caller picks (0 = any free port), keeps its data in memory,
 * loaded at start from the JSON files in stubs/server/data (or the directory named by the system
 * property "stubs.data"), and does the real work: GET returns what is stored, PUT/POST/DELETE
 * change it, paging answers with the x-pagination-* headers, and the magic-link login issues the
 * bearer token that the user-scoped routes require.
 * Extra, outside /v1/: GET /login (sign-in page with the app's magic-link deep link),
 * POST /admin/maintenance?on=true|false (maintenance switch), POST /admin/expire-token?token=
 * (expires an issued token), GET /media/{key} (uploaded photos; media/radio.wav: the radio station, a tone).
 *
 * Plain Java 17: JDK com.sun.net.httpserver for HTTP, Gson for JSON.
 * Start: new BackendServer().start(port) returns the bound port; stop() ends it.
 * Command line: java -cp <classes>:<gson.jar> stubs.server.BackendServer [port]
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;
    private Store store;

    /** Loads the data, binds 127.0.0.1:port (0 picks a free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (http != null) return http.getAddress().getPort();
        store = Store.load(dataDir());
        routes.clear();
        new Api(store).register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    /** The API base URL the app uses, e.g. http://127.0.0.1:8080/v1/ */
    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v1/";
    }

    public static void main(String[] args) throws IOException {
        int port = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/v1/ (sign-in page: /login)");
    }

    /** stubs.data if set, else stubs/server/data under the working directory or one of its parents. */
    private static Path dataDir() {
        String prop = System.getProperty("stubs.data");
        if (prop != null && !prop.isBlank()) return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs/server/data");
            if (Files.isDirectory(candidate)) return candidate;
        }
        return Paths.get("stubs/server/data");
    }

    // ---- routing ----

    interface Handler {
        Object handle(Req req);
    }

    private record Route(String method, String[] segments, Handler handler) {
    }

    /** Registers a route; the pattern is a path like "v1/users/{u}/cards" with {name} parameters. */
    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = Req.parse(ex);
            reply = dispatch(req);
            req.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        } catch (ApiError e) {
            reply = Reply.json(e.http, error(e.code, e.getMessage(), e.http));
        } catch (RuntimeException e) {
            reply = Reply.json(500, error(500, String.valueOf(e), 500));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Req req) {
        String[] segs = req.path.split("/");
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = match(route.segments, segs);
            if (params == null) continue;
            pathKnown = true;
            if (!route.method.equals(req.method)) continue;
            req.params = params;
            if (segs[0].equals("v1")) store.checkMaintenance(req.path);
            Object result;
            synchronized (store) {
                result = route.handler.handle(req);
            }
            if (result instanceof Reply r) return r;
            JsonObject body = new JsonObject();
            body.add("data", result instanceof JsonElement je ? je : JsonNull.INSTANCE);
            return Reply.json(200, body);
        }
        throw pathKnown ? new ApiError(405, 405, "Method not allowed") : new ApiError(404, 404, "Not found: " + req.path);
    }

    private static Map<String, String> match(String[] pattern, String[] segs) {
        if (pattern.length != segs.length) return null;
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) params.put(pattern[i].substring(1, pattern[i].length() - 1), segs[i]);
            else if (!pattern[i].equals(segs[i])) return null;
        }
        return params;
    }

    static JsonObject error(int code, String message, int http) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        err.addProperty("title", "Error");
        err.addProperty("http", http);
        JsonObject body = new JsonObject();
        body.add("data", JsonNull.INSTANCE);
        body.add("error", err);
        return body;
    }

    // ---- request / reply ----

    /** An API error: HTTP status plus the app's error code, answered as {"data":null,"error":{...}}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http;
        final int code;

        ApiError(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final class Req {
        String method;
        /** Path without leading slash and with empty segments dropped, e.g. "v1/users/u1". */
        String path;
        String host;
        String token;
        String body = "";
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, String> params = new LinkedHashMap<>();
        /** Response headers set by the handler (paging). */
        final Map<String, String> headers = new LinkedHashMap<>();

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = String.join("/", java.util.Arrays.stream(ex.getRequestURI().getRawPath().split("/"))
                    .filter(s -> !s.isEmpty()).map(Req::decode).toList());
            r.host = ex.getRequestHeaders().getFirst("Host");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null) {
                auth = auth.trim();
                if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) auth = auth.substring(7).trim();
                r.token = auth.isEmpty() ? null : auth;
            }
            parsePairs(ex.getRequestURI().getRawQuery(), r.query, true);
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (!r.body.isEmpty() && (type == null || type.contains("form"))) parsePairs(r.body, r.form, false);
            return r;
        }

        /**
         * The app's query interceptor URL-encodes values that OkHttp encodes again, so a query value
         * still holding %XX after one pass is decoded twice. Form bodies get common params appended,
         * encoded, after a leading '&'; pairs without a key are skipped.
         */
        private static void parsePairs(String raw, Map<String, String> into, boolean query) {
            if (raw == null) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (query && value.matches(".*%[0-9A-Fa-f]{2}.*")) value = decode(value);
                if (!key.isEmpty()) into.putIfAbsent(key, value);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        String param(String name) {
            return params.get(name);
        }

        /** Query value, else form value, else null. */
        String arg(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        String origin() {
            return "http://" + (host != null ? host : "127.0.0.1");
        }
    }
}
