// Local stand-in of the app's API server. It answers every endpoint of the app's ApiUrls under
// <baseUrl>/api, the image host's <baseUrl>/image/<W>x<H>/<id>.png, the Google web APIs the app
// calls under <baseUrl>/maps/api/..., and the payment gateway's form pages under
// <baseUrl>/gateway/. Built on the JDK HTTP server and Gson, bound to 127.0.0.1, state in memory,
// seeded from one JSON file (seed.json beside this source unless another path is given).
package com.mirotra.customer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {

    /** Where the seed is looked for when no path is given: this property, then these paths. */
    public static final String SEED_PROPERTY = "api.standin.seed";
    private static final String[] SEED_PATHS = {
            "stubs/com/mirotra/customer/server/seed.json", "../stubs/com/mirotra/customer/server/seed.json"};

    interface Route {
        Object handle(Call call);
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();

    private Server(State state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        state.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        Orders orders = new Orders(state);
        orders.loadSeed(state.seedOrders);
        orders.register(this);
        new Accounts(state).register(this);
        new Profile(state, orders).register(this);
        new Stores(state).register(this);
        new Payments(state, orders).register(this);
        new Google(state).register(this);
        new Images(state).register(this);
    }

    /** Starts on 127.0.0.1 with the default seed; port 0 takes any free port. */
    public static Server start(int port) {
        return start(port, null);
    }

    public static Server start(int port, Path seedFile) {
        try {
            Server server = new Server(new State(Json.parseObject(readSeed(seedFile))), port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the API stand-in: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Root of everything; the app's image host and Google web-API base point here. */
    public String baseUrl() {
        return state.baseUrl;
    }

    /** What the tenant's API URL setting points at. */
    public String apiUrl() {
        return state.baseUrl + "/api";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- calls for tests in the same JVM (no endpoint does these)

    /** Lets the next payment of this order through; without it every gateway payment declines. */
    public void approvePayment(String orderId) {
        synchronized (state) {
            Integer count = state.approvals.get(orderId);
            state.approvals.put(orderId, count == null ? 1 : count + 1);
        }
    }

    /** The last code sent to a phone number or e-mail address, or null. */
    public String lastCode(String contact) {
        synchronized (state) {
            return state.lastCodes.get(normalizeContact(contact, null));
        }
    }

    /** Moves a checked-out order on, as the store's staff would (status is the numeric code). */
    public void setOrderStatus(String orderId, String status) {
        synchronized (state) {
            Model.Order order = state.orders.get(orderId);
            if (order == null) {
                throw new IllegalArgumentException("No order " + orderId);
            }
            order.orderStatus = status;
            Orders.addHistory(order, null);
        }
    }

    /** The push token the customer's app last registered (Profile/SetPushToken), or null. */
    public String pushToken(String customerId) {
        synchronized (state) {
            Model.Customer customer = state.customers.get(customerId);
            return customer == null ? null : customer.pushToken;
        }
    }

    /** Makes the tenant a single-store one (its main store), or a multi-store one again (null). */
    public void setMainStore(String storeId) {
        synchronized (state) {
            state.tenant.addProperty("mainStoreId", storeId);
        }
    }

    /** Makes every access token stale, so the next authorized call needs a refresh. */
    public void expireAccessTokens() {
        synchronized (state) {
            state.expireAccessTokens();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = args.length > 1 ? Paths.get(args[1]) : null;
        final Server server = start(port, seed);
        System.out.println("API stand-in on " + server.baseUrl() + " (API " + server.apiUrl() + ")");
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        stopped.await();
    }

    // ---- routing

    /** Registers an API endpoint such as "/Account/Login"; it answers with and without "/api". */
    void api(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    /** Registers a raw handler for every path under a prefix such as "/image/". */
    void raw(String prefix, Route route) {
        prefixRoutes.put(prefix.toLowerCase(Locale.ROOT), route);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String key = path.toLowerCase(Locale.ROOT);
            if (key.startsWith("/api/")) {
                key = key.substring(4);
            }
            while (key.length() > 1 && key.endsWith("/")) {
                key = key.substring(0, key.length() - 1);
            }
            Route route = routes.get(key);
            boolean api = route != null;
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                    if (path.toLowerCase(Locale.ROOT).startsWith(e.getKey())) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            Call call = new Call(exchange, state);
            if (route == null) {
                writeEnvelope(exchange, 404, null, ApiError.notFound(ApiError.Code.NOT_FOUND, "No endpoint " + path));
                return;
            }
            Object result;
            try {
                call.bytes();
                if (api) {
                    checkVersion(call);
                }
                synchronized (state) {
                    result = route.handle(call);
                }
            } catch (ApiError e) {
                writeEnvelope(exchange, e.status, null, e);
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                writeEnvelope(exchange, 500, null, new ApiError(500, ApiError.Code.UNEXPECTED_ERROR, String.valueOf(e)));
                return;
            }
            if (result instanceof Raw) {
                ((Raw) result).write(exchange);
            } else {
                writeEnvelope(exchange, 200, result, null);
            }
        } finally {
            exchange.close();
        }
    }

    /** Only the major version the seed lists as supported is accepted; no header is fine too. */
    private void checkVersion(Call call) {
        String version = null;
        for (Map.Entry<String, List<String>> h : call.exchange.getRequestHeaders().entrySet()) {
            if (h.getKey() != null && h.getKey().toLowerCase(Locale.ROOT).endsWith("-serverversion") && !h.getValue().isEmpty()) {
                version = h.getValue().get(0);
            }
        }
        if (version == null) {
            return;
        }
        String major = version.trim().split("\\.")[0];
        for (JsonElement supported : Json.arr(state.settings, "apiMajorVersions")) {
            if (supported.getAsString().equals(major)) {
                return;
            }
        }
        if (Json.arr(state.settings, "apiMajorVersions").size() > 0) {
            throw ApiError.notFound(ApiError.Code.API_VERSION_NOT_FOUND, "API version " + version + " is not served");
        }
    }

    private static void writeEnvelope(HttpExchange exchange, int status, Object result, ApiError error) throws IOException {
        JsonObject envelope = new JsonObject();
        JsonArray errors = new JsonArray();
        if (error != null) {
            JsonObject e = new JsonObject();
            e.addProperty("code", error.status);
            e.addProperty("errorType", String.valueOf(error.code.value));
            e.addProperty("message", error.getMessage());
            errors.add(e);
        }
        envelope.add("errors", errors);
        JsonObject serverInfo = new JsonObject();
        serverInfo.addProperty("utcTime", Json.formatDate(new Date()));
        envelope.add("serverInfo", serverInfo);
        envelope.add("result", Json.toTree(result));
        new Raw(status, "application/json; charset=utf-8", Json.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8)).write(exchange);
    }

    private static String readSeed(Path seedFile) throws IOException {
        if (seedFile == null && System.getProperty(SEED_PROPERTY) != null) {
            seedFile = Paths.get(System.getProperty(SEED_PROPERTY));
        }
        if (seedFile == null) {
            for (String candidate : SEED_PATHS) {
                if (new File(candidate).isFile()) {
                    seedFile = Paths.get(candidate);
                    break;
                }
            }
        }
        if (seedFile == null) {
            // the project folder above the compiled classes (target/classes, target/test-classes)
            try {
                File dir = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                for (int up = 0; dir != null && up < 4 && seedFile == null; up++, dir = dir.getParentFile()) {
                    File candidate = new File(dir, SEED_PATHS[0]);
                    if (candidate.isFile()) {
                        seedFile = candidate.toPath();
                    }
                }
            } catch (Exception ignored) {
                // no code source: fall back to the class path
            }
        }
        if (seedFile != null) {
            return new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        }
        try (InputStream in = Server.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not found (set -D" + SEED_PROPERTY + "=<path>)");
            }
            return new String(Json.readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** Phone numbers keep a leading "+" and their digits; e-mail addresses are lower-cased. */
    static String normalizeContact(String value, String type) {
        if (value == null) {
            return "";
        }
        value = value.trim();
        boolean email = type == null ? value.contains("@") : Model.EMAIL.equals(type);
        if (email) {
            return value.toLowerCase(Locale.ROOT);
        }
        String digits = value.replaceAll("[^0-9]", "");
        return value.startsWith("+") ? "+" + digits : digits;
    }

    // ---- one request

    static final class Call {
        final HttpExchange exchange;
        private final State state;
        private final Map<String, String> query;
        private byte[] body;
        private JsonObject json;
        private Map<String, String> form;

        Call(HttpExchange exchange, State state) {
            this.exchange = exchange;
            this.state = state;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
        }

        String path() {
            return exchange.getRequestURI().getRawPath();
        }

        String method() {
            return exchange.getRequestMethod();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String query(String name) {
            return query.get(name);
        }

        byte[] bytes() {
            if (body == null) {
                try {
                    body = Json.readAll(exchange.getRequestBody());
                } catch (IOException e) {
                    throw ApiError.invalid("Cannot read the body");
                }
            }
            return body;
        }

        private boolean isForm() {
            String type = header("Content-Type");
            return type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded");
        }

        /** The JSON body; an empty or missing body reads as {}. */
        JsonObject body() {
            if (json == null) {
                json = isForm() ? new JsonObject() : Json.parseObject(new String(bytes(), StandardCharsets.UTF_8));
            }
            return json;
        }

        /** A value from the query string, the form body or the JSON body, in that order. */
        String param(String name) {
            String value = query.get(name);
            if (value != null) {
                return value;
            }
            if (isForm()) {
                if (form == null) {
                    form = parseForm(new String(bytes(), StandardCharsets.UTF_8));
                }
                return form.get(name);
            }
            String type = header("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                return null;
            }
            return Json.str(body(), name);
        }

        /** The first of several accepted names that is present. */
        String firstStr(String... names) {
            for (String name : names) {
                String value = param(name);
                if (value != null) {
                    return value;
                }
            }
            return null;
        }

        String required(String name) {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) {
                throw ApiError.invalid("'" + name + "' is required");
            }
            return value;
        }

        /** The signed-in customer; a missing, unknown or stale token is a 401. */
        Model.Customer customer() {
            String auth = header("Authorization");
            if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                throw ApiError.notLoggedIn("No access token");
            }
            Model.Customer customer = state.tokenOwner(auth.substring(7).trim(), false);
            if (customer == null) {
                throw ApiError.notLoggedIn("The access token is unknown or expired");
            }
            return customer;
        }

        /** Null without an Authorization header; a bad token is still a 401. */
        Model.Customer customerIfAny() {
            return header("Authorization") == null ? null : customer();
        }

        String accessToken() {
            String auth = header("Authorization");
            return auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
        }

        static Map<String, String> parseForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    throw ApiError.invalid("Bad query string");
                }
            }
            return map;
        }
    }

    /** A reply written as is, outside the API envelope (images, pages, Google replies). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;
        final List<String[]> headers = new ArrayList<>();

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        static Raw json(JsonElement body) {
            return new Raw(200, "application/json; charset=utf-8", Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Raw html(int status, String html) {
            return new Raw(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Raw redirect(String location) {
            Raw raw = html(302, "<html><body><a href=\"" + Payments.escape(location) + "\">Continue</a></body></html>");
            raw.headers.add(new String[]{"Location", location});
            return raw;
        }

        void write(HttpExchange exchange) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            for (String[] h : headers) {
                exchange.getResponseHeaders().set(h[0], h[1]);
            }
            boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
            exchange.sendResponseHeaders(status, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
            if (!head && bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }
}
