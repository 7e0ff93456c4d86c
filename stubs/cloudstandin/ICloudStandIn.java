// Stand-in for the iCloud service (sign-in, two-step code, account login and the contacts,
// calendar, reminders, notes, photos and documents services): a plain HTTP server on 127.0.0.1 that
// the app's icloud.url.properties points at. It answers the requests of ICloudHttpManager with
// records built from the data it is given, and refuses a wrong password or security code as the
// service does.
package cloudstandin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.hihonor.android.clone.icloudclone.protobuf.DocumentInfo;
import com.hihonor.android.clone.icloudclone.protobuf.TextInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ICloudStandIn {
    /** The port that icloud.url.properties names. */
    public static final int PORT = 18443;

    private static final BigInteger N = new BigInteger("AC6BDB41324A9A9BF166DE5E1389582FAF72B6651987EE07FC3192943DB56050A3"
        + "7329CBB4A099ED8193E0757767A13DD52312AB4B03310DCD7F48A9DA04FD50E8083969EDB767B0CF6095179A163AB3661A05FBD5FA"
        + "AAE82918A9962F0B93B855F97993EC975EEAA80D740ADBF4FF747359D041D5C33EA71D281E446B14773BCA97B43A23FB801676BD207"
        + "A436C6481F1D2B9078717461A5B9D32E688F87748544523B524B0D57D5EA77A2775D2ECFA032CFBDBF52FB3786160279004E57AE6AF"
        + "874E7303CE53299CCC041C7BC308D82A5698F3A8D0C38271AE35F8E9DBFBB694B5C803D89F7AE435DE236D525F54759B65E372FCD68"
        + "EF20FA7111F9E4AFF73", 16);

    private static final BigInteger G = BigInteger.valueOf(2);

    private static final int ITERATIONS = 1000;

    private final JsonObject data;

    private final String appleId;

    private final String password;

    private final String securityCode;

    private final SecureRandom random = new SecureRandom();

    private HttpServer server;

    private byte[] salt;

    private BigInteger clientA;

    private BigInteger serverB;

    private BigInteger serverSecret;

    private BigInteger verifier;

    /**
     * The data is a JSON object: "account" {appleId, password, securityCode, phone, and optionally
     * webAccessAllowed, termsUpdateNeeded}, and the records
     * of each service: "contacts" and "events" (and "alarms") in the services' own JSON, "reminders",
     * "notes" [{title, text}], "photos" and "documents" [{name, content}] (content in Base64).
     */
    public ICloudStandIn(String json) {
        data = JsonParser.parseString(json).getAsJsonObject();
        JsonObject account = data.getAsJsonObject("account");
        appleId = account.get("appleId").getAsString();
        password = account.get("password").getAsString();
        securityCode = account.get("securityCode").getAsString();
    }

    /**
     * Starts serving; while another run on this machine holds the port, waits for it (up to a minute).
     */
    public ICloudStandIn start() throws IOException {
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (java.net.BindException e) {
                if (tries >= 120) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange, exchange.getRequestURI().getPath(), readBody(exchange));
        } catch (RuntimeException e) {
            send(exchange, 500, "{}");
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange ex, String path, String body) throws IOException {
        String method = ex.getRequestMethod();
        switch (path) {
            case "/auth/signin/init":
                signInInit(ex, body);
                return;
            case "/auth/signin/complete":
                signInComplete(ex, body);
                return;
            case "/auth/signin":
                JsonObject oldPlan = JsonParser.parseString(body).getAsJsonObject();
                if (appleId.equalsIgnoreCase(str(oldPlan, "accountName")) && password.equals(str(oldPlan, "password"))) {
                    sessionHeaders(ex);
                    send(ex, 200, "{}");
                } else {
                    send(ex, 401, "{\"serviceErrors\":[{\"code\":\"-20101\"}]}");
                }
                return;
            case "/auth":
                ex.getResponseHeaders().add("scnt", "scnt-security");
                JsonObject account = data.getAsJsonObject("account");
                String phone = account.has("phone") ? account.get("phone").getAsString() : "";
                send(ex, 200, "<html><script type=\"application/json\" class=\"boot_args\">{\"direct\":{"
                    + "\"hasTrustedDevices\":true,\"twoSV\":{\"phoneNumberVerification\":{\"trustedPhoneNumber\":{"
                    + "\"numberWithDialCode\":\"" + phone + "\",\"pushMode\":\"sms\",\"id\":1}}}}}</script></html>");
                return;
            case "/auth/verify/trusteddevice/securitycode":
            case "/auth/verify/phone/securitycode":
                if ("PUT".equals(method)) {
                    send(ex, 200, "{}");
                    return;
                }
                JsonObject code = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("securityCode");
                if (code != null && securityCode.equals(str(code, "code"))) {
                    ex.getResponseHeaders().add("scnt", "scnt-trust");
                    send(ex, 204, null);
                } else {
                    send(ex, 400, "{\"service_errors\":[{\"code\":\"-21669\",\"message\":\"Incorrect verification code.\"}]}");
                }
                return;
            case "/auth/verify/phone":
                send(ex, 200, "{}");
                return;
            case "/auth/2sv/trust":
            case "/auth/repair/complete":
                ex.getResponseHeaders().add("scnt", "scnt-trust");
                ex.getResponseHeaders().add("X-Apple-Session-Token", "session-token-trusted");
                ex.getResponseHeaders().add("X-Apple-TwoSV-Trust-Token", "trust-token");
                send(ex, 204, null);
                return;
            case "/setup/accountLogin":
            case "/setup/validate":
                ex.getResponseHeaders().add("Set-Cookie", "X-APPLE-WEBAUTH-USER=standin; Path=/");
                ex.getResponseHeaders().add("Set-Cookie", "X-APPLE-WEBAUTH-TOKEN=token; Path=/");
                send(ex, 200, accountLogin());
                return;
            default:
                services(ex, path, body);
        }
    }

    private void signInInit(HttpExchange ex, String body) throws IOException {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        clientA = new BigInteger(1, Base64.getDecoder().decode(str(request, "a")));
        salt = new byte[16];
        random.nextBytes(salt);
        BigInteger x = passwordKey(password, salt);
        verifier = G.modPow(x, N);
        serverSecret = new BigInteger(1, randomBytes(256));
        serverB = multiplier().multiply(verifier).add(G.modPow(serverSecret, N)).mod(N);
        JsonObject reply = new JsonObject();
        reply.addProperty("iteration", ITERATIONS);
        reply.addProperty("salt", Base64.getEncoder().encodeToString(salt));
        reply.addProperty("protocol", "s2k");
        reply.addProperty("b", Base64.getEncoder().encodeToString(bytes(serverB)));
        reply.addProperty("c", "challenge");
        send(ex, 200, reply.toString());
    }

    /**
     * Checks the client's proof of the password; a wrong one gets 401 as the service gives it.
     */
    private void signInComplete(HttpExchange ex, String body) throws IOException {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String account = str(request, "accountName");
        if (clientA == null || !appleId.equalsIgnoreCase(account)) {
            send(ex, 401, "{}");
            return;
        }
        int length = (N.bitLength() + 7) / 8;
        BigInteger u = hash(length, clientA, serverB);
        BigInteger s = clientA.multiply(verifier.modPow(u, N)).mod(N).modPow(serverSecret, N);
        BigInteger key = hash(length, s);
        BigInteger k = hash(-1, N).xor(hash(length, G));
        byte[] proof = sha256(bytes(k), sha256(account.toLowerCase().getBytes(StandardCharsets.UTF_8)), salt,
            bytes(clientA), bytes(serverB), bytes(key));
        byte[] given = Base64.getDecoder().decode(str(request, "m1"));
        if (Arrays.equals(bytes(new BigInteger(1, proof)), given)) {
            sessionHeaders(ex);
            send(ex, 409, "{\"authType\":\"hsa2\"}");
        } else {
            send(ex, 401, "{\"serviceErrors\":[{\"code\":\"-20101\"}]}");
        }
    }

    private static void sessionHeaders(HttpExchange ex) {
        ex.getResponseHeaders().add("scnt", "scnt-auth");
        ex.getResponseHeaders().add("X-Apple-ID-Session-Id", "session-id");
        ex.getResponseHeaders().add("X-Apple-Session-Token", "session-token");
        ex.getResponseHeaders().add("X-Apple-ID-Account-Country", "CHN");
    }

    private String accountLogin() {
        String url = "http://127.0.0.1:" + PORT + ":443";
        JsonObject services = new JsonObject();
        for (String name : new String[] {"contacts", "calendar", "ckdatabasews", "drivews", "docws", "reminders"}) {
            JsonObject service = new JsonObject();
            service.addProperty("url", url);
            services.add(name, service);
        }
        JsonObject dsInfo = new JsonObject();
        dsInfo.addProperty("dsid", "1000");
        JsonObject reply = new JsonObject();
        reply.add("dsInfo", dsInfo);
        reply.add("webservices", services);
        // An account whose web access is off, or whose owner has new terms to accept, says so here.
        JsonObject account = data.getAsJsonObject("account");
        if (account.has("webAccessAllowed")) {
            dsInfo.addProperty("isWebAccessAllowed", account.get("webAccessAllowed").getAsBoolean());
        }
        if (account.has("termsUpdateNeeded")) {
            reply.addProperty("termsUpdateNeeded", account.get("termsUpdateNeeded").getAsBoolean());
        }
        return reply.toString();
    }

    private void services(HttpExchange ex, String path, String body) throws IOException {
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        if (path.equals("/co/startup")) {
            JsonObject reply = new JsonObject();
            JsonArray contacts = array("contacts");
            JsonArray order = new JsonArray();
            for (JsonElement contact : contacts) {
                order.add(str(contact.getAsJsonObject(), "contactId"));
            }
            reply.add("contacts", contacts);
            reply.add("contactsOrder", order);
            reply.addProperty("prefToken", "pref");
            reply.addProperty("syncToken", "sync");
            send(ex, 200, reply.toString());
        } else if (path.equals("/co/changeset")) {
            send(ex, 200, "{\"contacts\":[],\"contactsOrder\":[]}");
        } else if (path.equals("/co/contacts")) {
            send(ex, 200, "{\"contacts\":[]}");
        } else if (path.equals("/ca/events")) {
            String year = query.replaceAll(".*startDate=(\\d{4}).*", "$1");
            JsonArray events = new JsonArray();
            for (JsonElement event : array("events")) {
                JsonArray start = event.getAsJsonObject().getAsJsonArray("startDate");
                if (start != null && start.size() > 1 && year.equals(start.get(1).getAsString())) {
                    events.add(event);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("Event", events);
            reply.add("Alarm", array("alarms"));
            reply.add("Recurrence", new JsonArray());
            send(ex, 200, reply.toString());
        } else if (path.endsWith("/com.apple.reminders/production/private/zones/list")) {
            // No CloudKit reminders zone: the app reads the reminders service's startup list.
            send(ex, 200, "{\"zones\":[{\"zoneID\":{\"zoneName\":\"_defaultZone\"}}]}");
        } else if (path.equals("/rd/startup")) {
            JsonObject reply = new JsonObject();
            reply.add("Reminders", array("reminders"));
            send(ex, 200, reply.toString());
        } else if (path.endsWith("/com.apple.notes/production/private/changes/zone")) {
            send(ex, 200, notesZone());
        } else if (path.endsWith("/com.apple.notes/production/private/records/lookup")) {
            send(ex, 200, notesRecords(JsonParser.parseString(body).getAsJsonObject()));
        } else if (path.endsWith("/com.apple.photos.cloud/production/private/records/query")) {
            send(ex, 200, photoQuery(JsonParser.parseString(body).getAsJsonObject()));
        } else if (path.endsWith("/com.apple.photos.cloud/production/private/records/lookup")) {
            JsonObject asked = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("records").get(0)
                .getAsJsonObject();
            int index = Integer.parseInt(str(asked, "recordName").substring("master-".length()));
            JsonArray records = new JsonArray();
            records.add(photoMaster(index));
            JsonObject reply = new JsonObject();
            reply.add("records", records);
            send(ex, 200, reply.toString());
        } else if (path.equals("/retrieveItemDetailsInFolders")) {
            send(ex, 200, driveFolder());
        } else if (path.equals("/ws/com.apple.CloudDocs/download/batch")) {
            send(ex, 200, downloadTokens(JsonParser.parseString(body).getAsJsonArray()));
        } else if (path.startsWith("/file/")) {
            sendBytes(ex, file(path.substring("/file/".length())));
        } else {
            send(ex, 404, "{}");
        }
    }

    /**
     * Photos as the photo library keeps them: a master (the file) and an asset (its dates) each,
     * 100 pairs a page from startRank; the library has no albums.
     */
    private String photoQuery(JsonObject request) {
        JsonObject query = request.getAsJsonObject("query");
        JsonArray records = new JsonArray();
        if ("CPLAssetAndMasterByAssetDateWithoutHiddenOrDeleted".equals(str(query, "recordType"))) {
            int startRank = 0;
            for (JsonElement filter : query.getAsJsonArray("filterBy")) {
                if ("startRank".equals(str(filter.getAsJsonObject(), "fieldName"))) {
                    startRank = filter.getAsJsonObject().getAsJsonObject("fieldValue").get("value").getAsInt();
                }
            }
            JsonArray photos = array("photos");
            for (int i = startRank; i < photos.size() && i < startRank + 100; i++) {
                records.add(photoMaster(i));
                JsonObject fields = new JsonObject();
                JsonObject master = new JsonObject();
                master.addProperty("recordName", "master-" + i);
                fields.add("masterRef", field("REFERENCE", master));
                fields.add("assetDate", field("TIMESTAMP", 1700000000000L));
                fields.add("addedDate", field("TIMESTAMP", 1700000000000L));
                fields.add("isFavorite", field("INT64", 0));
                fields.add("isHidden", field("INT64", 0));
                JsonObject asset = new JsonObject();
                asset.addProperty("recordName", "asset-" + i);
                asset.addProperty("recordType", "CPLAsset");
                asset.add("fields", fields);
                records.add(asset);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("records", records);
        return reply.toString();
    }

    private JsonObject photoMaster(int index) {
        JsonObject photo = array("photos").get(index).getAsJsonObject();
        String name = str(photo, "name");
        JsonObject res = new JsonObject();
        res.addProperty("downloadURL", "http://127.0.0.1:" + PORT + "/file/" + name + "?item=${f}");
        res.addProperty("size", Base64.getDecoder().decode(str(photo, "content")).length);
        res.addProperty("fileChecksum", "checksum-" + index);
        JsonObject fields = new JsonObject();
        fields.add("filenameEnc", field("ENCRYPTED_BYTES",
            Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8))));
        fields.add("resOriginalRes", field("ASSETID", res));
        fields.add("resOriginalFileType", field("STRING", name.endsWith(".png") ? "public.png" : "public.jpeg"));
        fields.add("dataClassType", field("INT64", 1));
        fields.add("originalCreationDate", field("TIMESTAMP", 1700000000000L));
        fields.add("recordModificationDate", field("TIMESTAMP", 1700000000000L));
        JsonObject master = new JsonObject();
        master.addProperty("recordName", "master-" + index);
        master.addProperty("recordType", "CPLMaster");
        master.add("fields", fields);
        return master;
    }

    /**
     * The root folder of the drive, holding each document as a file item.
     */
    private String driveFolder() {
        JsonArray items = new JsonArray();
        for (JsonElement element : array("documents")) {
            String name = str(element.getAsJsonObject(), "name");
            int dot = name.lastIndexOf('.');
            JsonObject item = new JsonObject();
            item.addProperty("docwsid", "doc-" + name);
            item.addProperty("drivewsid", "FILE::com.apple.CloudDocs::doc-" + name);
            item.addProperty("name", dot > 0 ? name.substring(0, dot) : name);
            item.addProperty("extension", dot > 0 ? name.substring(dot + 1) : "");
            item.addProperty("type", "FILE");
            item.addProperty("size", Base64.getDecoder().decode(str(element.getAsJsonObject(), "content")).length);
            items.add(item);
        }
        JsonObject root = new JsonObject();
        root.addProperty("drivewsid", "FOLDER::com.apple.CloudDocs::root");
        root.addProperty("docwsid", "root");
        root.addProperty("type", "FOLDER");
        root.add("items", items);
        JsonArray reply = new JsonArray();
        reply.add(root);
        return reply.toString();
    }

    private String downloadTokens(JsonArray request) {
        JsonArray reply = new JsonArray();
        for (JsonElement asked : request) {
            String id = str(asked.getAsJsonObject(), "document_id");
            JsonObject token = new JsonObject();
            token.addProperty("url", "http://127.0.0.1:" + PORT + "/file/" + id.substring("doc-".length()));
            JsonObject info = new JsonObject();
            info.addProperty("document_id", id);
            info.add("data_token", token);
            reply.add(info);
        }
        return reply.toString();
    }

    private String notesZone() {
        JsonArray records = new JsonArray();
        JsonArray notes = array("notes");
        for (int i = 0; i < notes.size(); i++) {
            JsonObject record = new JsonObject();
            record.addProperty("recordName", "note-" + i);
            records.add(record);
        }
        JsonObject zoneId = new JsonObject();
        zoneId.addProperty("zoneName", "Notes");
        zoneId.addProperty("zoneType", "REGULAR_CUSTOM_ZONE");
        JsonObject zone = new JsonObject();
        zone.add("records", records);
        zone.add("zoneID", zoneId);
        zone.addProperty("moreComing", false);
        zone.addProperty("syncToken", "notes-sync");
        JsonArray zones = new JsonArray();
        zones.add(zone);
        JsonObject reply = new JsonObject();
        reply.add("zones", zones);
        return reply.toString();
    }

    /**
     * Note records as the notes database keeps them: the title as encrypted bytes, the text as a
     * compressed protobuf document, inside the notes folder.
     */
    private String notesRecords(JsonObject request) {
        JsonArray notes = array("notes");
        JsonArray records = new JsonArray();
        for (JsonElement asked : request.getAsJsonArray("records")) {
            String name = str(asked.getAsJsonObject(), "recordName");
            int index = Integer.parseInt(name.substring("note-".length()));
            JsonObject note = notes.get(index).getAsJsonObject();
            JsonObject fields = new JsonObject();
            fields.add("TitleEncrypted", field("ENCRYPTED_BYTES",
                Base64.getEncoder().encodeToString(str(note, "title").getBytes(StandardCharsets.UTF_8))));
            fields.add("TextDataEncrypted", field("ENCRYPTED_BYTES",
                Base64.getEncoder().encodeToString(noteDocument(str(note, "text")))));
            fields.add("Deleted", field("INT64", 0));
            JsonObject parent = new JsonObject();
            parent.addProperty("recordName", "DefaultFolder-CloudKit");
            JsonObject time = new JsonObject();
            time.addProperty("timestamp", 1700000000000L);
            JsonObject record = new JsonObject();
            record.addProperty("recordName", name);
            record.addProperty("recordType", "Note");
            record.add("fields", fields);
            record.add("parent", parent);
            record.add("created", time);
            record.add("modified", time);
            records.add(record);
        }
        JsonObject reply = new JsonObject();
        reply.add("records", records);
        return reply.toString();
    }

    private static byte[] noteDocument(String text) {
        TextInfo.TopTextString string = TextInfo.TopTextString.newBuilder().setString(text)
            .addAttributeRun(TextInfo.AttributeRun.newBuilder().setLength(text.length()).build()).build();
        DocumentInfo.Document document = DocumentInfo.Document.newBuilder()
            .addVersion(DocumentInfo.Version.newBuilder().setData(ByteString.copyFrom(string.toByteArray())).build())
            .build();
        Deflater deflater = new Deflater();
        deflater.setInput(document.toByteArray());
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        return out.toByteArray();
    }

    private byte[] file(String name) {
        for (String section : new String[] {"photos", "documents"}) {
            for (JsonElement item : array(section)) {
                if (name.equals(str(item.getAsJsonObject(), "name"))) {
                    return Base64.getDecoder().decode(str(item.getAsJsonObject(), "content"));
                }
            }
        }
        return null;
    }

    private static JsonObject field(String type, Object value) {
        JsonObject field = new JsonObject();
        field.addProperty("type", type);
        field.add("value", new Gson().toJsonTree(value));
        return field;
    }

    private JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private static String str(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private BigInteger multiplier() {
        return hash((N.bitLength() + 7) / 8, N, G);
    }

    /**
     * The password key that both sides work out: SHA-256 of the password stretched with PBKDF2,
     * then hashed with the salt.
     */
    private static BigInteger passwordKey(String password, byte[] salt) {
        byte[] stretched = pbkdf2(sha256(password.getBytes(StandardCharsets.UTF_8)), salt, ITERATIONS);
        return new BigInteger(1, sha256(salt, sha256(new byte[] {0x3A}, stretched)));
    }

    private static byte[] pbkdf2(byte[] password, byte[] salt, int iterations) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(password, "HmacSHA256"));
            mac.update(salt);
            mac.update(new byte[] {0, 0, 0, 1});
            byte[] u = mac.doFinal();
            byte[] t = u.clone();
            for (int i = 1; i < iterations; i++) {
                u = mac.doFinal(u);
                for (int j = 0; j < t.length; j++) {
                    t[j] ^= u[j];
                }
            }
            return t;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SHA-256 of the values, each left-padded with zeros to length bytes when length > 0. */
    private static BigInteger hash(int length, BigInteger... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BigInteger value : values) {
            byte[] b = bytes(value);
            if (length > 0 && b.length < length) {
                out.write(new byte[length - b.length], 0, length - b.length);
            }
            out.write(b, 0, b.length);
        }
        return new BigInteger(1, sha256(out.toByteArray()));
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Unsigned bytes of a value, without a leading sign byte. */
    private static byte[] bytes(BigInteger value) {
        byte[] b = value.toByteArray();
        return b[0] != 0 ? b : Arrays.copyOfRange(b, 1, b.length);
    }

    private byte[] randomBytes(int length) {
        byte[] b = new byte[length];
        random.nextBytes(b);
        return b;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        if (bytes != null) {
            ex.getResponseHeaders().add("Content-Type", "application/json");
        }
        sendRaw(ex, code, bytes);
    }

    private static void sendBytes(HttpExchange ex, byte[] bytes) throws IOException {
        sendRaw(ex, bytes == null ? 404 : 200, bytes);
    }

    private static void sendRaw(HttpExchange ex, int code, byte[] bytes) throws IOException {
        if (bytes == null || bytes.length == 0) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
