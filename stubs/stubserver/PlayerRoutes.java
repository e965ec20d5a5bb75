/*
 * Serves a recording's detail, media, waveform, comments, tags, transcription, sentiment and
 * shares for one StubServer: register builds one instance per server, keeps it in a weak map for
 * of, and binds each route to a method. Each item route first looks up the item's row among every
 * account's playbacks and recordings and answers 404 unless that row's account is the caller's.
 * The WAV is made once per item and cached; the waveform data is computed from that same cached
 * audio. Account rows and tags are guarded by the server's lock and the per-item maps by this
 * object's lock; audio and comment take the server lock while holding this one.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of the stub server (see {@link StubServer}): the calls for a recording's detail, media,
 * waveform, comments, tags, transcription, sentiment and share links. Playbacks and recordings are
 * the rows of the account's lists; each has a media file (a WAV made from its duration: a tone
 * whose loudness changes every second) served without a token at the URL its recording_url names,
 * and a waveform of that audio in the binary .dat form the app parses (little-endian int32
 * version 1, flags 0 for 16-bit values, sample rate, samples per pixel, length N, then N min/max
 * pairs). Comments, tags, shares, transcriptions and sentiments are kept per item id.
 */
public final class PlayerRoutes {
    static final int SAMPLE_RATE = 8000;
    static final int SAMPLES_PER_PIXEL = 800;

    private static final Map<StubServer, PlayerRoutes> INSTANCES = new WeakHashMap<>();

    private final StubServer server;
    /** item id -> WAV bytes, made on first use. */
    private final Map<String, byte[]> media = new LinkedHashMap<>();
    /** item id -> comments in the order added. */
    private final Map<String, List<ObjectNode>> comments = new LinkedHashMap<>();
    /** comment id -> item id. */
    private final Map<String, String> commentItems = new LinkedHashMap<>();
    /** share id -> share. */
    private final Map<String, ObjectNode> shares = new LinkedHashMap<>();
    /** item id -> transcription words {confidence, word, start, end}. */
    private final Map<String, ArrayNode> transcriptions = new LinkedHashMap<>();
    /** item id -> {language, document_sentiment, sentences}. */
    private final Map<String, ObjectNode> sentiments = new LinkedHashMap<>();
    /** Items whose waveform is still being made: their waveform call names no file yet. */
    private final List<String> waveformsInProgress = new ArrayList<>();
    private int nextId = 1;

    private PlayerRoutes(StubServer server) {
        this.server = server;
        // The seed's meeting r3 has been transcribed and analysed.
        String[] words = {"Welcome", "to", "the", "weekly", "review", "Sales", "went", "well", "this", "week"};
        ArrayNode transcription = server.mapper.createArrayNode();
        for (int i = 0; i < words.length; i++) {
            transcription.addObject().put("confidence", "0.9").put("word", words[i])
                    .put("start", i + ".0").put("end", i + ".8");
        }
        transcriptions.put("r3", transcription);
        ObjectNode sentiment = server.mapper.createObjectNode();
        sentiment.put("language", "en");
        sentiment.putObject("document_sentiment").put("score", 0.4).put("magnitude", 0.8);
        ArrayNode sentences = sentiment.putArray("sentences");
        sentences.addObject().put("content", "Welcome to the weekly review.")
                .putObject("sentiment").put("score", 0.0).put("magnitude", 0.1);
        sentences.addObject().put("content", "Sales went well this week.")
                .putObject("sentiment").put("score", 0.8).put("magnitude", 0.8);
        sentiments.put("r3", sentiment);
    }

    static void register(StubServer server) {
        PlayerRoutes routes = new PlayerRoutes(server);
        synchronized (INSTANCES) {
            INSTANCES.put(server, routes);
        }
        String item = "(playbacks|recordings)/([^/]+)";
        server.route("GET", item, routes::detail);
        server.route("GET", item + "/waveform", routes::waveform);
        server.openRoute("GET", "media/([^/]+)\\.wav", routes::media);
        server.openRoute("GET", "waveforms/([^/]+)\\.dat", routes::waveformData);
        server.route("GET", item + "/comments", routes::comments);
        server.route("POST", item + "/comments", routes::addComment);
        server.route("PUT", "comments/([^/]+)", routes::editComment);
        server.route("DELETE", "comments/([^/]+)", routes::deleteComment);
        server.route("POST", item + "/tags", routes::addTags);
        server.route("DELETE", item + "/tags", routes::deleteTags);
        server.route("GET", item + "/transcription", routes::transcription);
        server.route("GET", item + "/sentiment", routes::sentiment);
        server.route("POST", item + "/shares", routes::share);
    }

