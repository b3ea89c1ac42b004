/*
 * Stand-in for the backend's task service: sign-ins (type "1"), visits (type "2") and visit plans
 * (type "3"), kept as TaskInfo rows in table "tasks". A task with a point (relatedUserId) takes
 * the point's name from table "points"; a visit or plan that gets finished (status 2) counts
 * towards the point's taskNum. Times are kept as the app sends them (epoch millis).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stub.backend.Backend.ApiError;

public final class TaskApi {

    private static final String TABLE = "tasks";
    private static final String TYPE_SIGN = "1";
    private static final String TYPE_VISIT = "2";
    private static final String TYPE_PLAN = "3";
    private static final int STATUS_WAITING = 0;
    private static final int STATUS_SIGNED_IN = 1;
    private static final int STATUS_DONE = 2;
    /** Page size when the request names none. */
    private static final int DEFAULT_PAGE_SIZE = 20;

    private TaskApi() {
    }

    static void register(Backend backend) {
        backend.route("/api/task/create", TaskApi::create);
        backend.route("/api/task/update", TaskApi::update);
        backend.route("/api/task/list", TaskApi::list);
        backend.route("/api/task/query", TaskApi::query);
    }

    /** TaskCreateRequest → a new task; answers its id. */
    private static JsonObject create(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        String adminId = Store.str(user, "belongTo");
        JsonObject task = taskInfo(request).deepCopy();
        task.remove("id");

        String type = Store.str(task, "type");
        if (!TYPE_SIGN.equals(type) && !TYPE_VISIT.equals(type) && !TYPE_PLAN.equals(type)) {
            throw new ApiError("任务类型错误");
        }
        if (!task.has("status") || task.get("status").isJsonNull()) {
            task.addProperty("status", TYPE_SIGN.equals(type) ? STATUS_SIGNED_IN
                    : TYPE_VISIT.equals(type) ? STATUS_DONE : STATUS_WAITING);
        }
        int status = task.get("status").getAsInt();
        long now = System.currentTimeMillis();

        task.addProperty("belongto", adminId);
        if (isEmpty(Store.str(task, "creatorId"))) {
            task.addProperty("creatorId", Store.str(user, "userId"));
        }
        if (isEmpty(Store.str(task, "creatorName"))) {
            task.addProperty("creatorName", Store.str(user, "realName"));
        }
        if (isEmpty(Store.str(task, "executorId"))) {
            task.addProperty("executorId", Store.str(user, "userId"));
        }
        JsonObject executor = employee(store, adminId, Store.str(task, "executorId"));
        task.addProperty("executorName", Store.str(executor, "realName"));

        JsonObject point = point(store, adminId, Store.str(task, "relatedUserId"));
        task.addProperty("relatedUserName", Store.str(point, "companyName"));
        if (TYPE_PLAN.equals(type) && isEmpty(Store.str(task, "address"))) {
            task.addProperty("address", pointAddress(point));
        }

        if (Store.millis(task, "addDate") == null) {
            task.addProperty("addDate", now);
        }
        if (Store.millis(task, "startDate") == null) {
            if (TYPE_PLAN.equals(type)) {
                throw new ApiError("请选择计划拜访时间");
            }
            task.addProperty("startDate", now);
        }
        if (TYPE_SIGN.equals(type)) {
            // 一个签到未签退时不能再签到
            final String executorId = Store.str(task, "executorId");
            JsonObject open = store.first(TABLE, row -> TYPE_SIGN.equals(Store.str(row, "type"))
                    && executorId.equals(Store.str(row, "executorId"))
                    && adminId.equals(Store.str(row, "belongto"))
                    && Store.millis(row, "updated") == null);
            if (open != null) {
                throw new ApiError("已签到，请先签退");
            }
        } else if (status == STATUS_DONE) {
            finish(task, point, now);
        }
        int id = store.insert(TABLE, "id", task);
        return Backend.ok(id);
    }

    /** TaskCreateRequest → changes the task with taskInfo.id; answers its id. */
    private static JsonObject update(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        String adminId = Store.str(user, "belongTo");
        JsonObject changes = taskInfo(request).deepCopy();
        JsonObject task = find(store, adminId, changes.get("id"));
        String userId = Store.str(user, "userId");
        if (!userId.equals(Store.str(task, "executorId")) && !userId.equals(Store.str(task, "creatorId"))) {
            throw new ApiError("无权修改该任务");
        }
        boolean wasDone = task.has("status") && !task.get("status").isJsonNull()
                && task.get("status").getAsInt() == STATUS_DONE;

        // id, type, company and the people stay as created
        changes.remove("id");
        changes.remove("type");
        changes.remove("belongto");
        changes.remove("creatorId");
        changes.remove("creatorName");
        changes.remove("executorId");
        changes.remove("executorName");
        changes.remove("relatedUserName");

        String type = Store.str(task, "type");
        // the changes go onto a copy first, so a refused update leaves the task as it was
        JsonObject changed = task.deepCopy();
        String pointId = Store.str(changes, "relatedUserId");
        JsonObject point;
        if (!isEmpty(pointId) && !pointId.equals(Store.str(task, "relatedUserId"))) {
            point = point(store, adminId, pointId);
            changed.addProperty("relatedUserName", Store.str(point, "companyName"));
            if (TYPE_PLAN.equals(type) && isEmpty(Store.str(changes, "address"))) {
                changes.addProperty("address", pointAddress(point));
            }
        } else {
            changes.remove("relatedUserId");
            final String oldPointId = Store.str(task, "relatedUserId");
            point = oldPointId == null ? null : store.first("points", row -> oldPointId.equals(Store.str(row, "userId"))
                    && adminId.equals(Store.str(row, "belongTo")));
        }
        Store.merge(changed, changes);

        long now = System.currentTimeMillis();
        // 签到只在签退时记下 updated（签退时间）
        if (Store.millis(changes, "updated") == null && !TYPE_SIGN.equals(type)) {
            changed.addProperty("updated", now);
        }
        boolean finishing = !TYPE_SIGN.equals(type) && !wasDone && changed.has("status")
                && changed.get("status").getAsInt() == STATUS_DONE;
        if (finishing) {
            finish(changed, point, now);
        }
        Store.merge(task, changed);
        return Backend.ok(task.get("id").getAsInt());
    }

    /** TaskListRequest → the caller's tasks, newest start time first, as Page<TaskInfo>. */
    private static JsonObject list(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        final String adminId = Store.str(user, "belongTo");
        final String userId = Store.str(user, "userId");
        final String type = Store.str(request, "type");
        final List<String> types = new ArrayList<>();
        if (request.has("typeList") && request.get("typeList").isJsonArray()) {
            for (JsonElement e : request.getAsJsonArray("typeList")) {
                types.add(e.getAsString());
            }
        }
        final Integer status = request.has("status") && !request.get("status").isJsonNull()
                ? request.get("status").getAsInt() : null;
        final String pointId = Store.str(request, "relatedUserId");
        final Long from = Store.millis(request, "startDateStart");
        final Long to = Store.millis(request, "startDateEnd");

        List<JsonObject> found = store.rows(TABLE, row -> {
            if (!adminId.equals(Store.str(row, "belongto")) || !userId.equals(Store.str(row, "executorId"))) {
                return false;
            }
            String rowType = Store.str(row, "type");
            if (!isEmpty(type) && !type.equals(rowType)) {
                return false;
            }
            if (!types.isEmpty() && !types.contains(rowType)) {
                return false;
            }
            if (status != null && (!row.has("status") || row.get("status").getAsInt() != status)) {
                return false;
            }
            if (!isEmpty(pointId) && !pointId.equals(Store.str(row, "relatedUserId"))) {
                return false;
            }
            Long start = Store.millis(row, "startDate");
            if ((from != null || to != null) && start == null) {
                return false;
            }
            return (from == null || start >= from) && (to == null || start <= to);
        });
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                Long ta = Store.millis(a, "startDate");
                Long tb = Store.millis(b, "startDate");
                int byTime = Long.compare(tb == null ? 0 : tb, ta == null ? 0 : ta);
                return byTime != 0 ? byTime : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
            }
        });

        int page = request.has("page") && !request.get("page").isJsonNull() ? request.get("page").getAsInt() : 0;
        int size = request.has("size") && !request.get("size").isJsonNull() ? request.get("size").getAsInt() : DEFAULT_PAGE_SIZE;
        if (page < 0 || size <= 0) {
            throw new ApiError("分页参数错误");
        }
        long total = found.size();
        long first = (long) page * size;
        JsonArray content = new JsonArray();
        for (long i = first; i < total && i < first + size; i++) {
            content.add(found.get((int) i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("totalElements", total);
        data.addProperty("totalPages", (int) ((total + size - 1) / size));
        data.addProperty("number", page);
        return Backend.ok(data);
    }

    /** TaskQueryRequest → the task with that id in the caller's company. */
    private static JsonObject query(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        return Backend.ok(find(store, Store.str(user, "belongTo"), request.get("id")).deepCopy());
    }

    private static JsonObject taskInfo(JsonObject request) throws ApiError {
        JsonElement info = request.get("taskInfo");
        if (info == null || !info.isJsonObject()) {
            throw new ApiError("缺少任务信息");
        }
        return info.getAsJsonObject();
    }

    private static JsonObject find(Store store, final String adminId, JsonElement id) throws ApiError {
        if (id == null || id.isJsonNull()) {
            throw new ApiError("缺少任务ID");
        }
        final int taskId = id.getAsInt();
        JsonObject task = store.first(TABLE, row -> row.get("id").getAsInt() == taskId
                && adminId.equals(Store.str(row, "belongto")));
        if (task == null) {
            throw new ApiError("任务不存在");
        }
        return task;
    }

    /** The company's point with that userId; a task must name one (seeded sign rows may not). */
    private static JsonObject point(Store store, final String adminId, final String pointId) throws ApiError {
        if (isEmpty(pointId)) {
            throw new ApiError("请选择网点");
        }
        JsonObject point = store.first("points", row -> pointId.equals(Store.str(row, "userId"))
                && adminId.equals(Store.str(row, "belongTo")));
        if (point == null) {
            throw new ApiError("网点不存在");
        }
        return point;
    }

    private static JsonObject employee(Store store, final String adminId, final String userId) throws ApiError {
        JsonObject employee = store.first("users", row -> userId.equals(Store.str(row, "userId"))
                && adminId.equals(Store.str(row, "belongTo")));
        if (employee == null) {
            throw new ApiError("执行人不存在");
        }
        return employee;
    }

    private static String pointAddress(JsonObject point) {
        StringBuilder address = new StringBuilder();
        for (String field : new String[]{"province", "city", "area", "addressDetail"}) {
            String part = Store.str(point, field);
            // 直辖市的省、市同名，只写一次
            if (!isEmpty(part) && address.indexOf(part) < 0) {
                address.append(part);
            }
        }
        return address.toString();
    }

    /** A visit or plan is done: it needs a summary, gets its finish time, and counts for the point. */
    private static void finish(JsonObject task, JsonObject point, long now) throws ApiError {
        if (isEmpty(Store.str(task, "summary"))) {
            throw new ApiError("请填写拜访小结");
        }
        if (Store.millis(task, "dueDate") == null) {
            task.addProperty("dueDate", now);
        }
        if (Store.millis(task, "updated") == null) {
            task.addProperty("updated", now);
        }
        if (point != null) {
            int visits = point.has("taskNum") && !point.get("taskNum").isJsonNull() ? point.get("taskNum").getAsInt() : 0;
            point.addProperty("taskNum", visits + 1);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
