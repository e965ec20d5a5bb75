package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, which cannot be had here: a small working replacement on
 * 127.0.0.1 that keeps its state in memory and answers the calls the app makes (their paths are the
 * app's R.string *_url values, behind a region base URL from src/main/assets/config.json). The
 * first path segment names the region; the client id and secret of the login calls must be that
 * region's. Accounts and users come from a seed file (stubs/stubserver/seed.json). Calls other
 * than the OAuth, password-reset and sign-up ones need "Authorization: Bearer &lt;access token&gt;"; an unknown or expired
 * token is answered with the app's body code 1019, a deactivated user's token with 1020, as its
 * token refresh expects.
 * <p>
 * Settings: system properties stub.port (default 18080, the port config.json names), stub.seed
 * and stub.config (paths of the seed and region config). Run {@link #main} to start it alone.
 */
public class StubServer {
    static final int USER_UNAUTHENTICATED = 1019;
    static final int USER_INACTIVE = 1020;

    final ObjectMapper mapper = new ObjectMapper();
    final HttpServer server;
    final List<Route> routes = new ArrayList<>();
    /** region slug -> {clientId, clientSecret} */
    final Map<String, String[]> clients = new LinkedHashMap<>();
    final Map<String, ObjectNode> accounts = new LinkedHashMap<>();
    final Map<String, ObjectNode> users = new LinkedHashMap<>();
    final Map<String, Token> accessTokens = new LinkedHashMap<>();
    final Map<String, String> refreshTokens = new LinkedHashMap<>();
    final Map<String, ObjectNode> devices = new LinkedHashMap<>();
    final Map<String, String> mailbox = new LinkedHashMap<>();
    /** The seed file as read, for the areas that keep seed keys of their own. */
    JsonNode seed;
    final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    /** The uploads of new recordings, for tests to look at what the app sent. */
    public UploadRoutes uploads;
    long tokenLifetimeSeconds = 3600;
    int nextId = 1;

    static final class Token {
        final String userId;
        final long expiresAt;

        Token(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    /** One answer of a call: HTTP status, body and extra headers. */
    static final class Reply {
        final int status;
        final Object body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** What a handler sees of a call. */
    final class Call {
        final String method;
        final String region;
        final Matcher path;
        final Map<String, String> query;
        final byte[] body;
        final HttpExchange exchange;
        String userId;

        Call(String method, String region, Matcher path, Map<String, String> query, byte[] body, HttpExchange exchange) {
            this.method = method;
            this.region = region;
            this.path = path;
            this.query = query;
            this.body = body;
            this.exchange = exchange;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonNode json() throws IOException {
            return body.length == 0 ? mapper.createObjectNode() : mapper.readTree(body);
        }

        Map<String, String> form() {
            return parseQuery(text());
        }

        ObjectNode user() {
            return users.get(userId);
        }
    }

    interface Handler {
        Reply handle(Call call) throws IOException;
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, Pattern pattern, boolean open, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.open = open;
            this.handler = handler;
        }
    }

    public StubServer(int port, File seed, File config) throws IOException {
        loadConfig(config);
        loadSeed(seed);
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        // Calls are answered on threads of their own, so that a media download the player stops
        // reading for a while does not hold up the other calls.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /** A server on the port, seed and config that the system properties name (or their defaults). */
    public static StubServer fromSettings() throws IOException {
        return new StubServer(Integer.getInteger("stub.port", 18080),
                new File(System.getProperty("stub.seed", "stubs/stubserver/seed.json")),
                new File(System.getProperty("stub.config", "src/main/assets/config.json")));
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = fromSettings();
        stub.start();
        System.out.println("Stub server on http://127.0.0.1:" + stub.port());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        uploads.stop();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "METHOD /region/path" (with "?query" when it has one) of every call answered, in order. */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** Lets every access token given so far run out, as time would. */
    public synchronized void expireAccessTokens() {
        for (Map.Entry<String, Token> e : accessTokens.entrySet()) {
            e.setValue(new Token(e.getValue().userId, 0));
        }
    }

    /** The lifetime of the access tokens given from now on; 0 gives tokens that are stale at once. */
    public synchronized void setTokenLifetimeSeconds(long seconds) {
        tokenLifetimeSeconds = seconds;
    }

    /** Deactivates the user: its tokens are answered with code 1020 and no token grant is given to it. */
    public synchronized void deactivateUser(String email) {
        userByName(email).put("active", false);
    }

    /** Adds a recording (JSON of a list row) to the account, as a new upload would. */
    public synchronized void addRecording(String accountId, String json) throws IOException {
        ((com.fasterxml.jackson.databind.node.ArrayNode) accounts.get(accountId).withArray("recordings")).add(mapper.readTree(json));
    }

    /** Adds a playback (JSON of a list row) to the account, as a new call would. */
    public synchronized void addPlayback(String accountId, String json) throws IOException {
        ((com.fasterxml.jackson.databind.node.ArrayNode) accounts.get(accountId).withArray("playbacks")).add(mapper.readTree(json));
    }

    /** Counts meetings recorded on the trial account toward its limits (see trialConfig), as that many uploads would. */
    public synchronized void countMeetingRecordings(String accountId, int count) {
        accounts.get(accountId).put("meeting_recordings", accounts.get(accountId).path("meeting_recordings").asInt() + count);
    }

    public synchronized Map<String, ObjectNode> devices() {
        return new LinkedHashMap<>(devices);
    }

    void loadConfig(File config) throws IOException {
        // The app's config is two JSON arrays joined by a comma: the regions, then Firebase.
        String text = new String(java.nio.file.Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        JsonNode regions = mapper.readTree(text.substring(0, text.indexOf(",[")));
        for (JsonNode region : regions) {
            String base = region.get("baseUrl").asText();
            String slug = base.substring(base.lastIndexOf('/') + 1);
            clients.put(slug, new String[]{region.get("clientId").asText(), region.get("clientSecret").asText()});
        }
    }

    void loadSeed(File seed) throws IOException {
        JsonNode root = mapper.readTree(seed);
        this.seed = root;
        for (JsonNode account : root.get("accounts")) {
            accounts.put(account.get("id").asText(), (ObjectNode) account.deepCopy());
        }
        for (JsonNode user : root.get("users")) {
            users.put(user.get("id").asText(), (ObjectNode) user.deepCopy());
        }
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), false, handler));
    }

    void openRoute(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), true, handler));
    }

    void registerRoutes() throws IOException {
        openRoute("POST", "oauth/token", this::token);
        route("GET", "me", call -> new Reply(200, userJson(call.user())));
        route("GET", "accounts/([^/]+)", this::accountType);
        route("GET", "accounts/([^/]+)/trial-config", this::trialConfig);
        route("POST", "users/([^/]+)/devices", this::registerDevice);
        route("DELETE", "devices/([^/]+)", this::unregisterDevice);
        openRoute("POST", "oauth/revoke", this::revoke);
        openRoute("POST", "clients/([^/]+)/password-resets", this::resetPassword);
        openRoute("POST", "clients/([^/]+)/signups", this::signUp);
        route("GET", "accounts/([^/]+)/playbacks", call -> list(call, "playbacks", item -> true));
        route("GET", "accounts/([^/]+)/recordings", call -> list(call, "recordings", item -> true));
        route("GET", "accounts/([^/]+)/standard-recordings", call -> list(call, "recordings", this::standard));
        route("GET", "accounts/([^/]+)/meeting-recordings",
                call -> list(call, "recordings", item -> "meeting".equals(item.path("call_type").asText())));
        route("GET", "accounts/([^/]+)/videos", call -> list(call, "recordings", item -> "video".equals(item.path("type").asText())));
        route("GET", "accounts/([^/]+)/text-recordings", call -> list(call, "recordings", item -> "text".equals(item.path("type").asText())));
        route("GET", "accounts/([^/]+)/users/([^/]+)/recordings", call -> list(call, "recordings",
                item -> item.path("user").asText().equals("/users/" + call.path.group(2))
                        && (!"audio".equals(call.query.get("type")) || standard(item))));
        route("GET", "accounts/([^/]+)/users", this::accountUsers);
        route("GET", "accounts/([^/]+)/settings", this::accountSettings);
        RecordingRoutes.register(this);
        PlayerRoutes.register(this);
        RecorderRoutes.register(this);
        uploads = UploadRoutes.register(this);
        SettingsRoutes.register(this);
    }

    synchronized Reply token(Call call) {
        Map<String, String> form = call.form();
        String[] client = clients.get(call.region);
        if (client == null || !client[0].equals(form.get("client_id")) || !client[1].equals(form.get("client_secret"))) {
            return oauthError(401, "invalid_client", "Unknown client for this region");
        }
        String userId = null;
        if ("password".equals(form.get("grant_type"))) {
            for (ObjectNode user : users.values()) {
                if (user.get("username").asText().equalsIgnoreCase(String.valueOf(form.get("username")))
                        && user.get("password").asText().equals(form.get("password"))) {
                    userId = user.get("id").asText();
                }
            }
            if (userId == null) {
                return oauthError(400, "invalid_grant", "Invalid username or password");
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            userId = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (userId == null) {
                return oauthError(400, "invalid_grant", "Invalid refresh token");
            }
        } else {
            return oauthError(400, "unsupported_grant_type", "Unsupported grant type");
        }
        if (!users.get(userId).path("active").asBoolean(true)) {
            return oauthError(400, "invalid_grant", "User inactive");
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(userId, System.currentTimeMillis() + tokenLifetimeSeconds * 1000));
        refreshTokens.put(refresh, userId);
        ObjectNode body = mapper.createObjectNode();
        body.put("access_token", access);
        body.put("refresh_token", refresh);
        body.put("token_type", "bearer");
        body.put("expires_in", tokenLifetimeSeconds);
        body.put("scope", "all");
        return new Reply(200, body);
    }

    Reply oauthError(int status, String error, String description) {
        ObjectNode body = mapper.createObjectNode();
        body.put("error", error);
        body.put("error_description", description);
        return new Reply(status, body);
    }

    ObjectNode userJson(ObjectNode user) {
        ObjectNode body = mapper.createObjectNode();
        body.put("id", user.get("id").asText());
        body.put("self", "/users/" + user.get("id").asText());
        body.put("username", user.get("username").asText());
        body.put("first_name", user.get("first_name").asText());
        body.put("last_name", user.get("last_name").asText());
        body.put("role", user.get("role").asText());
        body.put("account", "/accounts/" + user.get("account").asText());
        body.put("confirmed", true);
        body.put("language", "en");
        return body;
    }

    /** The account of the path, when it is the caller's own; null otherwise. */
    ObjectNode ownAccount(Call call) {
        String accountId = call.path.group(1);
        return accountId.equals(call.user().get("account").asText()) ? accounts.get(accountId) : null;
    }

    Reply accountType(Call call) {
        ObjectNode account = ownAccount(call);
        if (account == null) {
            return notFound();
        }
        ObjectNode body = mapper.createObjectNode();
        body.put("self", "/accounts/" + account.get("id").asText());
        body.put("trial_account", String.valueOf(account.path("trial").asBoolean()));
        return new Reply(200, body);
    }

    /** A standard recording: an audio call, not a meeting. */
    boolean standard(JsonNode item) {
        return !"meeting".equals(item.path("call_type").asText()) && "audio".equals(item.path("type").asText("audio"));
    }

    /**
     * A page of the account's playbacks or recordings that pass the filter and the search query
     * (see {@link RecordingRoutes#matches}), newest first: count
     * rows (default 20) after the row before_id names, or from page (from 1) on.
     */
    synchronized Reply list(Call call, String kind, java.util.function.Predicate<JsonNode> filter) {
        ObjectNode account = ownAccount(call);
        if (account == null) {
            return notFound();
        }
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode item : account.path(kind)) {
            if (filter.test(item) && RecordingRoutes.matches(item, call.query.get("query"))) {
                rows.add(item);
            }
        }
        rows.sort((a, b) -> b.path("start_time").asText().compareTo(a.path("start_time").asText()));
        int count = Integer.parseInt(call.query.getOrDefault("count", "20"));
        int from = (Integer.parseInt(call.query.getOrDefault("page", "1")) - 1) * count;
        String beforeId = call.query.get("before_id");
        for (int i = 0; beforeId != null && i < rows.size(); i++) {
            if (rows.get(i).path("id").asText().equals(beforeId)) {
                from = i + 1;
            }
        }
        ObjectNode body = mapper.createObjectNode();
        body.put("self", "/accounts/" + account.get("id").asText() + "/" + kind);
        body.putArray("recordings").addAll(rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size())));
        return new Reply(200, body);
    }

    synchronized Reply accountUsers(Call call) {
        ObjectNode account = ownAccount(call);
        if (account == null) {
            return notFound();
        }
        ObjectNode body = mapper.createObjectNode();
        com.fasterxml.jackson.databind.node.ArrayNode list = body.putArray("users");
        for (ObjectNode user : users.values()) {
            if (user.get("account").asText().equals(account.get("id").asText())) {
                list.add(userJson(user));
            }
        }
        return new Reply(200, body);
    }

    synchronized Reply accountSettings(Call call) {
        ObjectNode account = ownAccount(call);
        if (account == null) {
            return notFound();
        }
        ObjectNode body = mapper.createObjectNode();
        body.put("self", "/accounts/" + account.get("id").asText() + "/settings");
        com.fasterxml.jackson.databind.node.ArrayNode list = body.putArray("settings");
        account.path("settings").fields().forEachRemaining(e -> list.addObject().put("name", e.getKey()).put("value", e.getValue().asBoolean()));
        return new Reply(200, body);
    }

    synchronized Reply trialConfig(Call call) {
        ObjectNode account = ownAccount(call);
        if (account == null) {
            return notFound();
        }
        // An opted-in trial account may make 10 meeting recordings, any other trial account 5.
        int limit = account.path("opted_in").asBoolean() ? 10 : 5;
        int used = account.path("meeting_recordings").asInt();
        ObjectNode body = mapper.createObjectNode();
        body.put("recording_limit", String.valueOf(limit));
        body.put("remaining_recordings", String.valueOf(Math.max(0, limit - used)));
        body.put("transcription_limit", String.valueOf(limit));
        body.put("duration_limit", 1800);
        return new Reply(200, body);
    }

    synchronized Reply registerDevice(Call call) throws IOException {
        if (!call.path.group(1).equals(call.userId)) {
            return notFound();
        }
        JsonNode request = call.json();
        // The same push token of the same user is the same device, registered again.
        for (ObjectNode known : devices.values()) {
            if (known.path("user").asText().equals("/users/" + call.userId) && !request.path("token").isNull()
                    && known.path("token").asText("").equals(request.path("token").asText())) {
                return new Reply(200, known);
            }
        }
        ObjectNode device = mapper.createObjectNode();
        String id = "d" + nextId++;
        device.put("id", id);
        device.put("self", "/devices/" + id);
        device.put("user", "/users/" + call.userId);
        device.put("device_type", request.path("device_type").asText());
        device.put("token", request.path("token").asText(null));
        device.put("name", request.path("name").asText(null));
        devices.put(id, device);
        return new Reply(201, device);
    }

    synchronized Reply unregisterDevice(Call call) {
        ObjectNode device = devices.get(call.path.group(1));
        if (device == null || !device.get("user").asText().equals("/users/" + call.userId)) {
            return notFound();
        }
        devices.remove(call.path.group(1));
        return new Reply(200, mapper.createObjectNode());
    }

    /** Revokes an access token of the region's client, with the refresh tokens of its user. */
    synchronized Reply revoke(Call call) {
        Map<String, String> form = call.form();
        String[] client = clients.get(call.region);
        if (client == null || !client[0].equals(form.get("client_id"))) {
            return oauthError(401, "invalid_client", "Unknown client for this region");
        }
        Token token = accessTokens.remove(String.valueOf(form.get("token")));
        if (token != null) {
            refreshTokens.values().removeIf(token.userId::equals);
        }
        return new Reply(200, null);
    }

    ObjectNode userByName(String username) {
        for (ObjectNode user : users.values()) {
            if (user.get("username").asText().equalsIgnoreCase(username)) {
                return user;
            }
        }
        return null;
    }

    boolean ownClient(Call call) {
        String[] client = clients.get(call.region);
        return client != null && client[0].equals(call.path.group(1));
    }

    /** Starts a password reset: the mail with a new password goes to the user's address. */
    synchronized Reply resetPassword(Call call) throws IOException {
        String email = call.json().path("email").asText();
        ObjectNode user = userByName(email);
        if (!ownClient(call) || user == null) {
            return notFound();
        }
        user.put("password", mail(email));
        ObjectNode body = mapper.createObjectNode();
        body.put("email", email);
        return new Reply(201, body);
    }

    /** A free-trial sign-up: a new trial account and its user, whose password is mailed. */
    synchronized Reply signUp(Call call) throws IOException {
        JsonNode request = call.json();
        String email = request.path("email").asText();
        if (!ownClient(call)) {
            return notFound();
        }
        if (email.isEmpty() || userByName(email) != null) {
            ObjectNode error = mapper.createObjectNode();
            error.put("details", email.isEmpty() ? "Email can't be blank" : "Email has already been taken");
            return new Reply(400, error);
        }
        ObjectNode account = mapper.createObjectNode();
        account.put("id", freshId("a", accounts));
        account.put("trial", true);
        accounts.put(account.get("id").asText(), account);
        ObjectNode user = mapper.createObjectNode();
        user.put("id", freshId("u", users));
        user.put("account", account.get("id").asText());
        user.put("username", email);
        user.put("first_name", request.path("first_name").asText());
        user.put("last_name", request.path("last_name").asText());
        user.put("role", "Standard User");
        user.put("password", mail(email));
        users.put(user.get("id").asText(), user);
        ObjectNode body = userJson(user);
        body.put("status", "active");
        return new Reply(201, body);
    }

    /** The next id with the prefix that the seed has not taken. */
    String freshId(String prefix, Map<String, ?> taken) {
        String id = prefix + nextId++;
        while (taken.containsKey(id)) {
            id = prefix + nextId++;
        }
        return id;
    }

    /** A new password, "mailed" to the address: tests read it from {@link #mailedPassword}. */
    String mail(String email) {
        String password = UUID.randomUUID().toString().substring(0, 8);
        mailbox.put(email.toLowerCase(), password);
        return password;
    }

    /** The last password mailed to the address, or null. */
    public synchronized String mailedPassword(String email) {
        return mailbox.get(email.toLowerCase());
    }

    Reply notFound() {
        ObjectNode body = mapper.createObjectNode();
        body.put("code", 1009);
        body.put("status", "404");
        body.put("message", "Not found");
        return new Reply(404, body);
    }

    void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String method = exchange.getRequestMethod();
            String rawPath = uri.getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
            int slash = rawPath.indexOf('/');
            String region = slash < 0 ? rawPath : rawPath.substring(0, slash);
            String rest = slash < 0 ? "" : rawPath.substring(slash + 1);
            requestLog.add(method + " /" + rawPath + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            Reply reply = dispatch(method, region, rest, parseQuery(uri.getRawQuery()), body, exchange);
            send(exchange, reply);
        } catch (RuntimeException | IOException e) {
            ObjectNode error = mapper.createObjectNode();
            error.put("message", String.valueOf(e));
            send(exchange, new Reply(500, error));
        } finally {
            exchange.close();
        }
    }

    Reply dispatch(String method, String region, String path, Map<String, String> query, byte[] body,
                           HttpExchange exchange) throws IOException {
        if (!clients.containsKey(region)) {
            return notFound();
        }
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!route.method.equals(method) || !matcher.matches()) {
                continue;
            }
            Call call = new Call(method, region, matcher, query, body, exchange);
            if (!route.open) {
                call.userId = bearerUser(exchange.getRequestHeaders().getFirst("Authorization"));
                if (call.userId == null || !call.user().path("active").asBoolean(true)) {
                    ObjectNode unauthenticated = mapper.createObjectNode();
                    unauthenticated.put("code", call.userId == null ? USER_UNAUTHENTICATED : USER_INACTIVE);
                    unauthenticated.put("message", call.userId == null ? "User unauthenticated" : "User inactive");
                    return new Reply(200, unauthenticated);
                }
            }
            return route.handler.handle(call);
        }
        return notFound();
    }

    /** The user of a live token; an inactive user's token counts as live, so that 1020 can say why. */
    synchronized String bearerUser(String header) {
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        Token token = accessTokens.get(header.substring("Bearer ".length()).trim());
        if (token != null && !users.get(token.userId).path("active").asBoolean(true)) {
            return token.userId;
        }
        return token == null || token.expiresAt <= System.currentTimeMillis() ? null : token.userId;
    }

    void send(HttpExchange exchange, Reply reply) throws IOException {
        byte[] bytes = reply.body instanceof byte[] ? (byte[]) reply.body
                : mapper.writeValueAsBytes(reply.body == null ? mapper.createObjectNode() : reply.body);
        exchange.getResponseHeaders().set("Content-Type", reply.body instanceof byte[]
                ? "application/octet-stream" : "application/json; charset=utf-8");
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static Map<String, String> parseQuery(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

}