    /** The player part of a server, for tests. */
    public static PlayerRoutes of(StubServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    /** Sets an account setting (such as recording_share), as an administrator would on the web. */
    public void setAccountSetting(String accountId, String name, boolean value) {
        synchronized (server) {
            server.accounts.get(accountId).with("settings").put(name, value);
        }
    }

    /** The item's waveform is being made (true) or is ready (false). */
    public synchronized void setWaveformInProgress(String itemId, boolean inProgress) {
        waveformsInProgress.remove(itemId);
        if (inProgress) {
            waveformsInProgress.add(itemId);
        }
    }

    /** The comments kept for the item: {id, comment, position}, in order. */
    public synchronized List<String> comments(String itemId) {
        List<String> list = new ArrayList<>();
        for (ObjectNode comment : comments.getOrDefault(itemId, new ArrayList<>())) {
            list.add(comment.get("comment").asText() + "@" + comment.get("position").asInt());
        }
        return list;
    }

    /** The tags the item has. */
    public List<String> tags(String itemId) {
        synchronized (server) {
            List<String> list = new ArrayList<>();
            ObjectNode row = find(itemId);
            row.path("tags").forEach(tag -> list.add(tag.asText()));
            return list;
        }
    }

    /** The shares made of the item: their share_url values. */
    public synchronized List<String> shares(String itemId) {
        List<String> list = new ArrayList<>();
        for (ObjectNode share : shares.values()) {
            if (share.get("item").asText().equals(itemId)) {
                list.add(share.get("share_url").asText());
            }
        }
        return list;
    }

    /** The row of the item in any account's playbacks or recordings, or null. */
    private ObjectNode find(String itemId) {
        for (ObjectNode account : server.accounts.values()) {
            for (String kind : new String[]{"playbacks", "recordings"}) {
                for (JsonNode row : account.path(kind)) {
                    if (row.path("id").asText().equals(itemId)) {
                        return (ObjectNode) row;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The item of the call's path (group 2) when it belongs to the caller's account. A playback
     * that was never kept is asked for as a recording by the app, so both paths find either.
     */
    private ObjectNode item(StubServer.Call call, int group) {
        ObjectNode row = find(call.path.group(group));
        String account = "/accounts/" + call.user().get("account").asText();
        return row != null && account.equals(row.path("account").asText()) ? row : null;
    }

    private String base(StubServer.Call call) {
        return "http://127.0.0.1:" + server.port() + "/" + call.region;
    }

    private boolean isText(JsonNode row) {
        return "text".equals(row.path("type").asText());
    }

    StubServer.Reply detail(StubServer.Call call) {
        synchronized (server) {
            ObjectNode row = item(call, 2);
            if (row == null) {
                return server.notFound();
            }
            ObjectNode body = row.deepCopy();
            body.put("recording_url", isText(row) ? "" : base(call) + "/media/" + row.get("id").asText() + ".wav");
            body.put("recording_type", isText(row) ? "text" : "audio/wav");
            body.put("held", row.path("held").asBoolean());
            if (!body.has("tags")) {
                body.putArray("tags");
            }
            return new StubServer.Reply(200, body);
        }
    }

    StubServer.Reply waveform(StubServer.Call call) {
        ObjectNode row;
        synchronized (server) {
            row = item(call, 2);
        }
        if (row == null) {
            return server.notFound();
        }
        String id = row.get("id").asText();
        ObjectNode body = server.mapper.createObjectNode();
        body.put("self", "/" + call.path.group(1) + "/" + id + "/waveform");
        body.put("playback", row.path("self").asText());
        synchronized (this) {
            body.put("waveform_url", waveformsInProgress.contains(id) || isText(row) ? "" : base(call) + "/waveforms/" + id + ".dat");
        }
        return new StubServer.Reply(200, body);
    }

    /** The item's audio: 16-bit mono PCM in a WAV file, as long as the item's duration. */
    private synchronized byte[] audio(String itemId) {
        byte[] wav = media.get(itemId);
        if (wav == null) {
            long seconds;
            synchronized (server) {
                ObjectNode row = find(itemId);
                seconds = row == null || isText(row) ? 0 : Math.max(1, row.path("duration").asLong());
            }
            if (seconds == 0) {
                return null;
            }
            int samples = (int) (seconds * SAMPLE_RATE);
            byte[] data = new byte[44 + samples * 2];
            java.nio.ByteBuffer out = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            out.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
            out.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                    .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
            out.put("data".getBytes()).putInt(samples * 2);
            for (int i = 0; i < samples; i++) {
                // 440 Hz; the loudness steps up each second and starts again every 10 seconds.
                double amplitude = 3000 * ((i / SAMPLE_RATE) % 10 + 1);
                out.putShort((short) Math.round(amplitude * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
            }
            wav = data;
            media.put(itemId, wav);
        }
        return wav;
    }

    /** The media file, whole or the byte range asked for ("Range: bytes=from-[to]"). */
    StubServer.Reply media(StubServer.Call call) {
        byte[] wav = audio(call.path.group(1));
        if (wav == null) {
            return server.notFound();
        }
        String range = call.exchange.getRequestHeaders().getFirst("Range");
        StubServer.Reply reply;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? wav.length - 1 : Math.min(wav.length - 1, Integer.parseInt(bounds[1]));
            if (from >= wav.length) {
                reply = new StubServer.Reply(416, new byte[0]);
                reply.headers.put("Content-Range", "bytes */" + wav.length);
                return reply;
            }
            reply = new StubServer.Reply(206, Arrays.copyOfRange(wav, from, to + 1));
            reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + wav.length);
        } else {
            reply = new StubServer.Reply(200, wav);
        }
        reply.headers.put("Content-Type", "audio/wav");
        reply.headers.put("Accept-Ranges", "bytes");
        return reply;
    }

    /** The waveform of the item's audio: the min and max sample of each pixel. */
    StubServer.Reply waveformData(StubServer.Call call) throws IOException {
        byte[] wav = audio(call.path.group(1));
        if (wav == null) {
            return server.notFound();
        }
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(wav, 44, wav.length - 44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int samples = (wav.length - 44) / 2;
        int pixels = (samples + SAMPLES_PER_PIXEL - 1) / SAMPLES_PER_PIXEL;
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(20 + pixels * 4).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        out.putInt(1).putInt(0).putInt(SAMPLE_RATE).putInt(SAMPLES_PER_PIXEL).putInt(pixels);
        for (int p = 0; p < pixels; p++) {
            short min = Short.MAX_VALUE;
            short max = Short.MIN_VALUE;
            for (int i = p * SAMPLES_PER_PIXEL; i < Math.min(samples, (p + 1) * SAMPLES_PER_PIXEL); i++) {
                short value = in.getShort(44 + i * 2);
                min = (short) Math.min(min, value);
                max = (short) Math.max(max, value);
            }
            out.putShort(min).putShort(max);
        }
        return new StubServer.Reply(200, out.array());
    }

    /** A page of the item's comments: count (default 100) from page (from 1). */
    StubServer.Reply comments(StubServer.Call call) {
        ObjectNode row;
        synchronized (server) {
            row = item(call, 2);
        }
        if (row == null) {
            return server.notFound();
        }
        int count = Integer.parseInt(call.query.getOrDefault("count", "100"));
        int from = (Integer.parseInt(call.query.getOrDefault("page", "1")) - 1) * count;
        ObjectNode body = server.mapper.createObjectNode();
        body.put("self", "/" + call.path.group(1) + "/" + row.get("id").asText() + "/comments");
        body.put("playback", row.path("self").asText());
        synchronized (this) {
            List<ObjectNode> list = comments.getOrDefault(row.get("id").asText(), new ArrayList<>());
            body.putArray("comments").addAll(list.subList(Math.min(from, list.size()), Math.min(from + count, list.size())));
        }
        return new StubServer.Reply(200, body);
    }

    StubServer.Reply addComment(StubServer.Call call) throws IOException {
        ObjectNode row;
        synchronized (server) {
            row = item(call, 2);
        }
        if (row == null) {
            return server.notFound();
        }
        JsonNode request = call.json();
        String text = request.path("comment").asText().trim();
        if (text.isEmpty()) {
            return invalid("comment can't be blank");
        }
        synchronized (this) {
            String id = "c" + nextId++;
            ObjectNode comment = server.mapper.createObjectNode();
            comment.put("id", id);
            comment.put("self", "/comments/" + id);
            comment.put("user", "/users/" + call.userId);
            comment.put("playback", row.path("self").asText());
            comment.put("comment", request.path("comment").asText());
            comment.put("position", request.path("position").asInt());
            comments.computeIfAbsent(row.get("id").asText(), k -> new ArrayList<>()).add(comment);
            commentItems.put(id, row.get("id").asText());
            return new StubServer.Reply(201, comment);
        }
    }

    /** The comment of the path when its item belongs to the caller's account. */
    private synchronized ObjectNode comment(StubServer.Call call) {
        String itemId = commentItems.get(call.path.group(1));
        ObjectNode row;
        synchronized (server) {
            row = itemId == null ? null : find(itemId);
        }
        if (row == null || !row.path("account").asText().equals("/accounts/" + call.user().get("account").asText())) {
            return null;
        }
        for (ObjectNode comment : comments.get(itemId)) {
            if (comment.get("id").asText().equals(call.path.group(1))) {
                return comment;
            }
        }
        return null;
    }

    StubServer.Reply editComment(StubServer.Call call) throws IOException {
        String text = call.json().path("comment").asText();
        synchronized (this) {
            ObjectNode comment = comment(call);
            if (comment == null) {
                return server.notFound();
            }
            if (text.trim().isEmpty()) {
                return invalid("comment can't be blank");
            }
            comment.put("comment", text);
            return new StubServer.Reply(200, comment);
        }
    }

    synchronized StubServer.Reply deleteComment(StubServer.Call call) {
        ObjectNode comment = comment(call);
        if (comment == null) {
            return server.notFound();
        }
        comments.get(commentItems.remove(call.path.group(1))).remove(comment);
        return new StubServer.Reply(200, server.mapper.createObjectNode());
    }

    /** The tags of the request body ({"tags": [...]}), or null when it names none. */
    private List<String> requestedTags(StubServer.Call call) throws IOException {
        List<String> tags = new ArrayList<>();
        call.json().path("tags").forEach(tag -> tags.add(tag.asText()));
        return tags.isEmpty() ? null : tags;
    }

    /** Adds the tags the item lacks; a tag is at most 25 characters. Answers the whole item. */
    StubServer.Reply addTags(StubServer.Call call) throws IOException {
        List<String> tags = requestedTags(call);
        synchronized (server) {
            ObjectNode row = item(call, 2);
            if (row == null) {
                return server.notFound();
            }
            if (tags == null || tags.stream().anyMatch(tag -> tag.trim().isEmpty() || tag.length() > 25)) {
                return invalid("tags must be 1 to 25 characters");
            }
            ArrayNode current = row.withArray("tags");
            for (String tag : tags) {
                boolean present = false;
                for (JsonNode old : current) {
                    present |= old.asText().equals(tag);
                }
                if (!present) {
                    current.add(tag);
                }
            }
            return new StubServer.Reply(200, row.deepCopy());
        }
    }

    /** Removes the tags the request body names. Answers the whole item. */
    StubServer.Reply deleteTags(StubServer.Call call) throws IOException {
        List<String> tags = requestedTags(call);
        synchronized (server) {
            ObjectNode row = item(call, 2);
            if (row == null) {
                return server.notFound();
            }
            if (tags == null) {
                return invalid("name the tags to remove");
            }
            ArrayNode current = row.withArray("tags");
            for (int i = current.size() - 1; i >= 0; i--) {
                if (tags.contains(current.get(i).asText())) {
                    current.remove(i);
                }
            }
            return new StubServer.Reply(200, row.deepCopy());
        }
    }

    StubServer.Reply transcription(StubServer.Call call) {
        ObjectNode row;
        synchronized (server) {
            row = item(call, 2);
        }
        if (row == null) {
            return server.notFound();
        }
        ObjectNode body = server.mapper.createObjectNode();
        body.put("self", "/" + call.path.group(1) + "/" + row.get("id").asText() + "/transcription");
        synchronized (this) {
            ArrayNode words = transcriptions.get(row.get("id").asText());
            body.put("status", words == null ? "none" : "completed");
            if (words != null) {
                body.set("transcription", words.deepCopy());
            }
        }
        return new StubServer.Reply(200, body);
    }

    StubServer.Reply sentiment(StubServer.Call call) {
        ObjectNode row;
        synchronized (server) {
            row = item(call, 2);
        }
        if (row == null) {
            return server.notFound();
        }
        ObjectNode body;
        synchronized (this) {
            ObjectNode sentiment = sentiments.get(row.get("id").asText());
            body = sentiment == null ? server.mapper.createObjectNode() : sentiment.deepCopy();
            body.put("status", sentiment == null ? "none" : "completed");
        }
        body.put("id", row.get("id").asText());
        body.put("self", "/" + call.path.group(1) + "/" + row.get("id").asText() + "/sentiment");
        return new StubServer.Reply(200, body);
    }

    /** A new share link of the item, when the account's settings allow sharing. */
    StubServer.Reply share(StubServer.Call call) {
        ObjectNode row;
        boolean allowed;
        synchronized (server) {
            row = item(call, 2);
            allowed = row != null && server.accounts.get(call.user().get("account").asText())
                    .path("settings").path("recording_share").asBoolean(false);
        }
        if (row == null) {
            return server.notFound();
        }
        if (!allowed) {
            ObjectNode body = server.mapper.createObjectNode();
            body.put("code", 1002);
            body.put("message", "Sharing is off for this account");
            return new StubServer.Reply(403, body);
        }
        synchronized (this) {
            String id = "s" + nextId++;
            ObjectNode share = server.mapper.createObjectNode();
            share.put("id", id);
            share.put("self", "/shares/" + id);
            share.put("share_url", base(call) + "/shared/" + id);
            share.put("playback", row.path("self").asText());
            shares.put(id, share);
            ObjectNode body = share.deepCopy();
            share.put("item", row.get("id").asText());
            return new StubServer.Reply(201, body);
        }
    }

    private StubServer.Reply invalid(String details) {
        ObjectNode body = server.mapper.createObjectNode();
        body.put("details", details);
        return new StubServer.Reply(400, body);
    }
}
