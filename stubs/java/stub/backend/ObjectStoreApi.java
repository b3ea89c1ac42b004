/*
 * Stand-in for the Alibaba object store (OSS) the app uploads photos and voice notes to. Objects
 * are kept in memory, keyed "<bucket>/<key>", and served at /oss/<bucket>/<key>:
 * - PUT stores the body, but only with a security token the gateway stand-in issued (a row of
 *   table "stsTokens": securityToken, expiration in epoch millis) that has not expired; when that
 *   row also records accessKeyId/accessKeySecret, the request's "Authorization: OSS <id>:<signature>"
 *   must match them (signature = Base64(HMAC-SHA1(secret, "PUT\n/<bucket>/<key>"))). Else 403.
 * - GET answers the stored bytes, or 404.
 */
package stub.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ObjectStoreApi {

    private static final String PREFIX = "/oss/";
    private static final String TEXT = "text/plain; charset=utf-8";

    private final Map<String, byte[]> objects = new HashMap<>();

    private ObjectStoreApi() {
    }

    static void register(Backend backend) {
        final ObjectStoreApi api = new ObjectStoreApi();
        backend.rawRoute(PREFIX, api::serve);
    }

    private void serve(HttpExchange exchange, Store store) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
        int slash = name.indexOf('/');
        if (slash <= 0 || slash == name.length() - 1) {
            Backend.send(exchange, 400, TEXT, bytes("expected /oss/<bucket>/<key>"));
            return;
        }
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method)) {
            byte[] body = Backend.readAll(exchange.getRequestBody());
            String refusal = checkCredentials(exchange, store, name);
            if (refusal != null) {
                Backend.send(exchange, 403, TEXT, bytes(refusal));
                return;
            }
            objects.put(name, body);
            Backend.send(exchange, 200, TEXT, new byte[0]);
        } else if ("GET".equals(method)) {
            byte[] data = objects.get(name);
            if (data == null) {
                Backend.send(exchange, 404, TEXT, bytes("no such object: " + name));
            } else {
                Backend.send(exchange, 200, "application/octet-stream", data);
            }
        } else {
            Backend.send(exchange, 405, TEXT, bytes("method not allowed: " + method));
        }
    }

    /** Null when the upload may go ahead, else why it is refused. */
    private static String checkCredentials(HttpExchange exchange, Store store, String name) {
        final String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
        if (token == null || token.isEmpty()) {
            return "missing security token";
        }
        JsonObject issued = store.first("stsTokens", row -> token.equals(Store.str(row, "securityToken")));
        if (issued == null) {
            return "unknown security token";
        }
        if (!issued.has("expiration") || issued.get("expiration").getAsLong() <= System.currentTimeMillis()) {
            return "security token expired";
        }
        String keyId = Store.str(issued, "accessKeyId");
        String secret = Store.str(issued, "accessKeySecret");
        if (keyId != null && secret != null) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String expected = "OSS " + keyId + ":" + sign(secret, "PUT\n/" + name);
            if (authorization == null || !MessageDigest.isEqual(bytes(expected), bytes(authorization))) {
                return "signature does not match";
            }
        }
        return null;
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(bytes(secret), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(bytes(text)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
