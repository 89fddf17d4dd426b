/*
 * The routing and answer of each request run inside one lock on the class, so the JSON tree, the
 * S3 object map and the seq counter change one request at a time. A Firebase write deeper than a
 * database key also runs settle() on that database's environment. start() must run before anything
 * reads cpm.server or the regions override.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the services outside the app that it reaches over HTTP: the REST backend (the
 * Global URLs, whose paths are all served on one host), the Firebase Realtime Database REST form
 * (/firebase/&lt;database&gt;/&lt;path&gt;.json), S3 (path-style objects) and Cognito identity for
 * the real AWS SDK, and Places search (/places/search?query=). It keeps one JSON tree loaded from
 * the data files in stubs/data (one top-level key per file) and computes every answer from it.
 */
public class StubServer {

    static final String REGIONS = "com.amazonaws.regions.RegionUtils.fileOverride";
    static final Gson gson = new GsonBuilder().serializeNulls().create();
    static final Map<String, byte[]> objects = new HashMap<>();
    static JsonObject tree;
    static String base;
    static int seq;

    public static void main(String[] args) throws Exception {
        System.out.println("Stand-in server on " + start());
        Thread.currentThread().join();
    }

    /**
     * Starts the server once in this process and returns its base URL. It also sets cpm.server
     * (and the AWS regions override, stubs/regions.xml) when they are not set yet. A server already
     * started in this JVM by another class loader (another Robolectric sandbox) is reused.
     */
    public static synchronized String start() {
        if (base != null) return base;
        if (System.getProperty("cpm.stand-in") != null) return base = System.getProperty("cpm.stand-in");
        try {
            int port = Integer.getInteger("cpm.port", 18080);
            load();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so that the server's own thread is a daemon too.
            Thread t = new Thread(server::start);
            t.setDaemon(true);
            t.start();
            t.join();
            base = "http://127.0.0.1:" + port;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        System.setProperty("cpm.stand-in", base);
        if (System.getProperty("cpm.server") == null) System.setProperty("cpm.server", base);
        if (System.getProperty(REGIONS) == null) System.setProperty(REGIONS, regions(base));
        return base;
    }

    /** (Re)loads the tree from the data files; POST /reset does it too, so a run can start afresh. */
    static void load() throws IOException {
        tree = new JsonObject();
        objects.clear();
        File[] files = new File(System.getProperty("cpm.data", "stubs/data")).listFiles();
        for (File f : files) {
            String name = f.getName();
            if (name.endsWith(".json") && !name.equals("session.json"))
                tree.add(name.substring(0, name.length() - 5), JsonParser.parseString(Files.readString(f.toPath())));
        }
        // Stored S3 objects (s3.json: path-style object path -> base64 content).
        for (Map.Entry<String, JsonElement> o : child(tree, "s3").entrySet())
            objects.put(o.getKey(), java.util.Base64.getDecoder().decode(o.getValue().getAsString()));
    }

    /** stubs/regions.xml, or a copy of it in target/ pointing at another port. */
    static String regions(String base) {
        String file = "stubs/regions.xml";
        if (base.endsWith(":18080")) return file;
        try {
            File copy = new File("target/regions-" + base.substring(base.lastIndexOf(':') + 1) + ".xml");
            Files.writeString(copy.toPath(), Files.readString(new File(file).toPath()).replace("http://127.0.0.1:18080", base));
            return copy.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void handle(HttpExchange x) throws IOException {
        String type = "application/json";
        byte[] out;
        int code = 200;
        try {
            String m = x.getRequestMethod(), p = x.getRequestURI().getPath();
            byte[] in = x.getRequestBody().readAllBytes();
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            String target = x.getRequestHeaders().getFirst("X-Amz-Target");
            Object answer;
            synchronized (StubServer.class) {
                if (p.equals("/reset")) {
                    load();
                    answer = "{}";
                } else if (p.startsWith("/firebase/")) {
                    String override = x.getRequestHeaders().getFirst("X-HTTP-Method-Override");
                    // Only the method or its override picks the action, so a plain POST reaches
                    // the default case and gets 404. The Firebase REST API answers such a POST by
                    // pushing a new child under a generated key.
                    answer = firebase(override != null ? override : m, p.substring(10), in);
                } else if (target != null) {
                    type = "application/x-amz-json-1.1";
                    answer = cognito(target.substring(target.indexOf('.') + 1), json(in).getAsJsonObject());
                } else if (p.startsWith("/v1/") || p.startsWith("/api/")) {
                    answer = rest(x, m, p, q, json(in));
                } else if (p.equals("/places/search")) {
                    answer = places(q.getOrDefault("query", ""));
                } else if (m.equals("PUT")) {
                    boolean chunked = x.getRequestHeaders().containsKey("x-amz-decoded-content-length");
                    byte[] data = chunked ? unchunk(in) : in;
                    objects.put(p, data);
                    x.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
                    answer = new byte[0];
                } else if (m.equals("GET")) {
                    type = "application/octet-stream";
                    // No Range header is honoured and no ETag header is sent back, unlike an S3
                    // GetObject.
                    answer = objects.get(p);
                    if (answer == null) {
                        code = 404;
                        type = "application/xml";
                        answer = "<Error><Code>NoSuchKey</Code><Message>No such key</Message></Error>".getBytes(StandardCharsets.UTF_8);
                    }
                } else {
                    // DELETE, HEAD and any other method on an object path get this JSON 404. S3
                    // deletes the object on DELETE and answers HEAD with the object's metadata.
                    answer = null;
                }
            }
            if (answer == null) {
                code = 404;
                answer = "{\"error\":true,\"message\":\"Not found: " + m + " " + p + "\"}";
            }
            out = answer instanceof byte[] ? (byte[]) answer
                    : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = gson.toJson(obj("error", true, "message", e.toString())).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(out);
        }
    }

    // ---- Firebase Realtime Database REST: GET, PUT, PATCH, DELETE on <database>/<path>.json ----

    static Object firebase(String m, String path, byte[] in) {
        // The .json suffix is optional here, while the Firebase REST API requires it on every data
        // path.
        if (path.endsWith(".json")) path = path.substring(0, path.length() - 5);
        String[] keys = split(path);
        JsonElement body = json(in);
        switch (m) {
            case "GET":
                // Query parameters that the Firebase REST API honours (orderBy, equalTo, shallow,
                // auth) are ignored, so the whole node comes back. A GET asking for an event
                // stream also gets plain JSON, and no security rules are applied to reads or
                // writes.
                return norm(at(tree.get("firebase"), keys));
            case "PUT":
                set(keys, body);
                break;
            case "PATCH":
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                    String[] sub = split(e.getKey());
                    String[] all = Arrays.copyOf(keys, keys.length + sub.length);
                    System.arraycopy(sub, 0, all, keys.length, sub.length);
                    set(all, e.getValue());
                }
                break;
            case "DELETE":
                set(keys, null);
                body = JsonNull.INSTANCE;
                break;
            default:
                return null;
        }
        if (keys.length > 1) settle(at(tree, "firebase", keys[0], keys[1]));
        return body;
    }

    static void set(String[] keys, JsonElement v) {
        JsonElement fb = put(tree.get("firebase"), keys, 0, v);
        tree.add("firebase", fb == null ? new JsonObject() : fb);
    }

    /** Writes v at keys below node; empty objects and nulls are removed, as Firebase does. */
    static JsonElement put(JsonElement node, String[] k, int i, JsonElement v) {
        if (i == k.length)
            return v == null || v.isJsonNull() || (v.isJsonObject() && v.getAsJsonObject().size() == 0) ? null : v;
        JsonObject o = new JsonObject();
        if (node != null && node.isJsonObject()) o = node.getAsJsonObject();
        else if (node != null && node.isJsonArray())
            for (int j = 0; j < node.getAsJsonArray().size(); j++) o.add(String.valueOf(j), node.getAsJsonArray().get(j));
        JsonElement c = put(o.get(k[i]), k, i + 1, v);
        if (c == null) o.remove(k[i]);
        else o.add(k[i], c);
        return o.size() == 0 ? null : o;
    }

    /** A copy in which objects keyed 0..n-1 are lists again, as Firebase answers them. */
    static JsonElement norm(JsonElement e) {
        if (e == null) return JsonNull.INSTANCE;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) a.add(norm(c));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject r = new JsonObject();
        // Only keys exactly 0..n-1, in insertion order, become a list here. Firebase also returns
        // a list when the keys are integers and more than half of the indexes up to the largest
        // are filled, putting null in the gaps.
        boolean list = e.getAsJsonObject().size() > 0;
        int i = 0;
        for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
            r.add(c.getKey(), norm(c.getValue()));
            list &= c.getKey().equals(String.valueOf(i++));
        }
        if (!list) return r;
        JsonArray a = new JsonArray();
        for (JsonElement c : r.asMap().values()) a.add(c);
        return a;
    }

