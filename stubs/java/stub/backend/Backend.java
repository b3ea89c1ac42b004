/*
 * Stand-in for the app's backend servers (the API hosts in AppConfig and the other fixed hosts the
 * app names). A small HTTP server on a loopback port that answers the paths of the API whatever host
 * the app named, computing each answer from an in-memory store seeded from backend/seed.json.
 * Start it with `Backend.start(port)`; the app reaches it through the system property `shine.server`.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Backend {

    /** One API path: takes the posted JSON (empty object when none) and answers JSON. */
    public interface Route {
        JsonObject handle(JsonObject request, Store store) throws ApiError;
    }

    /** A wrong input: answered with status -1 (or the given status) and the message. */
    public static class ApiError extends Exception {
        public final int status;

        public ApiError(String message) {
            this(-1, message);
        }

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A path whose answer is raw bytes (object store, gateway): gets the exchange itself. */
    public interface RawRoute {
        void handle(HttpExchange exchange, Store store) throws IOException;
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, RawRoute> rawRoutes = new HashMap<>();
    private final Store store;
    private final HttpServer server;

    private Backend(int port) throws IOException {
        store = Store.seeded();
        // each area registers its paths here
        AccountApi.register(this);
        AlibabaApi.register(this);
        ObjectStoreApi.register(this);
        ReportApi.register(this);
        MessageApi.register(this);
        TaskApi.register(this);
        PointApi.register(this);
        OrderApi.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Raw routes match the path itself or any path under it ending in "/". */
    public void rawRoute(String pathPrefix, RawRoute route) {
        rawRoutes.put(pathPrefix, route);
    }

    /** Success answer: status 1 with the data. */
    public static JsonObject ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("message", "success");
        if (data != null) {
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        for (Map.Entry<String, RawRoute> raw : rawRoutes.entrySet()) {
            if (path.equals(raw.getKey()) || (raw.getKey().endsWith("/") && path.startsWith(raw.getKey()))) {
                synchronized (store) {
                    raw.getValue().handle(exchange, store);
                }
                return;
            }
        }
        Route route = routes.get(path);
        JsonObject answer;
        int code = 200;
        if (route == null) {
            code = 404;
            answer = error(-1, "no such path: " + path);
        } else {
            try {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                // the app sends the user's token as a header; routes read it as "token"
                String token = exchange.getRequestHeaders().getFirst("token");
                if (token != null && !request.has("token")) {
                    request.addProperty("token", token);
                }
                synchronized (store) {
                    answer = route.handle(request, store);
                }
            } catch (ApiError e) {
                answer = error(e.status, e.getMessage());
            } catch (RuntimeException e) {
                answer = error(-1, "bad request: " + e);
            }
        }
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in alone: `Backend [port]`. */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + backend.url());
    }
}
