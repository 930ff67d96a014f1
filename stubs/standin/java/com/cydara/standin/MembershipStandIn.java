package com.cydara.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

/**
 * Stand-in for the membership sign-in service (com.cydara.bbcmembership's BBCWebService on the AUTH hosts, its
 * BossWebService profile on the MBOSS hosts) and for the chart service that draws its QR codes. State is kept in
 * memory: devices, their pairing codes (valid 30 minutes) and user tokens; a started session goes into
 * {@link Catalogue#sessions}. {@code POST /standin/pair?code=<code>&user=<userId>} (any host) plays the phone
 * that confirms a code: the device's next get_pairing_result then signs that user in.
 */
final class MembershipStandIn implements StandIn.Backend {
    private static final Set<String> AUTH = Set.of("id-api.broadcaster.example", "qa-id-api.broadcaster.example");
    private static final Set<String> BOSS = Set.of("apiboss.media-portal.example", "apiboss.qa.media-portal.example");
    private static final long CODE_LIFE_MS = 30 * 60 * 1000;

    private static final class Device {
        String code, pairedUser, session, language;
        long codeExpiresAt;
    }

    private final Catalogue data;
    private final AtomicInteger nextDeviceId = new AtomicInteger(1000);
    private final Map<Integer, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, Integer> codes = new ConcurrentHashMap<>();
    /** user token -> user id */
    private final Map<String, String> userTokens = new ConcurrentHashMap<>();

    MembershipStandIn(Catalogue data) {
        this.data = data;
    }

    @Override
    public StandIn.Reply answer(StandIn.Request r) throws IOException {
        if (r.path.equals("/standin/pair")) return pair(r.param("code"), r.param("user"));
        if (r.host.equals("chart.apis.google.com") && r.path.equals("/chart")) return qr(r.param("chl"), r.param("chs"));
        if (BOSS.contains(r.host) && r.path.equals("/frontend/customer/profile")) return profile(r.header("Tvb-Auth-Session-Token"));
        if (!AUTH.contains(r.host) || !r.method.equals("POST")) return null;
        JsonObject body = r.body.isEmpty() ? new JsonObject() : JsonParser.parseString(r.body).getAsJsonObject();
        switch (r.path) {
            case "/frontend/devices/access":
                return ok(data("access_token", "access-" + UUID.randomUUID()));
            case "/frontend/devices/init":
                int id = nextDeviceId.incrementAndGet();
                Device d = new Device();
                d.language = str(body, "device_language");
                devices.put(id, d);
                JsonObject o = new JsonObject();
                o.addProperty("device_id", id);
                return ok(o);
        }
        int deviceId = body.has("device_id") ? body.get("device_id").getAsInt() : 0;
        Device d = devices.get(deviceId);
        switch (r.path) {
            case "/frontend/devices/generate_pairing_code":
                if (d == null) return error("A_10100403", "device not found");
                synchronized (d) {
                    if (d.code != null) codes.remove(d.code);
                    do d.code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
                    while (codes.putIfAbsent(d.code, deviceId) != null);
                    d.codeExpiresAt = System.currentTimeMillis() + CODE_LIFE_MS;
                    JsonObject c = data("pairing_code", d.code);
                    c.addProperty("expired_at", Instant.ofEpochMilli(d.codeExpiresAt).toString());
                    return ok(c);
                }
            case "/frontend/devices/get_pairing_result":
                if (d == null) return error("A_10100503", "device not found");
                synchronized (d) {
                    if (d.pairedUser == null) return error("A_10100501", "not paired yet");
                    String user = d.pairedUser, userToken = "user-" + UUID.randomUUID();
                    d.pairedUser = null;
                    userTokens.put(userToken, user);
                    JsonObject s = startSession(d, user);
                    s.addProperty("user_token", userToken);
                    return ok(s);
                }
            case "/frontend/users/skip":
                if (d == null) return error("A_00000001", "device id not found");
                return ok(startSession(d, "guest-" + deviceId));
            case "/frontend/devices/login_by_user/v3":
                if (d == null) return error("A_00000001", "device id not found");
                String user = userTokens.get(str(body, "user_token"));
                if (user == null) return error("A_10102002", "account not found from user token");
                return ok(startSession(d, user));
            case "/frontend/users/logout":
                if (d == null) return error("A_00000001", "device id not found");
                endSession(d);
                JsonObject l = new JsonObject();
                l.addProperty("success", true);
                l.addProperty("user_token_not_found", userTokens.remove(str(body, "user_token")) == null);
                return ok(l);
            case "/frontend/devices/update_language":
                if (d == null) return error("A_00000001", "device id not found");
                d.language = str(body, "language");
                JsonObject u = new JsonObject();
                u.addProperty("success", true);
                return ok(u);
        }
        return null;
    }

