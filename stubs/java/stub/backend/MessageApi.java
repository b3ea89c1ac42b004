/*
 * Stand-in for the backend's message centre: the signed-in user's inbox (table "messages": id,
 * belongTo = company, receiverId = user, title, content, reveiceDatetime, receivestatus
 * 0 unread / 1 read / 2 deleted), paged newest first, marking messages read, and the unread count.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend.ApiError;

public final class MessageApi {

    private static final int UNREAD = 0;
    private static final int READ = 1;

    /** Page size when the request names none. */
    private static final int DEFAULT_SIZE = 10;

    private MessageApi() {
    }

    static void register(Backend backend) {
        backend.route("/api/user/message/list", MessageApi::list);
        backend.route("/api/user/message/read", MessageApi::read);
        backend.route("/api/user/message/count", MessageApi::count);
    }

    /** MessageListRequest: page (0-based), size, begin, end → Page of messages, newest first. */
    private static JsonObject list(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        int page = intOr(request, "page", 0);
        int size = intOr(request, "size", DEFAULT_SIZE);
        if (page < 0 || size <= 0) {
            throw new ApiError("分页参数不正确");
        }
        final Long begin = Store.millis(request, "begin");
        final Long end = Store.millis(request, "end");
        if (begin != null && end != null && end < begin) {
            throw new ApiError("结束时间不能早于开始时间");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : userMessages(store, user)) {
            Long time = Store.millis(message, "reveiceDatetime");
            if ((begin == null || (time != null && time >= begin)) && (end == null || (time != null && time <= end))) {
                found.add(message);
            }
        }
        found.sort((a, b) -> {
            long ta = timeOf(a);
            long tb = timeOf(b);
            return ta != tb ? Long.compare(tb, ta) : Long.compare(idOf(b), idOf(a));
        });
        long from = (long) page * size;
        JsonArray content = new JsonArray();
        for (long i = from; i < found.size() && i < from + size; i++) {
            content.add(view(found.get((int) i)));
        }
        return Backend.ok(page(content, found.size(), (int) ((found.size() + (long) size - 1) / size), page));
    }

    /** MessageReadRequest: ids → those of the user's messages still unread become read. */
    private static JsonObject read(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        JsonElement ids = request.get("ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new ApiError("请选择消息");
        }
        List<JsonObject> mine = userMessages(store, user);
        List<JsonObject> marked = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject message = null;
            for (JsonObject m : mine) {
                if (!id.isJsonNull() && id.getAsString().equals(Store.str(m, "id"))) {
                    message = m;
                }
            }
            if (message == null) {
                throw new ApiError("消息不存在");
            }
            marked.add(message);
        }
        JsonArray content = new JsonArray();
        for (JsonObject message : marked) {
            if (intOr(message, "receivestatus", UNREAD) == UNREAD) {
                message.addProperty("receivestatus", READ);
            }
            content.add(view(message));
        }
        return Backend.ok(page(content, marked.size(), 1, 0));
    }

    /** MessageCountRequest: userId, adminId → the number of the user's unread messages received by now. */
    private static JsonObject count(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        long now = System.currentTimeMillis();
        int unread = 0;
        for (JsonObject message : userMessages(store, user)) {
            Long time = Store.millis(message, "reveiceDatetime");
            if (intOr(message, "receivestatus", UNREAD) == UNREAD && time != null && time <= now) {
                unread++;
            }
        }
        return Backend.ok(unread);
    }

    private static List<JsonObject> userMessages(Store store, JsonObject user) {
        final String userId = Store.str(user, "userId");
        final String adminId = Store.str(user, "belongTo");
        return store.rows("messages", m -> userId.equals(Store.str(m, "receiverId"))
                && (Store.str(m, "belongTo") == null || adminId.equals(Store.str(m, "belongTo"))));
    }

    /** A message as the app's Message bean reads it. */
    private static JsonObject view(JsonObject message) {
        JsonObject view = new JsonObject();
        String[] fields = {"id", "title", "content", "reveiceDatetime", "receivestatus"};
        for (String field : fields) {
            if (message.has(field)) {
                view.add(field, message.get(field));
            }
        }
        return view;
    }

    private static JsonObject page(JsonArray content, long total, int totalPages, int number) {
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("totalElements", total);
        page.addProperty("totalPages", totalPages);
        page.addProperty("number", number);
        return page;
    }

    private static long timeOf(JsonObject message) {
        Long time = Store.millis(message, "reveiceDatetime");
        return time == null ? Long.MIN_VALUE : time;
    }

    private static long idOf(JsonObject message) {
        JsonElement id = message.get("id");
        try {
            return id == null || id.isJsonNull() ? 0 : id.getAsLong();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intOr(JsonObject o, String field, int fallback) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }
}