    /**
     * What the backend does after an inspection is written: a record with a dateInspected is
     * completed (status value 4; colour 4 when out of spec, else 2), and an activity is logged.
     */
    static void settle(JsonElement env) {
        JsonElement all = at(env, "inspections");
        for (String assetId : all == null || !all.isJsonObject() ? List.<String>of() : all.getAsJsonObject().keySet())
            for (JsonElement r : values(all.getAsJsonObject().get(assetId))) {
                JsonObject rec = r.getAsJsonObject();
                if (at(rec, "appData", "dateInspected") == null || num(rec, 0, "generatedData", "inspectionStatusValue") == 4)
                    continue;
                JsonObject g = child(rec, "generatedData");
                g.addProperty("inspectionStatusValue", 4);
                g.addProperty("inspectionStatusColorId", status(rec));
                JsonObject app = rec.getAsJsonObject("appData");
                log(env.getAsJsonObject(), app, assetId,
                        bool(app, "isOOS") ? "INSPECTION_OOS" : "INSPECTION_INSPEC");
            }
    }

    static void log(JsonObject env, JsonObject app, String assetId, String event) {
        String now = now();
        JsonObject by = at(app, "submittedBy") == null ? new JsonObject() : app.getAsJsonObject("submittedBy");
        JsonObject entry = obj("userId", by.get("userId"), "assetId", assetId, "eventType", event, "dateCreated", now,
                "dateModified", now, "submittedBy", by.deepCopy(), "eventData", obj("after", obj("appData", app.deepCopy(), "displayTimestamp", now,
                        "inspectionSchedule", schedules(at(env, "assets", assetId)))));
        child(env, "activityLogs").add(pushKey(), entry);
    }

