// Stand-in for the iCloud service (sign-in, two-step code, account login and the contacts,
// calendar, reminders, notes, photos and documents services): a plain HTTP server on 127.0.0.1 that
// the app's icloud.url.properties points at. It answers the requests of ICloudHttpManager with
// records built from the data it is given and the request (its dates, pages and tokens), refuses a
// wrong password or security code as the service does, and answers a request without the session's
// id, scnt, token or cookie, or with another account's dsid, with the service's error.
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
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

    /** What this sign-in was given: its session id, scnt and tokens (each new per session). */
    private final Map<String, String> session = new ConcurrentHashMap<>();

    /** The X-APPLE-WEBAUTH-TOKEN cookies that the account logins gave. */
    private final Set<String> webAuthTokens = ConcurrentHashMap.newKeySet();

    /**
     * The data is a JSON object: "account" {appleId, password, securityCode, phone, dsid, trustedDevice
     * (whether the account has a trusted device that shows the code), and optionally webAccessAllowed,
     * termsUpdateNeeded, reminderZones (the CloudKit zone names of the reminders database), contactsPage
     * (how many contacts the contacts startup gives; the rest come page by page)}, and the records of each
     * service: "contacts" (and "contactChanges", contacts changed after the startup's sync token), "events",
     * "alarms" and "recurrences" in the services' own JSON, "reminders", "noteFolders" [{id, name, created,
     * modified}], "notes" [{title, text, folder, created, modified}], "photos" [{name, content, created,
     * added, modified}] and "documents" [{name, content}] (content in Base64, times as ISO-8601 instants).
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
            default:
                break;
        }
        if (path.startsWith("/auth")) {
            twoStep(ex, path, method, body);
        } else if (path.equals("/setup/accountLogin") || path.equals("/setup/validate")) {
            boolean known = path.endsWith("validate") ? hasWebAuthCookie(ex)
                : knownToken(str(JsonParser.parseString(body).getAsJsonObject(), "dsWebAuthToken"));
            if (!known || !dsidMatches(ex)) {
                send(ex, 421, "{\"success\":false,\"error\":\"Missing X-APPLE-WEBAUTH-TOKEN cookie\"}");
                return;
            }
            String webAuth = newToken();
            webAuthTokens.add(webAuth);
            ex.getResponseHeaders().add("Set-Cookie", "X-APPLE-WEBAUTH-USER=\"v=1:s=0:d=" + dsid() + "\"; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "X-APPLE-WEBAUTH-TOKEN=" + webAuth + "; Path=/");
            send(ex, 200, accountLogin());
        } else if (path.startsWith("/file/")) {
            // Content URLs carry their own right to the file, as the service's download URLs do.
            sendBytes(ex, file(path.substring("/file/".length())));
        } else if (!hasWebAuthCookie(ex) || !dsidMatches(ex)) {
            send(ex, 401, "{\"reason\":\"Missing X-APPLE-WEBAUTH-TOKEN cookie\",\"error\":1}");
        } else {
            services(ex, path, body);
        }
    }

    /**
     * The two-step part of the sign-in: each request must carry the session id and scnt that the step
     * before gave; a code is taken from the trusted device only when the account has one, and from the
     * phone only after it was asked to send one.
     */
    private void twoStep(HttpExchange ex, String path, String method, String body) throws IOException {
        String step = path.equals("/auth") ? "authScnt" : path.startsWith("/auth/verify") ? "securityScnt" : "trustScnt";
        if (!session.containsKey(step) || !session.get(step).equals(ex.getRequestHeaders().getFirst("scnt"))
            || !session.get("id").equals(ex.getRequestHeaders().getFirst("X-Apple-ID-Session-Id"))) {
            send(ex, 401, "{\"serviceErrors\":[{\"code\":\"-20101\",\"message\":\"Your session has expired.\"}]}");
            return;
        }
        JsonObject account = data.getAsJsonObject("account");
        boolean trustedDevice = !account.has("trustedDevice") || account.get("trustedDevice").getAsBoolean();
        switch (path) {
            case "/auth":
                ex.getResponseHeaders().add("scnt", issue("securityScnt"));
                String phone = account.has("phone") ? account.get("phone").getAsString() : "";
                send(ex, 200, "<html><script type=\"application/json\" class=\"boot_args\">{\"direct\":{"
                    + "\"hasTrustedDevices\":" + trustedDevice + ",\"twoSV\":{\"phoneNumberVerification\":{"
                    + "\"trustedPhoneNumber\":{\"numberWithDialCode\":\"" + phone + "\",\"pushMode\":\"sms\",\"id\":1}}}}}"
                    + "</script></html>");
                return;
            case "/auth/verify/phone":
                session.put("smsSent", "true");
                send(ex, 200, "{\"trustedPhoneNumber\":{\"id\":1}}");
                return;
            case "/auth/verify/trusteddevice/securitycode":
            case "/auth/verify/phone/securitycode":
                boolean byPhone = path.contains("phone");
                if (!(byPhone ? session.containsKey("smsSent") : trustedDevice)) {
                    send(ex, 400, "{\"service_errors\":[{\"code\":\"-21669\",\"message\":\"Incorrect verification code.\"}]}");
                    return;
                }
                if ("PUT".equals(method)) {
                    send(ex, 200, "{}");
                    return;
                }
                JsonObject code = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("securityCode");
                if (code != null && securityCode.equals(str(code, "code"))) {
                    ex.getResponseHeaders().add("scnt", issue("trustScnt"));
                    send(ex, 204, null);
                } else {
                    send(ex, 400, "{\"service_errors\":[{\"code\":\"-21669\",\"message\":\"Incorrect verification code.\"}]}");
                }
                return;
            case "/auth/2sv/trust":
            case "/auth/repair/complete":
                ex.getResponseHeaders().add("scnt", session.get("trustScnt"));
                ex.getResponseHeaders().add("X-Apple-Session-Token", issue("trustedToken"));
                ex.getResponseHeaders().add("X-Apple-TwoSV-Trust-Token", issue("trustToken"));
                send(ex, 204, null);
                return;
            default:
                send(ex, 404, "{}");
        }
    }

    private boolean knownToken(String token) {
        return !token.isEmpty() && (token.equals(session.get("token")) || token.equals(session.get("trustedToken")));
    }

    private String issue(String name) {
        String value = newToken();
        session.put(name, value);
        return value;
    }

    private String newToken() {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(24));
    }

    private boolean hasWebAuthCookie(HttpExchange ex) {
        String cookies = String.join(";", ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && "X-APPLE-WEBAUTH-TOKEN".equals(pair[0]) && webAuthTokens.contains(pair[1])) {
                return true;
            }
        }
        return false;
    }

    /** A request that names a dsid must name the account's. */
    private boolean dsidMatches(HttpExchange ex) {
        String dsid = param(ex.getRequestURI().getRawQuery(), "dsid");
        return dsid == null || "null".equals(dsid) || dsid.equals(dsid());
    }

    private String dsid() {
        return str(data.getAsJsonObject("account"), "dsid");
    }

    private static String param(String query, String name) {
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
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

    /** A new session: its id, the scnt that the next step must bring, and its session token. */
    private void sessionHeaders(HttpExchange ex) {
        session.clear();
        ex.getResponseHeaders().add("scnt", issue("authScnt"));
        ex.getResponseHeaders().add("X-Apple-ID-Session-Id", issue("id"));
        ex.getResponseHeaders().add("X-Apple-Session-Token", issue("token"));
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
        dsInfo.addProperty("dsid", dsid());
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
        String query = ex.getRequestURI().getRawQuery();
        if (path.startsWith("/co/")) {
            contacts(ex, path, query);
        } else if (path.equals("/ca/events")) {
            // The events that fall within the asked dates, with their alarms and recurrences.
            int from = day(param(query, "startDate"));
            int to = day(param(query, "endDate"));
            JsonArray events = new JsonArray();
            Set<String> refs = new HashSet<>();
            for (JsonElement element : array("events")) {
                JsonObject event = element.getAsJsonObject();
                if (event.getAsJsonArray("startDate").get(0).getAsInt() <= to
                    && event.getAsJsonArray("endDate").get(0).getAsInt() >= from) {
                    events.add(event);
                    refs.add(str(event, "recurrence"));
                    if (event.has("alarms")) {
                        event.getAsJsonArray("alarms").forEach(alarm -> refs.add(alarm.getAsString()));
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("Event", events);
            reply.add("Alarm", byGuid(array("alarms"), refs));
            reply.add("Recurrence", byGuid(array("recurrences"), refs));
            send(ex, 200, reply.toString());
        } else if (path.endsWith("/com.apple.reminders/production/private/zones/list")) {
            JsonArray zones = new JsonArray();
            JsonObject account = data.getAsJsonObject("account");
            for (JsonElement name : account.has("reminderZones") ? account.getAsJsonArray("reminderZones") : new JsonArray()) {
                JsonObject zoneId = new JsonObject();
                zoneId.add("zoneName", name);
                JsonObject zone = new JsonObject();
                zone.add("zoneID", zoneId);
                zones.add(zone);
            }
            JsonObject reply = new JsonObject();
            reply.add("zones", zones);
            send(ex, 200, reply.toString());
        } else if (path.equals("/rd/startup")) {
            JsonObject reply = new JsonObject();
            reply.add("Reminders", array("reminders"));
            send(ex, 200, reply.toString());
        } else if (path.endsWith("/com.apple.notes/production/private/changes/zone")) {
            send(ex, 200, notesZone(JsonParser.parseString(body).getAsJsonObject()));
        } else if (path.endsWith("/com.apple.notes/production/private/records/lookup")) {
            send(ex, 200, notesRecords(JsonParser.parseString(body).getAsJsonObject()));
        } else if (path.endsWith("/com.apple.photos.cloud/production/private/records/query")) {
            send(ex, 200, photoQuery(JsonParser.parseString(body).getAsJsonObject()));
        } else if (path.endsWith("/com.apple.photos.cloud/production/private/records/lookup")) {
            JsonArray records = new JsonArray();
            for (JsonElement asked : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("records")) {
                records.add(photoMaster(Integer.parseInt(str(asked.getAsJsonObject(), "recordName").substring("master-".length()))));
            }
            JsonObject reply = new JsonObject();
            reply.add("records", records);
            send(ex, 200, reply.toString());
        } else if (path.equals("/retrieveItemDetailsInFolders")) {
            send(ex, 200, driveFolder());
        } else if (path.equals("/ws/com.apple.CloudDocs/download/batch")) {
            send(ex, 200, downloadTokens(JsonParser.parseString(body).getAsJsonArray()));
        } else {
            send(ex, 404, "{}");
        }
    }

    /**
     * The contacts service: the startup gives the first contactsPage contacts, the order of all and the
     * tokens; the changeset gives what changed after the sync token it is given; the contacts pages go on
     * from the offset asked. A token that the service never gave is refused.
     */
    private void contacts(HttpExchange ex, String path, String query) throws IOException {
        JsonArray contacts = array("contacts");
        JsonArray changes = array("contactChanges");
        String prefToken = "pref-" + digest(appleId);
        String syncToken = "sync-" + digest(contacts.toString());
        JsonObject reply = new JsonObject();
        if (path.equals("/co/startup")) {
            JsonObject account = data.getAsJsonObject("account");
            int page = account.has("contactsPage") ? account.get("contactsPage").getAsInt() : contacts.size();
            reply.add("contacts", slice(contacts, 0, page));
            reply.add("contactsOrder", order(contacts));
            reply.addProperty("prefToken", prefToken);
            reply.addProperty("syncToken", syncToken);
            send(ex, 200, reply.toString());
            return;
        }
        JsonArray all = contacts.deepCopy();
        all.addAll(changes);
        String current = "sync-" + digest(all.toString());
        String given = param(query, "syncToken");
        if (!prefToken.equals(param(query, "prefToken")) || !(syncToken.equals(given) || current.equals(given))) {
            send(ex, 400, "{\"errorCode\":\"INVALID_SYNC_TOKEN\"}");
            return;
        }
        if (path.equals("/co/changeset")) {
            boolean changed = !current.equals(given) && changes.size() > 0;
            reply.add("contacts", changed ? changes : new JsonArray());
            reply.add("contactsOrder", changed ? order(all) : new JsonArray());
            reply.addProperty("syncToken", current);
        } else if (path.equals("/co/contacts")) {
            int offset = Integer.parseInt(param(query, "offset"));
            reply.add("contacts", slice(all, offset, offset + Integer.parseInt(param(query, "limit"))));
        } else {
            send(ex, 404, "{}");
            return;
        }
        send(ex, 200, reply.toString());
    }

    private static JsonArray order(JsonArray contacts) {
        JsonArray order = new JsonArray();
        contacts.forEach(contact -> order.add(str(contact.getAsJsonObject(), "contactId")));
        return order;
    }

    private static JsonArray slice(JsonArray items, int from, int to) {
        JsonArray slice = new JsonArray();
        for (int i = from; i < Math.min(to, items.size()); i++) {
            slice.add(items.get(i));
        }
        return slice;
    }

    private static JsonArray byGuid(JsonArray items, Set<String> guids) {
        JsonArray found = new JsonArray();
        items.forEach(item -> {
            if (guids.contains(str(item.getAsJsonObject(), "guid"))) {
                found.add(item);
            }
        });
        return found;
    }

    /** 2024-03-05 as 20240305, as the events' dates begin. */
    private static int day(String date) {
        return Integer.parseInt(date.replace("-", ""));
    }

    /** An ISO-8601 instant of the data in milliseconds. */
    private static long millis(JsonObject item, String name) {
        return Instant.parse(str(item, name)).toEpochMilli();
    }

    /** A short hex digest of the text: what the service's tokens and checksums stand for. */
    private static String digest(String text) {
        return new BigInteger(1, sha256(text.getBytes(StandardCharsets.UTF_8))).toString(16).substring(0, 16);
    }

    /**
     * Photos as the photo library keeps them: a master (the file) and an asset (its dates) each, as many
     * pairs a page as the request's resultsLimit holds records, from startRank; the library has no albums.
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
            int pairs = request.has("resultsLimit") ? request.get("resultsLimit").getAsInt() / 2 : photos.size();
            for (int i = startRank; i < photos.size() && i < startRank + pairs; i++) {
                JsonObject photo = photos.get(i).getAsJsonObject();
                records.add(photoMaster(i));
                JsonObject fields = new JsonObject();
                JsonObject master = new JsonObject();
                master.addProperty("recordName", "master-" + i);
                fields.add("masterRef", field("REFERENCE", master));
                fields.add("assetDate", field("TIMESTAMP", millis(photo, "created")));
                fields.add("addedDate", field("TIMESTAMP", millis(photo, "added")));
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
        byte[] content = Base64.getDecoder().decode(str(photo, "content"));
        JsonObject res = new JsonObject();
        res.addProperty("downloadURL", "http://127.0.0.1:" + PORT + "/file/" + name + "?item=${f}");
        res.addProperty("size", content.length);
        res.addProperty("fileChecksum", Base64.getEncoder().encodeToString(sha256(content)));
        JsonObject fields = new JsonObject();
        fields.add("filenameEnc", field("ENCRYPTED_BYTES",
            Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8))));
        fields.add("resOriginalRes", field("ASSETID", res));
        fields.add("resOriginalFileType", field("STRING", name.endsWith(".png") ? "public.png" : "public.jpeg"));
        fields.add("dataClassType", field("INT64", 1));
        fields.add("originalCreationDate", field("TIMESTAMP", millis(photo, "created")));
        fields.add("recordModificationDate", field("TIMESTAMP", millis(photo, "modified")));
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

    /**
     * The notes zone's records (its folders, then its notes) that changed after the request's sync token:
     * all of them for a request without one, none for the token of the account's notes as they are.
     */
    private String notesZone(JsonObject request) {
        JsonArray asked = request.getAsJsonArray("zones");
        String given = asked == null || asked.isEmpty() ? "" : str(asked.get(0).getAsJsonObject(), "syncToken");
        String current = "notes-" + digest(array("noteFolders").toString() + array("notes"));
        JsonArray records = new JsonArray();
        if (!current.equals(given)) {
            for (JsonElement folder : array("noteFolders")) {
                JsonObject record = new JsonObject();
                record.addProperty("recordName", str(folder.getAsJsonObject(), "id"));
                records.add(record);
            }
            for (int i = 0; i < array("notes").size(); i++) {
                JsonObject record = new JsonObject();
                record.addProperty("recordName", "note-" + i);
                records.add(record);
            }
        }
        JsonObject zoneId = new JsonObject();
        zoneId.addProperty("zoneName", "Notes");
        zoneId.addProperty("zoneType", "REGULAR_CUSTOM_ZONE");
        JsonObject zone = new JsonObject();
        zone.add("records", records);
        zone.add("zoneID", zoneId);
        zone.addProperty("moreComing", false);
        zone.addProperty("syncToken", current);
        JsonArray zones = new JsonArray();
        zones.add(zone);
        JsonObject reply = new JsonObject();
        reply.add("zones", zones);
        return reply.toString();
    }

    /**
     * Folder and note records as the notes database keeps them: the title as encrypted bytes; a note's
     * text (its title as the first line, then its text) as a compressed protobuf document, inside its folder.
     */
    private String notesRecords(JsonObject request) {
        JsonArray records = new JsonArray();
        for (JsonElement asked : request.getAsJsonArray("records")) {
            String name = str(asked.getAsJsonObject(), "recordName");
            JsonObject item = null;
            String type = "Folder";
            String title = null;
            String parent = "";
            JsonObject fields = new JsonObject();
            if (name.startsWith("note-")) {
                item = array("notes").get(Integer.parseInt(name.substring("note-".length()))).getAsJsonObject();
                type = "Note";
                title = str(item, "title");
                parent = str(item, "folder");
                fields.add("TextDataEncrypted", field("ENCRYPTED_BYTES",
                    Base64.getEncoder().encodeToString(noteDocument(title + "\n" + str(item, "text")))));
            } else {
                for (JsonElement folder : array("noteFolders")) {
                    if (name.equals(str(folder.getAsJsonObject(), "id"))) {
                        item = folder.getAsJsonObject();
                        title = str(item, "name");
                        parent = str(item, "parent");
                    }
                }
            }
            if (item == null) {
                continue;
            }
            fields.add("TitleEncrypted", field("ENCRYPTED_BYTES",
                Base64.getEncoder().encodeToString(title.getBytes(StandardCharsets.UTF_8))));
            fields.add("Deleted", field("INT64", 0));
            JsonObject parentRef = new JsonObject();
            parentRef.addProperty("recordName", parent);
            JsonObject created = new JsonObject();
            created.addProperty("timestamp", millis(item, "created"));
            JsonObject modified = new JsonObject();
            modified.addProperty("timestamp", millis(item, "modified"));
            JsonObject record = new JsonObject();
            record.addProperty("recordName", name);
            record.addProperty("recordType", type);
            record.add("fields", fields);
            record.add("parent", parentRef);
            record.add("created", created);
            record.add("modified", modified);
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
