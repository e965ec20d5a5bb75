package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the stub server (see {@link StubServer}): the calls for the multipart upload of a new recording.
 * <p>
 * get_recording_id_url creates the recording in the caller's account, listed at once with status "uploading";
 * get_recording_upload signs the PUT of one part (its number, Base64 MD5 and hex SHA-256 digest) to a part URL
 * of a storage service, as a pre-signed URL (the storage service is a listener of this class on a port of its
 * own); that PUT must carry the signed headers and a body whose MD5 and SHA-256 are the signed ones, and is
 * answered with the part's ETag header. put_recording_complete_upload names the
 * parts with their ETags, in order, and the server joins them into the recording's content, which then is
 * "active" with its duration; on a trial account it counts toward the trial's meetings. get_recording is the player's detail call (PlayerRoutes), which answers it from the same rows.
 */
public final class UploadRoutes {
    private final StubServer server;
    /** recording id -> its upload */
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** PUTs of parts still to be refused (answered as a storage failure, without an ETag), by part number */
    private final Map<Integer, Integer> refusals = new LinkedHashMap<>();

    /** A recording being uploaded: its list row, the signed part uploads and the parts received. */
    private static final class Upload {
        final String accountId;
        final ObjectNode row;
        /** part number -> {authorization, X-Amz-Date, Content-Md5, X-Amz-Content-Sha256} as signed */
        final Map<Integer, String[]> signed = new TreeMap<>();
        final Map<Integer, byte[]> parts = new TreeMap<>();
        final Map<Integer, String> etags = new TreeMap<>();
        byte[] content;

        Upload(String accountId, ObjectNode row) {
            this.accountId = accountId;
            this.row = row;
        }
    }

    /** The storage service's listener, on a port of its own: the part URLs name it. */
    private final java.net.ServerSocket storage;

    private UploadRoutes(StubServer server) throws IOException {
        this.server = server;
        storage = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread listener = new Thread(this::serveStorage, "stub-storage");
        listener.setDaemon(true);
        listener.start();
    }

    static UploadRoutes register(StubServer server) throws IOException {
        UploadRoutes routes = new UploadRoutes(server);
        server.route("POST", "accounts/([^/]+)/recordings", routes::createRecording);
        server.route("GET", "recordings/([^/]+)/upload", routes::signPart);
        server.route("PUT", "recordings/([^/]+)/upload/complete", routes::complete);
        return routes;
    }

    /** The joined content of a completed upload, or null while it is not complete. */
    public byte[] content(String recordingId) {
        synchronized (server) {
            Upload upload = uploads.get(recordingId);
            return upload == null ? null : upload.content;
        }
    }

    /** The sizes of the parts received for the recording, by part number. */
    public Map<Integer, Integer> partSizes(String recordingId) {
        synchronized (server) {
            Map<Integer, Integer> sizes = new TreeMap<>();
            Upload upload = uploads.get(recordingId);
            if (upload != null) {
                upload.parts.forEach((number, part) -> sizes.put(number, part.length));
            }
            return sizes;
        }
    }

    /** The ids of the recordings created for uploads, in order. */
    public java.util.List<String> recordingIds() {
        synchronized (server) {
            return new java.util.ArrayList<>(uploads.keySet());
        }
    }

    /** The next times PUTs of this part arrive, they fail (answered 500 without an ETag). */
    public void refusePart(int partNumber, int times) {
        synchronized (server) {
            refusals.put(partNumber, times);
        }
    }