    /** The admin call: the phone confirms the code shown on a device, for a user. */
    private StandIn.Reply pair(String code, String user) {
        Integer deviceId = code == null ? null : codes.get(code);
        Device d = deviceId == null ? null : devices.get(deviceId);
        if (d == null || !code.equals(d.code)) return StandIn.Reply.json(404, "{\"error\":\"unknown pairing code\"}");
        if (System.currentTimeMillis() > d.codeExpiresAt) return StandIn.Reply.json(410, "{\"error\":\"pairing code expired\"}");
        if (user == null || user.isEmpty() || account(user) == null) return StandIn.Reply.json(404, "{\"error\":\"unknown user\"}");
        synchronized (d) {
            d.pairedUser = user;
            codes.remove(code);
            d.code = null;
        }
        return StandIn.Reply.json(200, "{\"paired\":true,\"device_id\":" + deviceId + "}");
    }

    private StandIn.Reply profile(String token) {
        String user = token == null ? null : data.sessions.get(token);
        if (user == null) return error("A_10102002", "session not found");
        JsonObject p = new JsonObject(), customer = account(user);
        JsonArray subs = new JsonArray();
        for (String lib : data.subscriptions.getOrDefault(user, Set.of())) {
            JsonObject s = new JsonObject();
            s.addProperty("lib", lib);
            subs.add(s);
        }
        p.add("customer", customer);
        p.add("subscriptions", subs);
        return ok(p);
    }

    /** The catalogue's account with this id; without an "accounts" list any user id is taken. */
    private JsonObject account(String user) {
        if (!data.root.has("accounts")) {
            JsonObject a = new JsonObject();
            a.addProperty("id", user);
            return a;
        }
        for (JsonElement a : data.root.getAsJsonArray("accounts")) {
            if (a.isJsonObject() && user.equals(str(a.getAsJsonObject(), "id"))) return a.getAsJsonObject();
        }
        return null;
    }

    private JsonObject startSession(Device d, String user) {
        endSession(d);
        d.session = "session-" + UUID.randomUUID();
        data.sessions.put(d.session, user);
        JsonObject s = data("session_token", d.session);
        s.addProperty("user_id", user);
        return s;
    }

    private void endSession(Device d) {
        if (d.session != null) data.sessions.remove(d.session);
        d.session = null;
    }

    /** What chart.apis.google.com/chart?cht=qr draws: the QR code of chl, chs=WxH pixels, as PNG. */
    private static StandIn.Reply qr(String text, String size) throws IOException {
        String[] wh = (size == null ? "150x150" : size).split("x");
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text == null ? "" : text, BarcodeFormat.QR_CODE, Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
        } catch (Exception e) {
            return StandIn.Reply.json(400, "{\"error\":\"" + e.getMessage() + "\"}");
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new StandIn.Reply(200, "image/png", png.toByteArray());
    }

    private static JsonObject data(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static StandIn.Reply ok(JsonObject dataObj) {
        JsonObject o = new JsonObject();
        o.add("data", dataObj);
        return StandIn.Reply.json(200, o.toString());
    }

    /** The service's error body: {"errors":{"code","messages":{"debug","display":[]}}}, read by ErrorUtils.parseError. */
    private static StandIn.Reply error(String code, String debug) {
        JsonObject messages = new JsonObject(), errors = new JsonObject(), o = new JsonObject();
        messages.addProperty("debug", debug);
        messages.add("display", new JsonArray());
        errors.addProperty("code", code);
        errors.add("messages", messages);
        o.add("errors", errors);
        return StandIn.Reply.json(400, o.toString());
    }
}
