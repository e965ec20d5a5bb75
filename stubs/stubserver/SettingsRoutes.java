package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Part of the stub server (see {@link StubServer}): the calls for device settings and the black and white lists of numbers.
 * <p>
 * Device settings belong to a registered device (StubServer's {@code devices}) and are read and written only by that
 * device's user; a device starts with every push and e-mail setting off. The black and white lists belong to a user
 * and start from the seed's {@code contacts.<user id>.blacklist} / {@code .whitelist} ({@code [{label, number}]}). A
 * user whose entry there says {@code "playback_user": false} has no lists: the blacklist GET answers body code 1009 with status
 * "404", as the app's check expects. A number that is blank, malformed or already on that list is refused with 400
 * and a {@code details} text.
 */
final class SettingsRoutes {
    static final String[] DEVICE_SETTINGS = {"push_new_standard_recording", "push_keep_for_playback",
            "push_unkept_being_removed", "push_whitelist_suggestions", "email_unkept_being_removed",
            "email_whitelist_suggestions"};
    /** Digits with an optional leading "+", and spaces, dashes, dots or brackets between them. */
    private static final Pattern NUMBER = Pattern.compile("\\+?[0-9][0-9 ().\\-]{1,22}[0-9]");

    private final StubServer server;
    /** device id -> its settings */
    private final Map<String, ObjectNode> deviceSettings = new LinkedHashMap<>();
    /** "blacklist" / "whitelist" -> user id -> number -> entry */
    private final Map<String, Map<String, Map<String, ObjectNode>>> lists = new LinkedHashMap<>();

    private SettingsRoutes(StubServer server) {
        this.server = server;
        for (String kind : new String[]{"blacklist", "whitelist"}) {
            Map<String, Map<String, ObjectNode>> byUser = new LinkedHashMap<>();
            for (ObjectNode user : server.users.values()) {
                Map<String, ObjectNode> entries = new LinkedHashMap<>();
                String userId = user.get("id").asText();
                for (JsonNode seeded : server.seed.path("contacts").path(userId).path(kind)) {
                    entries.put(seeded.get("number").asText(), entry(userId, kind, seeded.path("label").asText(), seeded.get("number").asText()));
                }
                byUser.put(userId, entries);
            }
            lists.put(kind, byUser);
        }
    }

    static void register(StubServer server) {
        SettingsRoutes routes = new SettingsRoutes(server);
        server.route("GET", "devices/([^/]+)/settings", routes::getDeviceSettings);
        server.route("PUT", "devices/([^/]+)/settings", routes::putDeviceSettings);
        for (String kind : new String[]{"blacklist", "whitelist"}) {
            server.route("GET", "users/([^/]+)/" + kind, call -> routes.list(call, kind));
            server.route("POST", "users/([^/]+)/" + kind, call -> routes.add(call, kind));
            server.route("DELETE", "users/([^/]+)/" + kind + "/([^/]+)", call -> routes.delete(call, kind));
        }
    }

    /** The settings of the caller's own device, made on first use; null for another's or an unknown device. */
    private ObjectNode settingsOf(StubServer.Call call) {
        String deviceId = call.path.group(1);
        ObjectNode device = server.devices.get(deviceId);
        if (device == null) {
            // An unregistered device takes its settings with it.
            deviceSettings.remove(deviceId);
            return null;
        }
        if (!device.get("user").asText().equals("/users/" + call.userId)) {
            return null;
        }
        return deviceSettings.computeIfAbsent(deviceId, id -> {
            ObjectNode settings = server.mapper.createObjectNode();
            settings.put("self", "/devices/" + id + "/settings");
            for (String name : DEVICE_SETTINGS) {
                settings.put(name, false);
            }
            return settings;
        });
    }

    private StubServer.Reply getDeviceSettings(StubServer.Call call) {
        synchronized (server) {
            ObjectNode settings = settingsOf(call);
            return settings == null ? server.notFound() : new StubServer.Reply(200, settings.deepCopy());
        }
    }

    /** Changes the settings the body names (booleans only); the others keep their values. */
    private StubServer.Reply putDeviceSettings(StubServer.Call call) throws IOException {
        JsonNode request = call.json();
        synchronized (server) {
            ObjectNode settings = settingsOf(call);
            if (settings == null) {
                return server.notFound();
            }
            for (String name : DEVICE_SETTINGS) {
                if (request.has(name) && !request.get(name).isBoolean()) {
                    return badRequest(name + " must be true or false");
                }
            }
            for (String name : DEVICE_SETTINGS) {
                if (request.has(name)) {
                    settings.put(name, request.get(name).asBoolean());
                }
            }
            return new StubServer.Reply(200, settings.deepCopy());
        }
    }

    /** The list of the path's user, when it is the caller; null otherwise or when the user has no lists. */
    private Map<String, ObjectNode> listOf(StubServer.Call call, String kind) {
        String userId = call.path.group(1);
        if (!userId.equals(call.userId) || !server.seed.path("contacts").path(userId).path("playback_user").asBoolean(true)) {
            return null;
        }
        return lists.get(kind).computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }

    private StubServer.Reply list(StubServer.Call call, String kind) {
        synchronized (server) {
            Map<String, ObjectNode> entries = listOf(call, kind);
            if (entries == null) {
                // The body code, not the HTTP status, tells the app that the user has no lists.
                return new StubServer.Reply(200, server.notFound().body);
            }
            List<ObjectNode> rows = new ArrayList<>(entries.values());
            rows.sort(Comparator.comparing(row -> row.get("number").asText()));
            ObjectNode body = server.mapper.createObjectNode();
            body.put("self", "/users/" + call.userId + "/" + kind);
            ArrayNode array = body.putArray(kind + "s");
            rows.forEach(row -> array.add(row.deepCopy()));
            return new StubServer.Reply(200, body);
        }
    }

    private StubServer.Reply add(StubServer.Call call, String kind) throws IOException {
        JsonNode request = call.json();
        String number = request.path("number").asText("").trim();
        String label = request.path("label").asText("").trim();
        synchronized (server) {
            Map<String, ObjectNode> entries = listOf(call, kind);
            if (entries == null) {
                return server.notFound();
            }
            if (number.isEmpty()) {
                return badRequest("Number can't be blank");
            }
            if (!NUMBER.matcher(number).matches()) {
                return badRequest("Number is invalid");
            }
            if (entries.containsKey(number)) {
                return badRequest("Number has already been taken");
            }
            ObjectNode entry = entry(call.userId, kind, label, number);
            entries.put(number, entry);
            return new StubServer.Reply(201, entry.deepCopy());
        }
    }

    private StubServer.Reply delete(StubServer.Call call, String kind) {
        String number = URLDecoder.decode(call.path.group(2).replace("+", "%2B"), StandardCharsets.UTF_8);
        synchronized (server) {
            Map<String, ObjectNode> entries = listOf(call, kind);
            if (entries == null || entries.remove(number) == null) {
                return server.notFound();
            }
            return new StubServer.Reply(200, server.mapper.createObjectNode());
        }
    }

    private ObjectNode entry(String userId, String kind, String label, String number) {
        ObjectNode entry = server.mapper.createObjectNode();
        entry.put("label", label);
        entry.put("number", number);
        entry.put("self", "/users/" + userId + "/" + kind + "/" + number);
        return entry;
    }

    private StubServer.Reply badRequest(String details) {
        ObjectNode body = server.mapper.createObjectNode();
        body.put("details", details);
        return new StubServer.Reply(400, body);
    }
}
