/*
 * Stand-in for the servers behind the vendored Alibaba SDK part (mobile config, sid, RPC gateway).
 * The apps it knows (appKey -> appId) and the gateway's resources come from alibaba/apps.json; its
 * RSA private key from alibaba/rsa_private_key.txt (Base64 PKCS#8), the public key being what the
 * config serves.
 * - POST /mconfig (form, signed as SignUtil does): appKey, type "all", utdid, platformId ->
 *   {"appId", "deviceId", "publicKey"}. The device id is derived from app key and utdid and carries
 *   its own check, so it stays the same for a device and is known again after a restart.
 * - POST /msid (form): seedKey = Base64(RSA(AES key)), data = Base64(AES(json: type "sid", appKey,
 *   deviceId, platformId)) -> {"sid": Base64(AES(sid))}. Issued sids are rows of "mobileSids" and
 *   live 30 minutes.
 * - POST /g, the RPC gateway: header "sid" (401 when unknown or expired), body as ServiceRequest
 *   writes it. Answers a varint length, the resource's metadata JSON (when the request named the
 *   resource rather than its id), then the result JSON. The TDS federation token resource gives a
 *   fresh OSS token (STS) for an hour, kept as a row of "stsTokens" (securityToken, accessKeyId,
 *   accessKeySecret, expiration in epoch millis) that the object store checks uploads against.
 */
package stub.backend;

import com.alibaba.sdk.android.rpc.codec.ByteBuf;
import com.alibaba.sdk.android.rpc.codec.ParamCodec;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves three POST routes through a single instance built at registration; an IOException or
 * GeneralSecurityException while loading its data stops startup with an IllegalStateException.
 * answer() refuses any other method with 405 and turns each Refusal into its status code and a
 * plain-text message. A client has to call the routes in order. /mconfig gives the device id, and
 * /msid checks that id's HMAC half against deviceKey, which is derived from the private key. /msid
 * also adds a row to the shared "mobileSids" table. /g accepts only a sid that is found there and
 * is at most 30 minutes old. A gateway resource other than tdsFederationToken1, or a token request
 * for any service type but OSS, gets HTTP 200 with a success-false result rather than an error
 * status.
 */
public final class AlibabaApi {

    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String PLATFORM_ID = "2";
    private static final long SID_LIFETIME_MS = 30 * 60 * 1000L;
    private static final int TOKEN_SECONDS = 3600;

    private final PrivateKey privateKey;
    private final String publicKey;
    private final byte[] deviceKey;
    private final Map<String, Integer> apps = new HashMap<>();
    private final JsonArray resources;
    private final SecureRandom random = new SecureRandom();