    private StubServer.Reply createRecording(StubServer.Call call) throws IOException {
        synchronized (server) {
            ObjectNode account = server.ownAccount(call);
            if (account == null) {
                return server.notFound();
            }
            JsonNode request = call.json();
            String name = request.path("recording_name").asText("");
            Date start;
            try {
                SimpleDateFormat format = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.US);
                start = format.parse(request.path("start_time").asText(""));
            } catch (ParseException e) {
                return error(400, 1002, "start_time is not a date");
            }
            if (name.isEmpty() || request.path("dub_point_id").asText("").isEmpty()) {
                return error(400, 1002, "recording_name and dub_point_id are required");
            }
            java.util.Set<String> taken = new java.util.HashSet<>(uploads.keySet());
            for (ObjectNode each : server.accounts.values()) {
                each.path("recordings").forEach(item -> taken.add(item.path("id").asText()));
            }
            Map<String, Object> takenIds = new LinkedHashMap<>();
            taken.forEach(id -> takenIds.put(id, id));
            String id = server.freshId("r", takenIds);
            ObjectNode user = call.user();
            ObjectNode row = server.mapper.createObjectNode();
            row.put("id", id);
            row.put("self", "/recordings/" + id);
            row.put("account", "/accounts/" + account.get("id").asText());
            row.put("user", "/users/" + call.userId);
            row.put("start_time", iso(start));
            row.put("date_created", iso(new Date()));
            row.put("duration", 0);
            row.put("call_type", request.path("call_type").asText("meeting"));
            row.put("type", "audio");
            row.put("status", "uploading");
            row.put("recording_name", name);
            row.put("meeting_label", request.path("meeting_label").asText(name));
            row.put("dub_point", "/dub-points/" + request.path("dub_point_id").asText());
            row.put("from", user.get("first_name").asText());
            row.put("from_label", user.get("first_name").asText());
            row.put("to", user.get("first_name").asText());
            row.put("to_label", user.get("first_name").asText());
            ((ArrayNode) account.withArray("recordings")).add(row);
            uploads.put(id, new Upload(account.get("id").asText(), row));
            return new StubServer.Reply(201, row);
        }
    }

    /** The upload of the path's recording, when it is the caller's account's and still open; null otherwise. */
    private Upload openUpload(StubServer.Call call) {
        Upload upload = uploads.get(call.path.group(1));
        if (upload == null || !upload.accountId.equals(call.user().get("account").asText()) || upload.content != null) {
            return null;
        }
        return upload;
    }

    private StubServer.Reply signPart(StubServer.Call call) {
        synchronized (server) {
            Upload upload = openUpload(call);
            if (upload == null) {
                return server.notFound();
            }
            int part;
            try {
                part = Integer.parseInt(call.query.getOrDefault("part_number", ""));
            } catch (NumberFormatException e) {
                return error(400, 1002, "part_number is required");
            }
            String md5 = call.query.getOrDefault("content_md5", "");
            String sha = call.query.getOrDefault("content_sha256", "");
            if (part < 1 || part > 10000 || md5.isEmpty() || sha.isEmpty()) {
                return error(400, 1002, "part_number, content_md5 and content_sha256 are required");
            }
            SimpleDateFormat amzDate = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            amzDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = amzDate.format(new Date());
            String authorization = "AWS4-HMAC-SHA256 Credential=stub/" + date.substring(0, 8)
                    + "/upload, SignedHeaders=content-md5;host;x-amz-content-sha256;x-amz-date, Signature="
                    + UUID.randomUUID().toString().replace("-", "");
            upload.signed.put(part, new String[]{authorization, date, md5, sha});
            String host = "127.0.0.1:" + storage.getLocalPort();
            ObjectNode body = server.mapper.createObjectNode();
            body.put("self", "/recordings/" + call.path.group(1) + "/upload");
            body.put("url", "http://" + host + "/" + call.region + "/uploads/" + call.path.group(1) + "/parts/" + part);
            body.put("method", "PUT");
            body.put("X-Amz-Date", date);
            body.put("authorization", authorization);
            body.put("Host", host);
            return new StubServer.Reply(200, body);
        }
    }

    /**
     * The PUT of one part to the URL signed for it, at the storage address; no bearer token, the signature is its
     * authority. Header names are matched in any case.
     */
    private StubServer.Reply putPart(String recordingId, int part, Map<String, String> headers, byte[] body) {
        synchronized (server) {
            Upload upload = uploads.get(recordingId);
            String[] signed = upload == null || upload.content != null ? null : upload.signed.get(part);
            if (signed == null || !signed[0].equals(headers.get("authorization"))
                    || !signed[1].equals(headers.get("x-amz-date"))
                    || !signed[3].equals(headers.get("x-amz-content-sha256"))) {
                return storageError(403, "SignatureDoesNotMatch");
            }
            if (!signed[2].equals(headers.get("content-md5"))
                    || !signed[2].equals(Base64.getEncoder().encodeToString(digest("MD5", body)))) {
                return storageError(400, "BadDigest");
            }
            if (!signed[3].equals(hex(digest("SHA-256", body)))) {
                return storageError(400, "XAmzContentSHA256Mismatch");
            }
            Integer refusing = refusals.get(part);
            if (refusing != null && refusing > 0) {
                refusals.put(part, refusing - 1);
                return storageError(500, "InternalError");
            }
            upload.parts.put(part, body);
            String etag = "\"" + hex(digest("MD5", body)) + "\"";
            upload.etags.put(part, etag);
            StubServer.Reply reply = new StubServer.Reply(200, new byte[0]);
            reply.headers.put("ETag", etag);
            return reply;
        }
    }

    /**
     * The storage service that the signed part URLs name: a plain HTTP/1.1 listener of its own, since the JDK
     * server would send the "ETag" header as "Etag" and the app looks for it by its exact name, as a storage
     * service sends it. One request per connection.
     */
    private void serveStorage() {
        while (!storage.isClosed()) {
            try (java.net.Socket socket = storage.accept()) {
                java.io.InputStream in = new java.io.BufferedInputStream(socket.getInputStream());
                java.io.OutputStream out = socket.getOutputStream();
                String[] request = line(in).split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String header = line(in); !header.isEmpty(); header = line(in)) {
                    int colon = header.indexOf(':');
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
                    out.flush();
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                server.requestLog.add(request[0] + " " + request[1]);
                java.util.regex.Matcher path = java.util.regex.Pattern.compile("/[^/]+/uploads/([^/]+)/parts/([0-9]+)").matcher(request[1]);
                StubServer.Reply reply = request[0].equals("PUT") && path.matches()
                        ? putPart(path.group(1), Integer.parseInt(path.group(2)), headers, body) : storageError(404, "NoSuchKey");
                byte[] content = (byte[]) reply.body;
                StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : "Error") + "\r\n");
                reply.headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
                head.append("Content-Length: ").append(content.length).append("\r\nConnection: close\r\n\r\n");
                out.write(head.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
                out.write(content);
                out.flush();
            } catch (IOException | RuntimeException e) {
                if (!storage.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String line(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Closes the storage listener (with the server). */
    void stop() {
        try {
            storage.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Joins the named parts, which must be the uploaded ones from 1 on in order with their ETags. */
    private StubServer.Reply complete(StubServer.Call call) throws IOException {
        synchronized (server) {
            Upload upload = openUpload(call);
            if (upload == null) {
                return server.notFound();
            }
            JsonNode parts = call.json().path("parts");
            if (!parts.isArray() || parts.size() == 0) {
                return error(400, 1002, "parts are required");
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            for (int i = 0; i < parts.size(); i++) {
                JsonNode part = parts.get(i);
                int number = part.path("part_number").asInt(-1);
                if (number != i + 1 || !upload.parts.containsKey(number)
                        || !upload.etags.get(number).equals(part.path("e_tag").asText())) {
                    return error(400, 1002, "part " + (i + 1) + " was not uploaded with that ETag");
                }
                content.write(upload.parts.get(number));
            }
            upload.content = content.toByteArray();
            upload.row.put("status", "active");
            upload.row.put("duration", Math.round(mp3Seconds(upload.content)));
            upload.row.put("date_updated", iso(new Date()));
            if (server.accounts.get(upload.accountId).path("trial").asBoolean()) {
                server.countMeetingRecordings(upload.accountId, 1);
            }
            return new StubServer.Reply(200, upload.row);
        }
    }


    /**
     * Length in seconds of MPEG-1 Layer III audio: its frames (1152 samples each) at their sample rate, less
     * a leading LAME/Xing information frame.
     */
    static double mp3Seconds(byte[] mp3) {
        int[] bitrates = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] rates = {44100, 48000, 32000};
        double seconds = 0;
        int i = 0;
        boolean first = true;
        while (i + 4 <= mp3.length) {
            int b1 = mp3[i + 1] & 0xff, b2 = mp3[i + 2] & 0xff;
            int bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3;
            if ((mp3[i] & 0xff) != 0xff || (b1 & 0xfe) != 0xfa || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                i++;
                continue;
            }
            int length = 144000 * bitrates[bitrateIndex] / rates[rateIndex] + ((b2 >> 1) & 1);
            String tag = new String(mp3, Math.min(i + 36, mp3.length), Math.max(0, Math.min(4, mp3.length - i - 36)),
                    java.nio.charset.StandardCharsets.US_ASCII);
            if (!(first && (tag.equals("Xing") || tag.equals("Info")))) {
                seconds += 1152.0 / rates[rateIndex];
            }
            first = false;
            i += length;
        }
        return seconds;
    }

    private StubServer.Reply error(int status, int code, String message) {
        ObjectNode body = server.mapper.createObjectNode();
        body.put("code", code);
        body.put("status", String.valueOf(status));
        body.put("message", message);
        return new StubServer.Reply(status, body);
    }

    /** A storage service's error: an XML body and no ETag. */
    private static StubServer.Reply storageError(int status, String code) {
        return new StubServer.Reply(status, ("<Error><Code>" + code + "</Code></Error>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
