package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Iterator;

/** Part of the stub server (see {@link StubServer}): the calls for filtering, keeping and deleting the account's recordings and playbacks. */
final class RecordingRoutes {
    private RecordingRoutes() {
    }

    static void register(StubServer server) {
        server.route("PUT", "playbacks/([^/]+)/keep", call -> keep(server, call));
        server.route("DELETE", "playbacks/([^/]+)", call -> delete(server, call, "playbacks"));
        server.route("DELETE", "recordings/([^/]+)", call -> delete(server, call, "recordings"));
    }

    /**
     * The caller's account's item of that kind with the id, or null; a playback whose expiry_time
     * has passed is gone too.
     */
    static ObjectNode item(StubServer server, StubServer.Call call, String kind, String id) {
        ObjectNode account = server.accounts.get(call.user().get("account").asText());
        for (JsonNode item : account.path(kind)) {
            if (item.path("id").asText().equals(id)) {
                return expired(item) ? null : (ObjectNode) item;
            }
        }
        return null;
    }

    static boolean expired(JsonNode item) {
        String expiry = item.path("expiry_time").asText(null);
        return expiry != null && !expiry.isEmpty() && Instant.parse(expiry).isBefore(Instant.now());
    }

    /** The text fields of a row that a search term is looked for in. */
    private static final String[] SEARCHED = {"from", "from_label", "to", "to_label", "meeting_label"};

    /**
     * Whether a list row passes the list call's query: words separated by spaces, each of which
     * must hold. "after:YYYY-MM-DD" and "before:YYYY-MM-DD" bound the day of start_time (both
     * days included, as the app's filter dialog means a from and a to day), "on:YYYY-MM-DD" names
     * it; any other word is a search term, found case-insensitively in a name or label of the row
     * or among its tags. No query lets every row pass.
     */
    static boolean matches(JsonNode item, String query) {
        if (query == null) {
            return true;
        }
        String day = item.path("start_time").asText("");
        day = day.length() >= 10 ? day.substring(0, 10) : day;
        for (String word : query.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            String lower = word.toLowerCase(java.util.Locale.ROOT);
            if (lower.startsWith("after:")) {
                if (day.compareTo(word.substring(6)) < 0) {
                    return false;
                }
            } else if (lower.startsWith("before:")) {
                if (day.compareTo(word.substring(7)) > 0) {
                    return false;
                }
            } else if (lower.startsWith("on:")) {
                if (!day.equals(word.substring(3))) {
                    return false;
                }
            } else if (!contains(item, lower)) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(JsonNode item, String term) {
        for (String field : SEARCHED) {
            if (item.path(field).asText("").toLowerCase(java.util.Locale.ROOT).contains(term)) {
                return true;
            }
        }
        for (JsonNode tag : item.path("tags")) {
            if (tag.asText().toLowerCase(java.util.Locale.ROOT).contains(term)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The answer the app reads for an item that is gone (a playback that expired or was deleted):
     * HTTP 200 with body code 1009, which its keep and delete callers handle.
     */
    static StubServer.Reply gone(StubServer server) {
        ObjectNode body = server.mapper.createObjectNode();
        body.put("code", 1009);
        body.put("status", "404");
        body.put("message", "Playback not found");
        return new StubServer.Reply(200, body);
    }

    /** Keeps a playback: it is marked kept now and no longer expires; the row comes back. */
    static StubServer.Reply keep(StubServer server, StubServer.Call call) {
        synchronized (server) {
            ObjectNode playback = item(server, call, "playbacks", call.path.group(1));
            if (playback == null) {
                return gone(server);
            }
            if (playback.path("kept_at").isMissingNode() || playback.path("kept_at").isNull()) {
                playback.put("kept_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            }
            playback.putNull("expiry_time");
            return new StubServer.Reply(200, playback);
        }
    }

    /**
     * Deletes a playback or recording of the caller's account. A recording needs an Administrator,
     * the account's single_recording_deletion setting and no legal hold; each refusal is a 403.
     */
    static StubServer.Reply delete(StubServer server, StubServer.Call call, String kind) {
        synchronized (server) {
            ObjectNode account = server.accounts.get(call.user().get("account").asText());
            ObjectNode target = item(server, call, kind, call.path.group(1));
            if (target == null) {
                return gone(server);
            }
            if ("recordings".equals(kind)) {
                String refusal = null;
                if (!"Administrator".equals(call.user().path("role").asText())) {
                    refusal = "Only an administrator may delete recordings";
                } else if (!account.path("settings").path("single_recording_deletion").asBoolean(false)) {
                    refusal = "Recording deletion is turned off for this account";
                } else if (target.path("held").asBoolean(false)) {
                    refusal = "Recording is held";
                }
                if (refusal != null) {
                    ObjectNode body = server.mapper.createObjectNode();
                    body.put("status", "403");
                    body.put("message", refusal);
                    return new StubServer.Reply(403, body);
                }
            }
            for (Iterator<JsonNode> it = ((ArrayNode) account.path(kind)).iterator(); it.hasNext(); ) {
                if (it.next() == target) {
                    it.remove();
                }
            }
            ObjectNode body = server.mapper.createObjectNode();
            body.put("self", target.path("self").asText());
            return new StubServer.Reply(200, body);
        }
    }
}