    /** A refused request: answered with the HTTP status and the message as text. */
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private AlibabaApi() throws IOException, GeneralSecurityException {
        byte[] pkcs8 = Base64.getMimeDecoder().decode(resource("/alibaba/rsa_private_key.txt").trim());
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        privateKey = rsa.generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
        RSAPrivateCrtKey crt = (RSAPrivateCrtKey) privateKey;
        publicKey = Base64.getEncoder().encodeToString(
                rsa.generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent())).getEncoded());
        deviceKey = MessageDigest.getInstance("SHA-256").digest(pkcs8);

        JsonObject data = JsonParser.parseString(resource("/alibaba/apps.json")).getAsJsonObject();
        for (JsonElement app : data.getAsJsonArray("apps")) {
            apps.put(app.getAsJsonObject().get("appKey").getAsString(), app.getAsJsonObject().get("appId").getAsInt());
        }
        resources = data.getAsJsonArray("resources");
    }

    static void register(Backend backend) {
        final AlibabaApi api;
        try {
            api = new AlibabaApi();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("alibaba stand-in data", e);
        }
        backend.rawRoute("/mconfig", (exchange, store) -> api.answer(exchange, JSON, () -> api.config(exchange)));
        backend.rawRoute("/msid", (exchange, store) -> api.answer(exchange, JSON, () -> api.sid(exchange, store)));
        backend.rawRoute("/g", (exchange, store) -> api.answer(exchange, "application/octet-stream", () -> api.gateway(exchange, store)));
    }

    private interface Handler {
        byte[] handle() throws Refusal, IOException;
    }

    private void answer(HttpExchange exchange, String type, Handler handler) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Refusal(405, "POST only");
            }
            Backend.send(exchange, 200, type, handler.handle());
        } catch (Refusal r) {
            Backend.send(exchange, r.code, TEXT, r.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- mobile config ----

    private byte[] config(HttpExchange exchange) throws Refusal, IOException {
        Map<String, String> form = form(exchange);
        String sign = form.remove("sign");
        if (sign == null || !sign.equals(sign(form))) {
            throw new Refusal(400, "bad signature");
        }
        String appKey = form.get("appKey");
        Integer appId = apps.get(appKey);
        if (appId == null) {
            throw new Refusal(403, "unknown appKey");
        }
        if (!"all".equals(form.get("type"))) {
            throw new Refusal(400, "unknown config type: " + form.get("type"));
        }
        if (!PLATFORM_ID.equals(form.get("platformId"))) {
            throw new Refusal(400, "unknown platform: " + form.get("platformId"));
        }
        String utdid = form.get("utdid");
        if (utdid == null || utdid.isEmpty()) {
            throw new Refusal(400, "utdid missing");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("appId", appId);
        answer.addProperty("publicKey", publicKey);
        answer.addProperty("deviceId", deviceId(appKey, utdid));
        return bytes(answer.toString());
    }

    /** the signature SignUtil puts on a request: MD5 hex of the sorted "name=value&..." */
    private static String sign(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes(text.toString())));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 16 hex characters from app key and utdid, then 16 of their check */
    private String deviceId(String appKey, String utdid) {
        try {
            String part = hex(MessageDigest.getInstance("SHA-256").digest(bytes(appKey + "\n" + utdid))).substring(0, 16);
            return part + deviceCheck(appKey, part);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean knownDevice(String appKey, String deviceId) {
        return deviceId != null && deviceId.length() == 32
                && MessageDigest.isEqual(bytes(deviceId.substring(16)), bytes(deviceCheck(appKey, deviceId.substring(0, 16))));
    }

    private String deviceCheck(String appKey, String part) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(deviceKey, "HmacSHA256"));
            return hex(mac.doFinal(bytes(appKey + "\n" + part))).substring(0, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- sid ----

    private byte[] sid(HttpExchange exchange, Store store) throws Refusal, IOException {
        Map<String, String> form = form(exchange);
        if (form.get("seedKey") == null || form.get("data") == null) {
            throw new Refusal(400, "seedKey and data required");
        }
        byte[] seed;
        JsonObject data;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            seed = rsa.doFinal(Base64.getDecoder().decode(form.get("seedKey")));
            byte[] plain = aes(Cipher.DECRYPT_MODE, seed, Base64.getDecoder().decode(form.get("data")));
            data = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Refusal(400, "cannot decrypt: " + e.getMessage());
        }
        String appKey = Store.str(data, "appKey");
        String deviceId = Store.str(data, "deviceId");
        if (!"sid".equals(Store.str(data, "type"))) {
            throw new Refusal(400, "unknown request type");
        }
        if (!apps.containsKey(appKey)) {
            throw new Refusal(403, "unknown appKey");
        }
        if (!knownDevice(appKey, deviceId)) {
            throw new Refusal(403, "unknown deviceId");
        }
        if (!PLATFORM_ID.equals(Store.str(data, "platformId"))) {
            throw new Refusal(400, "unknown platform");
        }
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        String sid = hex(raw);
        JsonObject row = new JsonObject();
        row.addProperty("sid", sid);
        row.addProperty("appKey", appKey);
        row.addProperty("appId", apps.get(appKey));
        row.addProperty("deviceId", deviceId);
        row.addProperty("issued", System.currentTimeMillis());
        store.table("mobileSids").add(row);

        JsonObject answer = new JsonObject();
        try {
            answer.addProperty("sid", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, seed, sid.getBytes(StandardCharsets.ISO_8859_1))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return bytes(answer.toString());
    }

    /** AES/CBC/PKCS5Padding with the IV in front, as RsaHelper writes payloads */
    private byte[] aes(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        if (mode == Cipher.DECRYPT_MODE) {
            if (data.length < 32) {
                throw new GeneralSecurityException("payload too short");
            }
            aes.init(mode, spec, new IvParameterSpec(data, 0, 16));
            return aes.doFinal(data, 16, data.length - 16);
        }
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        aes.init(mode, spec, new IvParameterSpec(iv));
        byte[] body = aes.doFinal(data);
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    // ---- gateway ----

    private byte[] gateway(HttpExchange exchange, Store store) throws Refusal, IOException {
        final String sid = exchange.getRequestHeaders().getFirst("sid");
        JsonObject session = sid == null ? null : store.first("mobileSids", row -> sid.equals(Store.str(row, "sid")));
        if (session == null || System.currentTimeMillis() - session.get("issued").getAsLong() > SID_LIFETIME_MS) {
            throw new Refusal(401, "invalid sid");
        }
        if (!PLATFORM_ID.equals(exchange.getRequestHeaders().getFirst("platformId"))) {
            throw new Refusal(400, "unknown platform");
        }
        byte[] body = Backend.readAll(exchange.getRequestBody());
        ByteBuf buf = ByteBuf.allocate(body.length);
        buf.writeBytes(body);
        buf.flip();
        JsonObject resource;
        Map<String, Object> params;
        boolean byId;
        try {
            byId = buf.readByte() == 1;
            if (byId) {
                long id = ParamCodec.decodeVarint(buf);
                resource = findResource(r -> r.get("resourceId").getAsLong() == id);
            } else {
                String domain = readString(buf);
                String name = readString(buf);
                String version = readString(buf);
                resource = findResource(r -> domain.equals(Store.str(r, "domain"))
                        && name.equals(Store.str(r, "resourceName")) && version.equals(Store.str(r, "version")));
            }
            params = ParamCodec.decodeMap(buf);
        } catch (RuntimeException e) {
            throw new Refusal(400, "malformed request: " + e);
        }
        if (resource == null) {
            throw new Refusal(404, "no such resource");
        }

        JsonObject result;
        if ("tdsFederationToken1".equals(Store.str(resource, "resourceName"))) {
            result = federationToken(params, session, store);
        } else {
            result = failure("resource not served: " + Store.str(resource, "resourceName"));
        }

        byte[] meta = byId ? new byte[0] : bytes(resource.toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ParamCodec.encodeVarint(meta.length));
        out.write(meta);
        out.write(bytes(result.toString()));
        return out.toByteArray();
    }

    private JsonObject findResource(java.util.function.Predicate<JsonObject> filter) {
        for (JsonElement r : resources) {
            if (filter.test(r.getAsJsonObject())) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    /** ParamCodec.encodeString: two-byte big-endian length, then UTF-8 */
    private static String readString(ByteBuf buf) {
        int length = ((buf.readByte() & 0xFF) << 8) | (buf.readByte() & 0xFF);
        byte[] text = new byte[length];
        buf.readBytes(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    /** a fresh STS token for the object store, valid for TOKEN_SECONDS */
    private JsonObject federationToken(Map<String, Object> params, JsonObject session, Store store) {
        Object serviceType = params.get("serviceType");
        if (!"OSS".equals(serviceType)) {
            return failure("service type not enabled for this app: " + serviceType);
        }
        long expiration = System.currentTimeMillis() + TOKEN_SECONDS * 1000L;
        JsonObject row = new JsonObject();
        row.addProperty("securityToken", randomText(48));
        row.addProperty("accessKeyId", "STS." + hex(randomBytes(8)));
        row.addProperty("accessKeySecret", randomText(30));
        row.addProperty("expiration", expiration);
        row.addProperty("appId", session.get("appId").getAsInt());
        row.addProperty("deviceId", Store.str(session, "deviceId"));
        store.table("stsTokens").add(row);

        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("serviceType", "OSS");
        answer.addProperty("accessKeyId", Store.str(row, "accessKeyId"));
        answer.addProperty("accessKeySecret", Store.str(row, "accessKeySecret"));
        answer.addProperty("securityToken", Store.str(row, "securityToken"));
        answer.addProperty("federatedUser", session.get("appId").getAsInt() + ":" + Store.str(session, "deviceId"));
        answer.addProperty("requestId", UUID.randomUUID().toString());
        answer.addProperty("appId", String.valueOf(session.get("appId").getAsInt()));
        answer.addProperty("expiration", expiration);
        answer.addProperty("remainDurationSeconds", TOKEN_SECONDS);
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("errorMessage", message);
        return answer;
    }

    // ---- helpers ----

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(Backend.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(name, value);
        }
        return form;
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private String randomText(int n) {
        return Base64.getEncoder().encodeToString(randomBytes(n));
    }

    private static String hex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String resource(String path) throws IOException {
        InputStream in = AlibabaApi.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("missing " + path);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        }
    }
}