    /** An asset's inspection schedules as its activity logs carry them: frequency value, next, previous, compliance rule. */
    static JsonArray schedules(JsonElement asset) {
        JsonArray a = new JsonArray();
        for (JsonElement s : values(at(asset, "inspectionSchedule")))
            a.add(obj("frequency", at(s, "frequency", "value"), "next", at(s, "nextInspectionDate"),
                    "previous", at(s, "previousInspectionDate"), "complianceRuleId", at(s, "complianceRuleId")));
        return a;
    }

    // ---- REST backend ----

    static Object rest(HttpExchange x, String m, String p, Map<String, String> q, JsonElement body) {
        JsonObject env = env(x);
        String route = m + " " + (p.endsWith("/") ? p.substring(0, p.length() - 1) : p);
        switch (route) {
            case "GET /v1/cpmanager/activityLogs": {
                List<JsonElement> logs = new ArrayList<>();
                for (JsonElement l : values(env.get("activityLogs")))
                    if (num(l, -1, "userId") == Integer.parseInt(q.get("userId"))) logs.add(withAsset(env, l));
                logs.sort(Comparator.comparing(l -> String.valueOf(str(l, "dateModified")), Comparator.reverseOrder()));
                return obj("ActivityLogs", array(logs));
            }
            case "POST /v1/common/users/notificationRules":
            case "PUT /v1/common/users/notificationRules": {
                JsonObject rule = body.getAsJsonObject().getAsJsonArray("userNotificationRules").get(0).getAsJsonObject();
                JsonObject rules = child(tree, "notificationRules");
                String user = str(rule, "userId");
                JsonObject old = rules.getAsJsonObject(user);
                if (!rule.get("eventType").isJsonArray()) {
                    JsonArray all = new JsonArray();
                    for (JsonElement e : values(at(env, "UIData", "notificationRules", "events"))) all.add(at(e, "value"));
                    rule.add("eventType", all);
                }
                boolean create = m.equals("POST") || old == null;
                rule.add("ruleId", create ? nextId(rules, "ruleId") : old.get("ruleId"));
                child(rule, "notificationPreferences").add("preferenceId",
                        create ? nextId(rules, "notificationPreferences", "preferenceId") : at(old, "notificationPreferences", "preferenceId"));
                rules.add(user, rule);
                return obj("error", false, "message", create ? "Notification rule created." : "Notification rule updated.",
                        "userNotificationRules", array(List.of(rule)));
            }
            case "GET /v1/common/users/notificationRules": {
                JsonElement rule = at(tree, "notificationRules", q.get("userId"));
                if (rule == null)
                    return obj("error", true, "Message", "No notification rule for this user.", "message", "No notification rule for this user.");
                return obj("error", false, "userNotificationRules", array(List.of(rule)));
            }
            case "PUT /v1/common/users/profile":
            case "POST /v1/common/users/profile": {
                JsonObject profile = child(child(tree, "users"), str(body, "userId"));
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) profile.add(e.getKey(), e.getValue());
                return obj("error", false, "message", "Profile updated.", "profile", profile);
            }
            case "GET /api/cpm/getAllTownCodes":
                return obj("townCodes", tree.get("townCodes"));
            case "GET /api/cpm/getFrequencyByAssetType": {
                JsonElement f = at(tree, "frequencies", String.valueOf(q.get("assetType")));
                return obj("frequency", f == null ? new JsonArray() : f);
            }
            case "POST /api/cpm/assets":
                return addAsset(env, body.getAsJsonObject());
            case "POST /api/cpm/assets/filter":
                return filterAssets(x, env, body.getAsJsonObject());
            case "POST /api/cpm/assets/getNearBy": {
                List<JsonElement> near = new ArrayList<>();
                for (JsonElement a : values(env.get("assets")))
                    if (within(a, at(body, "loc"), num(body, 0, "radius"))
                            && (num(body, 0, "assetType") <= 0 || num(a, 0, "assetType", "value") == num(body, 0, "assetType"))
                            && (num(body, 0, "inspectionGroup") <= 0 || inGroup(a, num(body, 0, "inspectionGroup"))))
                        near.add(withColor(env, a));
                return obj("result", array(near));
            }
            case "POST /api/cpm/getInspections":
                return inspections(env, body.getAsJsonObject());
            default:
                return null;
        }
    }

    /** The Firebase environment of the caller's account (header x-account-key), else of the first account. */
    static JsonObject env(HttpExchange x) {
        JsonObject accounts = tree.getAsJsonObject("accounts");
        JsonElement a = accounts.get(String.valueOf(x.getRequestHeaders().getFirst("x-account-key")));
        if (a == null) a = accounts.entrySet().iterator().next().getValue();
        return child(child(child(tree, "firebase"), str(a, "firebaseDb")), str(a, "environment"));
    }

    /** A copy of a log entry whose eventData.after also holds the details of its asset that it lacks (schedules as logs carry them). */
    static JsonElement withAsset(JsonObject env, JsonElement log) {
        JsonObject copy = log.deepCopy().getAsJsonObject(), after = child(child(copy, "eventData"), "after");
        JsonElement asset = at(env, "assets", str(log, "assetId"));
        if (asset == null) return copy;
        for (Map.Entry<String, JsonElement> e : asset.getAsJsonObject().entrySet())
            if (!after.has(e.getKey())) after.add(e.getKey(), e.getKey().equals("inspectionSchedule") ? schedules(asset) : e.getValue().deepCopy());
        JsonObject app = child(after, "appData");
        for (Map.Entry<String, JsonElement> e : asset.getAsJsonObject().getAsJsonObject("appData").entrySet())
            if (!app.has(e.getKey())) app.add(e.getKey(), e.getValue().deepCopy());
        return copy;
    }

    static Object addAsset(JsonObject env, JsonObject body) {
        JsonObject app = body.getAsJsonObject("appData");
        int type = (int) num(body, 0, "assetType", "value");
        String abbreviation = "";
        for (JsonElement t : values(at(env, "UIData", "assetTypes")))
            if (num(t, 0, "value") == type) abbreviation = str(t, "abbreviation");
        List<JsonElement> freqs = values(app.get("inspectionFrequency"));
        JsonObject assets = child(env, "assets");
        String id;
        int n = assets.size() + 1;
        do {
            id = abbreviation + pad(str(app, "townCode"), 3) + pad(str(app, "pipeSegmentNumber"), 4)
                    + (freqs.isEmpty() ? 4 : (int) num(freqs.get(0), 4, "value")) + String.format("%03d", n++);
        } while (assets.has(id));
        String now = now();
        JsonArray schedules = new JsonArray();
        for (JsonElement f : freqs)
            for (JsonElement known : values(at(tree, "frequencies", String.valueOf(type))))
                if (num(known, -1, "value") == num(f, 0, "value") && at(known, "complianceRuleId") != null) {
                    JsonObject schedule = obj("complianceRuleId", known.getAsJsonObject().get("complianceRuleId"),
                            "inspectionGroupId", known.getAsJsonObject().get("inspectionGroupId"),
                            "frequency", obj("value", f.getAsJsonObject().get("value"), "sortOrder", known.getAsJsonObject().get("sortOrder")),
                            "nextInspectionDate", now, "previousInspectionDate", "");
                    schedules.add(schedule);
                    String key = pushKey();
                    child(child(env, "inspections"), id).add(key, obj("generatedData", obj("pushKey", key, "assetId", id,
                            "dateCreated", now, "inspectionSchedule", schedule.deepCopy(), "frequency", schedule.get("frequency").deepCopy(),
                            "inspectionStatusValue", 1, "inspectionStatusColorId", 3)));
                }
        JsonObject asset = obj("assetId", id, "assetType", body.get("assetType"), "assetStatusColorId", 3,
                "displayTimestamp", now, "generatedData", obj("dateCreated", now, "dateModified", now),
                "inspectionSchedule", schedules, "appData", app);
        assets.add(id, asset);
        log(env, app, id, "ADD_ASSET");
        return obj("message", "Asset " + id + " has been added.", "assetId", id);
    }

    static Object filterAssets(HttpExchange x, JsonObject env, JsonObject b) {
        double radius = 0;
        for (JsonElement u : values(tree.get("users")))
            if (String.valueOf(str(u, "phoneNumber")).equals(x.getRequestHeaders().getFirst("x-user"))) radius = num(u, 0, "radius");
        String tab = str(b, "tab");
        List<JsonElement> hits = new ArrayList<>();
        for (JsonElement a : values(env.get("assets"))) {
            JsonObject app = a.getAsJsonObject().getAsJsonObject("appData");
            if (b.has("assetId") ? !lower(str(a, "assetId")).startsWith(lower(str(b, "assetId")))
                    : num(b, 0, "assetType") > 0 && num(a, 0, "assetType", "value") != num(b, 0, "assetType")) continue;
            if (differs(b, app, "isActive") || differs(b, app, "isProtected") || differs(b, app, "assetOnRiser")) continue;
            if (b.has("town") && !lower(str(b, "town")).equals(lower(str(app, "townCode")))) continue;
            LocalDate created = day(str(a, "generatedData", "dateCreated"));
            if (b.has("fromDate") && (created == null || created.isBefore(day(str(b, "fromDate"))))) continue;
            if (b.has("toDate") && (created == null || created.isAfter(day(str(b, "toDate"))))) continue;
            if (b.has("address") && !(lower(str(app, "address", "userAddress")) + " " + lower(str(app, "address", "resolvedAddress")))
                    .contains(lower(str(b, "address")))) continue;
            if (b.has("frequency") && !overlaps(b.get("frequency"), app.get("inspectionFrequency"))) continue;
            if (b.has("inspectionStatus") && !contains(b.get("inspectionStatus"), String.valueOf(color(env, a)))) continue;
            if (b.has("model") && !contains(b.get("model"), str(model(a)))) continue;
            if (b.has("inspectionYear") && !dueBy(a, Integer.parseInt(str(b, "inspectionYear")))) continue;
            if ("nearby".equals(tab) && !within(a, b.get("loc"), radius)) continue;
            if ("other".equals(tab) && within(a, b.get("loc"), radius)) continue;
            hits.add(withColor(env, a));
        }
        hits.sort(Comparator.comparing(a -> str(a, "assetId")));
        if (bool(b, "getCount")) return obj("totalCount", hits.size());
        return obj("nearby".equals(tab) ? "nearByData" : "otherData", array(page(hits, b)));
    }

    static Object inspections(JsonObject env, JsonObject b) {
        boolean past = "pastInspections".equals(str(b, "tab"));
        List<JsonElement> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> asset : child(env, "assets").entrySet()) {
            String id = asset.getKey();
            if (b.has("assetId") && !lower(id).startsWith(lower(str(b, "assetId")))) continue;
            JsonElement recs = at(env, "inspections", id);
            for (String key : recs == null || !recs.isJsonObject() ? List.<String>of() : recs.getAsJsonObject().keySet()) {
                JsonElement r = recs.getAsJsonObject().get(key);
                JsonElement s = at(r, "generatedData", "inspectionSchedule");
                boolean done = at(r, "appData", "dateInspected") != null;
                if (s == null || done != past) continue;
                if (!b.has("assetId") && num(b, 0, "inspectionGroup") > 0 && num(s, 0, "inspectionGroupId") != num(b, 0, "inspectionGroup"))
                    continue;
                Instant when = date(done ? str(r, "appData", "dateInspected") : str(s, "nextInspectionDate"));
                ZonedDateTime t = when == null ? null : when.atZone(ZoneOffset.UTC);
                if (b.has("year") && (t == null || !String.valueOf(t.getYear()).equals(str(b, "year")))) continue;
                if (b.has("month") && (t == null || !t.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH).equalsIgnoreCase(str(b, "month"))))
                    continue;
                int color = status(r);
                if (b.has("inspectionStatus") && !contains(b.get("inspectionStatus"), String.valueOf(color))) continue;
                JsonElement address = at(r, "appData", "address");
                JsonObject row = obj("assetId", id, "assetType", at(asset.getValue(), "assetType"),
                        "complianceRuleId", at(s, "complianceRuleId"), "model", model(asset.getValue()),
                        "inspectionStatusColorId", color, "pushKey", key,
                        "dateCreated", at(r, "generatedData", "dateCreated"), "nextInspectionDate", at(s, "nextInspectionDate"),
                        "previousInspectionDate", at(s, "previousInspectionDate"), "inspectionFrequency", at(r, "generatedData", "frequency"),
                        "address", address != null ? address : at(asset.getValue(), "appData", "address"),
                        "readings", at(r, "appData", "readings"), "troubleshooting", at(r, "appData", "troubleshooting"),
                        "dateInspected", at(r, "appData", "dateInspected"), "reportedBy", at(r, "appData", "submittedBy", "name"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing(r -> String.valueOf(str(r, past ? "dateInspected" : "nextInspectionDate"))));
        if (past) java.util.Collections.reverse(rows);
        if (bool(b, "getCount")) return obj("totalCount", rows.size());
        return obj(past ? "completedInspections" : "dueInspections", array(page(rows, b)));
    }

    /** Status colour of one inspection: completed in spec 2, out of spec 4; pending 3, overdue 5. */
    static int status(JsonElement rec) {
        if (at(rec, "appData", "dateInspected") != null) return bool(rec, "appData", "isOOS") ? 4 : 2;
        Instant next = date(str(rec, "generatedData", "inspectionSchedule", "nextInspectionDate"));
        return next != null && next.isBefore(Instant.now()) ? 5 : 3;
    }

    /** An asset's colour: overdue, else due, else the last completed inspection's, else as stored. */
    static int color(JsonObject env, JsonElement asset) {
        int color = (int) num(asset, 0, "assetStatusColorId"), pending = 0;
        String last = "";
        for (JsonElement r : values(at(env, "inspections", str(asset, "assetId")))) {
            int c = status(r);
            String d = str(r, "appData", "dateInspected");
            if (d == null) pending = Math.max(pending, c);
            else if (d.compareTo(last) > 0) {
                last = d;
                color = c;
            }
        }
        return pending > 0 ? pending : color;
    }

    static JsonElement model(JsonElement asset) {
        JsonElement m = at(asset, "appData", "model");
        return m == null ? gson.toJsonTree("STANDARD") : m;
    }

    static JsonElement withColor(JsonObject env, JsonElement asset) {
        JsonObject copy = asset.deepCopy().getAsJsonObject();
        copy.addProperty("assetStatusColorId", color(env, asset));
        return copy;
    }

    static boolean within(JsonElement asset, JsonElement loc, double km) {
        if (loc == null) return true;
        double lat1 = Math.toRadians(num(loc, 0, "latitude")), lat2 = Math.toRadians(num(asset, 0, "appData", "loc", "coordinates", "1"));
        double dLng = Math.toRadians(num(asset, 0, "appData", "loc", "coordinates", "0") - num(loc, 0, "longitude"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h)) <= km;
    }

    static boolean inGroup(JsonElement asset, double group) {
        for (JsonElement s : values(at(asset, "inspectionSchedule")))
            if (num(s, 0, "inspectionGroupId") == group) return true;
        return false;
    }

    static boolean dueBy(JsonElement asset, int year) {
        for (JsonElement s : values(at(asset, "inspectionSchedule"))) {
            Instant next = date(str(s, "nextInspectionDate"));
            if (next != null && next.atZone(ZoneOffset.UTC).getYear() <= year) return true;
        }
        return false;
    }

    static boolean differs(JsonObject b, JsonObject app, String key) {
        return b.has(key) && bool(b, key) != bool(app, key);
    }

    static boolean overlaps(JsonElement wanted, JsonElement freqs) {
        for (JsonElement f : values(freqs))
            if (contains(wanted, str(f, "value"))) return true;
        return false;
    }

    static boolean contains(JsonElement list, String v) {
        for (JsonElement e : values(list))
            if (e.getAsString().equalsIgnoreCase(v) || (e.getAsJsonPrimitive().isNumber() && v != null && v.matches("-?[0-9.]+")
                    && e.getAsDouble() == Double.parseDouble(v))) return true;
        return false;
    }

    static List<JsonElement> page(List<JsonElement> rows, JsonObject b) {
        if (!b.has("page")) return rows;
        int count = (int) num(b, 30, "count"), from = Math.min(rows.size(), ((int) num(b, 1, "page") - 1) * count);
        return rows.subList(from, Math.min(rows.size(), from + count));
    }

    // ---- Places, Cognito, S3 ----

    static Object places(String text) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement p : values(tree.get("places")))
            if ((lower(str(p, "address")) + "\n" + lower(str(p, "name"))).contains(lower(text))) found.add(p);
        return array(found);
    }

    static Object cognito(String action, JsonObject b) {
        // IdentityPoolId and Logins are never read. Every call without an IdentityId gets a fresh
        // counter-based id.
        String id = b.has("IdentityId") ? str(b, "IdentityId") : "us-east-1:stand-in-" + (++seq);
        switch (action) {
            case "GetId":
                return obj("IdentityId", id);
            case "GetOpenIdToken":
                return obj("IdentityId", id, "Token", "stand-in-token");
            case "GetCredentialsForIdentity":
                // These fixed keys are never checked: S3 requests here are served whatever their
                // signature, whereas S3 rejects a request whose signature does not match.
                return obj("IdentityId", id, "Credentials", obj("AccessKeyId", "STANDINACCESSKEY", "SecretKey", "stand-in-secret",
                        "SessionToken", "stand-in-session", "Expiration", Instant.now().getEpochSecond() + 3600));
            default:
                // An unknown action gets the JSON 404 here, while Cognito answers an unknown
                // operation with a 400 error.
                return null;
        }
    }

    /** Body of an S3 streaming upload: "<hex size>;chunk-signature=...\r\n<data>\r\n" until size 0. */
    static byte[] unchunk(byte[] b) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            int e = i;
            while (b[e] != '\r') e++;
            // The chunk-signature part is dropped without checking, whereas S3 verifies the
            // signature of each chunk in a streaming upload.
            int n = Integer.parseInt(new String(b, i, e - i, StandardCharsets.ISO_8859_1).split(";")[0].trim(), 16);
            if (n == 0) break;
            o.write(b, e + 2, n);
            i = e + 2 + n + 2;
        }
        return o.toByteArray();
    }

    static String md5(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte c : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", c));
        return s.toString();
    }

    // ---- JSON helpers ----

    static JsonElement json(byte[] in) {
        return in.length == 0 ? JsonNull.INSTANCE : JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
    }

    /** An object of the given keys and values; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null && !(kv[i + 1] instanceof JsonNull))
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray array(List<JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** The child object o[k], made when missing. */
    static JsonObject child(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonObject)) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    static JsonElement at(JsonElement e, String... path) {
        for (String k : path) {
            if (e != null && e.isJsonObject()) e = e.getAsJsonObject().get(k);
            else if (e != null && e.isJsonArray() && k.matches("\\d+") && Integer.parseInt(k) < e.getAsJsonArray().size())
                e = e.getAsJsonArray().get(Integer.parseInt(k));
            else return null;
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    static String str(JsonElement e, String... path) {
        JsonElement v = at(e, path);
        return v == null ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static double num(JsonElement e, double otherwise, String... path) {
        JsonElement v = at(e, path);
        try {
            return v == null ? otherwise : v.getAsDouble();
        } catch (RuntimeException notNumber) {
            return otherwise;
        }
    }

    static boolean bool(JsonElement e, String... path) {
        JsonElement v = at(e, path);
        return v != null && v.isJsonPrimitive() && v.getAsBoolean();
    }

    /** The elements of a list, or the values of an object (Firebase lists may arrive as either). */
    static List<JsonElement> values(JsonElement e) {
        if (e != null && e.isJsonArray()) return e.getAsJsonArray().asList();
        if (e != null && e.isJsonObject()) return new ArrayList<>(e.getAsJsonObject().asMap().values());
        return new ArrayList<>();
    }

    static JsonElement nextId(JsonObject rules, String... path) {
        long max = 0;
        for (JsonElement r : values(rules)) max = Math.max(max, (long) num(r, 0, path));
        return gson.toJsonTree(max + 1);
    }

    static String[] split(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    static String pad(String s, int n) {
        s = s == null ? "" : s.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
        return s.length() >= n ? s.substring(0, n) : "0".repeat(n - s.length()) + s;
    }

    static Instant date(String s) {
        try {
            return Instant.parse(s);
        } catch (RuntimeException notADate) {
            return null;
        }
    }

    /** A day written as yyyy-M-d or yyyy-MM-dd, or the day of an ISO timestamp. */
    static LocalDate day(String s) {
        if (s == null) return null;
        String[] p = s.split("[-T]");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    static String now() {
        return Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString().replaceFirst("(:\\d\\d)Z$", "$1.000Z");
    }

    static String pushKey() {
        // These keys are base-36 milliseconds plus the shared counter, not the 20-character push
        // IDs that Firebase clients generate.
        return "-Ocpm" + Long.toString(System.currentTimeMillis(), 36) + String.format("%04d", ++seq);
    }
}
