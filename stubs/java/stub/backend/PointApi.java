/*
 * Stand-in for the backend's point service: the stores (points) of a company, potential ones
 * (userType "0") and members (userType "4"), kept in table "points" with the company's adminId in
 * "belongTo"; their levels (table "levels"), the dictionaries (table "dicts") and a point's last
 * order (table "orders"). A point's orderNum and lastOrderTime are counted from its orders and its
 * taskNum from its finished visits (table "tasks", status 2) each time it is answered.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import stub.backend.Backend.ApiError;

public final class PointApi {

    /** userType of a potential point and of a member. */
    private static final String POTENTIAL = "0";
    private static final String MEMBER = "4";

    /** The mobile format the app checks on the point forms. */
    private static final Pattern MOBILE = Pattern.compile("^1[34578]\\d{9}$");

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final double EARTH_RADIUS_M = 6371000d;

    /** The point fields a caller may set on /addQ and /update (coordinates handled apart). */
    private static final String[] EDITABLE = {"companyName", "realName", "contactMan", "mobile", "telNumber",
            "email", "qq", "province", "city", "area", "addressDetail", "levelId", "salesRegion", "manageType",
            "businessType", "remark", "pointJsoninfo"};

    private PointApi() {
    }

    static void register(Backend backend) {
        backend.route("/api/point/addQ", PointApi::add);
        backend.route("/api/point/update", PointApi::update);
        backend.route("/api/point/list", PointApi::list);
        backend.route("/api/point/query", PointApi::query);
        backend.route("/api/point/levels", PointApi::levels);
        backend.route("/api/point/q2p", PointApi::toMember);
        backend.route("/api/dict/list", PointApi::dicts);
        backend.route("/api/order/buyer/pointLastOrder", PointApi::lastOrder);
    }

    /** PointAddRequest: pointUser → a new potential point of the caller's company, answered as data. */
    private static JsonObject add(JsonObject request, Store store) throws ApiError {
        JsonObject caller = caller(store, request);
        JsonObject given = pointOf(request);
        String companyName = Store.str(given, "companyName");
        if (isEmpty(companyName)) {
            throw new ApiError("请输入网点名称");
        }
        checkMobile(Store.str(given, "mobile"), true);
        Double latitude = number(given, "latitude");
        Double longitude = number(given, "longitude");
        if (!validLocation(latitude, longitude)) {
            throw new ApiError("请先定位网点位置");
        }
        JsonObject point = new JsonObject();
        point.addProperty("belongTo", Store.str(caller, "belongTo"));
        point.addProperty("nickName", "");
        point.addProperty("regNickName", Store.str(caller, "nickName"));
        copyEditable(store, given, point);
        point.addProperty("latitude", latitude);
        point.addProperty("longitude", longitude);
        point.addProperty("userType", POTENTIAL);
        point.addProperty("regTime", format(System.currentTimeMillis()));
        if (!point.has("pointJsoninfo")) {
            point.add("pointJsoninfo", new JsonObject());
        }
        String id = String.valueOf(store.insert("points", "userId", point));
        point.addProperty("userId", id);
        return Backend.ok(answer(store, point));
    }

    /**
     * PointAddRequest: pointUser (its userId names the point) → its editable fields replaced by
     * the given ones; the coordinates only when updateLocation is true. The point as data.
     */
    private static JsonObject update(JsonObject request, Store store) throws ApiError {
        JsonObject caller = caller(store, request);
        JsonObject given = pointOf(request);
        JsonObject point = point(store, caller, Store.str(given, "userId"));
        if (given.has("companyName") && isEmpty(Store.str(given, "companyName"))) {
            throw new ApiError("请输入网点名称");
        }
        checkMobile(Store.str(given, "mobile"), false);
        boolean updateLocation = request.has("updateLocation") && request.get("updateLocation").getAsBoolean();
        Double latitude = number(given, "latitude");
        Double longitude = number(given, "longitude");
        if (updateLocation && !validLocation(latitude, longitude)) {
            throw new ApiError("网点位置无效");
        }
        copyEditable(store, given, point);
        if (updateLocation) {
            point.addProperty("latitude", latitude);
            point.addProperty("longitude", longitude);
        }
        return Backend.ok(answer(store, point));
    }

    /**
     * PointListRequest / PointLastOrderRequest: the caller's company's points filtered by
     * userTypeList, userLevelId, mapMarkFlag ("1" marked, "0" not), regBeginTime/regEndTime,
     * companyName (part of it), the radius (metres) around latitude/longitude, and
     * lastOrderBeginTime/lastOrderEndTime; one page (page from 0, size; no size = all) of Page<PointUser>.
     * With coordinates each row carries its distance and the rows come nearest first, else newest first.
     */
    private static JsonObject list(JsonObject request, Store store) throws ApiError {
        final String company = Store.str(caller(store, request), "belongTo");
        Set<String> userTypes = null;
        if (request.has("userTypeList") && request.get("userTypeList").isJsonArray()) {
            userTypes = new HashSet<>();
            for (JsonElement type : request.getAsJsonArray("userTypeList")) {
                userTypes.add(type.getAsString());
            }
        }
        String levelId = Store.str(request, "userLevelId");
        String markFlag = Store.str(request, "mapMarkFlag");
        String name = Store.str(request, "companyName");
        Long regBegin = Store.millis(request, "regBeginTime");
        Long regEnd = endOfDay(request, "regEndTime");
        Long orderBegin = Store.millis(request, "lastOrderBeginTime");
        Long orderEnd = Store.millis(request, "lastOrderEndTime");
        Double latitude = number(request, "latitude");
        Double longitude = number(request, "longitude");
        // the point list in select mode sends 0,0 before any fix: no position then
        boolean near = validLocation(latitude, longitude);
        Double radius = number(request, "radius");

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : store.rows("points", r -> company.equals(Store.str(r, "belongTo")))) {
            JsonObject point = answer(store, row);
            if (userTypes != null && !userTypes.isEmpty() && !userTypes.contains(Store.str(point, "userType"))) {
                continue;
            }
            if (!isEmpty(levelId) && !levelId.equals(Store.str(point, "levelId"))) {
                continue;
            }
            boolean marked = validLocation(number(point, "latitude"), number(point, "longitude"));
            if (!isEmpty(markFlag) && marked != "1".equals(markFlag)) {
                continue;
            }
            if (!isEmpty(name) && !contains(Store.str(point, "companyName"), name.trim())) {
                continue;
            }
            Long regTime = Store.millis(point, "regTime");
            if ((regBegin != null || regEnd != null) && (regTime == null
                    || (regBegin != null && regTime < regBegin) || (regEnd != null && regTime >= regEnd))) {
                continue;
            }
            Long orderTime = Store.millis(point, "lastOrderTime");
            if ((orderBegin != null || orderEnd != null) && (orderTime == null
                    || (orderBegin != null && orderTime < orderBegin) || (orderEnd != null && orderTime > orderEnd))) {
                continue;
            }
            if (near) {
                if (marked) {
                    double distance = distance(latitude, longitude, number(point, "latitude"), number(point, "longitude"));
                    if (radius != null && radius > 0 && distance > radius) {
                        continue;
                    }
                    point.addProperty("distance", Math.round(distance * 10) / 10d);
                } else if (radius != null && radius > 0) {
                    continue;
                }
            }
            found.add(point);
        }
        if (near) {
            found.sort(Comparator.comparing((JsonObject p) -> number(p, "distance"),
                    Comparator.nullsLast(Comparator.<Double>naturalOrder())));
        } else {
            found.sort(Comparator.comparing((JsonObject p) -> Store.millis(p, "regTime"),
                    Comparator.nullsLast(Comparator.<Long>reverseOrder())));
        }
        return Backend.ok(page(found, request));
    }

    /** PointDetailRequest: pointUserId → the point as data. */
    private static JsonObject query(JsonObject request, Store store) throws ApiError {
        JsonObject point = point(store, caller(store, request), Store.str(request, "pointUserId"));
        return Backend.ok(answer(store, point));
    }

    /** LevelRequest → the point levels (levelId, levelName) as data. */
    private static JsonObject levels(JsonObject request, Store store) throws ApiError {
        caller(store, request);
        JsonArray levels = new JsonArray();
        for (JsonElement level : store.table("levels")) {
            levels.add(level.deepCopy());
        }
        return Backend.ok(levels);
    }

    /**
     * PointUserRequest: pointUserId, nickName (the member's user name), password (encrypted),
     * contactMan and mobile (when given) → the potential point becomes a member (userType 4).
     */
    private static JsonObject toMember(JsonObject request, Store store) throws ApiError {
        JsonObject caller = caller(store, request);
        String pointUserId = Store.str(request, "pointUserId");
        if (isEmpty(pointUserId)) {
            throw new ApiError("请选择要注册的网点");
        }
        final JsonObject point = point(store, caller, pointUserId);
        if (MEMBER.equals(Store.str(point, "userType"))) {
            throw new ApiError("该网点已是会员");
        }
        final String nickName = trimmed(Store.str(request, "nickName"));
        if (isEmpty(nickName)) {
            throw new ApiError("请输入用户名");
        }
        final String company = Store.str(point, "belongTo");
        if (store.first("points", row -> row != point && company.equals(Store.str(row, "belongTo"))
                && nickName.equals(Store.str(row, "nickName"))) != null) {
            throw new ApiError("用户名已存在");
        }
        String encrypted = Store.str(request, "password");
        if (isEmpty(encrypted)) {
            throw new ApiError("请输入密码");
        }
        String password = AccountApi.decrypt(encrypted);
        if (password.isEmpty()) {
            throw new ApiError("请输入密码");
        }
        String mobile = trimmed(Store.str(request, "mobile"));
        checkMobile(mobile, false);
        String contactMan = trimmed(Store.str(request, "contactMan"));
        point.addProperty("nickName", nickName);
        point.addProperty("password", password);
        if (!isEmpty(mobile)) {
            point.addProperty("mobile", mobile);
        }
        if (!isEmpty(contactMan)) {
            point.addProperty("contactMan", contactMan);
        }
        point.addProperty("userType", MEMBER);
        return Backend.ok(answer(store, point));
    }

    /** DictListRequest: type (the EnumQmDictTabType name) → its entries (dname, dvalue) as data. */
    private static JsonObject dicts(JsonObject request, Store store) throws ApiError {
        caller(store, request);
        final String type = Store.str(request, "type");
        if (isEmpty(type)) {
            throw new ApiError("缺少字典类型");
        }
        JsonArray entries = new JsonArray();
        for (JsonObject row : store.rows("dicts", r -> type.equals(Store.str(r, "type")))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("dname", Store.str(row, "dname"));
            entry.addProperty("dvalue", Store.str(row, "dvalue"));
            entries.add(entry);
        }
        return Backend.ok(entries);
    }

    /**
     * PointDetailRequest: pointUserId → the point's latest order (by ctime) as data, none when it
     * has no order, and the server's time as nowTime (epoch millis).
     */
    private static JsonObject lastOrder(JsonObject request, Store store) throws ApiError {
        JsonObject point = point(store, caller(store, request), Store.str(request, "pointUserId"));
        JsonObject last = null;
        for (JsonObject order : orders(store, Store.str(point, "userId"))) {
            Long time = Store.millis(order, "ctime");
            if (time != null && (last == null || time > Store.millis(last, "ctime"))) {
                last = order;
            }
        }
        JsonObject answer = Backend.ok(last == null ? null : last.deepCopy());
        answer.addProperty("nowTime", System.currentTimeMillis());
        return answer;
    }

    /**
     * The signed-in caller (a "users" row). Requests carry userId; the order query's point picker
     * sends only adminId, so then the token header names the user.
     */
    private static JsonObject caller(Store store, JsonObject request) throws ApiError {
        if (!isEmpty(Store.str(request, "userId"))) {
            return AccountApi.user(store, request);
        }
        final String token = Store.str(request, "token");
        final String adminId = Store.str(request, "adminId");
        if (isEmpty(token)) {
            throw new ApiError("缺少用户ID");
        }
        JsonObject user = store.first("users", row -> token.equals(Store.str(row, "token"))
                && (isEmpty(adminId) || adminId.equals(Store.str(row, "belongTo"))));
        if (user == null) {
            throw new ApiError(AccountApi.STATUS_BAD_TOKEN, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The stored point with the id, when it belongs to the caller's company. */
    private static JsonObject point(Store store, JsonObject caller, final String id) throws ApiError {
        if (isEmpty(id)) {
            throw new ApiError("缺少网点ID");
        }
        final String company = Store.str(caller, "belongTo");
        JsonObject point = store.first("points", row -> id.equals(Store.str(row, "userId"))
                && company != null && company.equals(Store.str(row, "belongTo")));
        if (point == null) {
            throw new ApiError("网点不存在");
        }
        return point;
    }

    private static JsonObject pointOf(JsonObject request) throws ApiError {
        JsonElement point = request.get("pointUser");
        if (point == null || !point.isJsonObject()) {
            throw new ApiError("缺少网点信息");
        }
        return point.getAsJsonObject();
    }

    /** Copies the editable fields that are given; the level must exist and brings its name. */
    private static void copyEditable(Store store, JsonObject given, JsonObject point) throws ApiError {
        final String levelId = Store.str(given, "levelId");
        JsonObject level = null;
        if (!isEmpty(levelId)) {
            level = store.first("levels", row -> levelId.equals(Store.str(row, "levelId")));
            if (level == null) {
                throw new ApiError("网点等级不存在");
            }
        }
        for (String field : EDITABLE) {
            JsonElement value = given.get(field);
            if (value != null && !value.isJsonNull()) {
                point.add(field, value.deepCopy());
            }
        }
        if (level != null) {
            point.addProperty("levelName", Store.str(level, "levelName"));
        }
    }

    /**
     * The point as the app sees it: no password, with its order and visit counts. A point not
     * marked yet reads 0,0 (the screens take 0 as "unmarked" and unbox the coordinates).
     */
    private static JsonObject answer(Store store, JsonObject row) {
        JsonObject point = row.deepCopy();
        point.remove("password");
        if (number(point, "latitude") == null || number(point, "longitude") == null) {
            point.addProperty("latitude", 0d);
            point.addProperty("longitude", 0d);
        }
        final String id = Store.str(row, "userId");
        Long last = null;
        List<JsonObject> orders = orders(store, id);
        for (JsonObject order : orders) {
            Long time = Store.millis(order, "ctime");
            if (time != null && (last == null || time > last)) {
                last = time;
            }
        }
        point.addProperty("orderNum", orders.size());
        if (last == null) {
            point.remove("lastOrderTime");
        } else {
            point.addProperty("lastOrderTime", format(last));
        }
        point.addProperty("taskNum", store.rows("tasks", t -> id.equals(Store.str(t, "relatedUserId"))
                && "2".equals(Store.str(t, "status"))).size());
        return point;
    }

    /** The orders a point placed. */
    private static List<JsonObject> orders(Store store, final String pointId) {
        return store.rows("orders", o -> pointId != null && (pointId.equals(Store.str(o, "pointUserId"))
                || (!o.has("pointUserId") && pointId.equals(Store.str(o, "buyUsercode")))));
    }

    /** Page<PointUser>: content, totalElements, totalPages, number. */
    private static JsonObject page(List<JsonObject> rows, JsonObject request) throws ApiError {
        Double pageValue = number(request, "page");
        Double sizeValue = number(request, "size");
        long number = pageValue == null ? 0 : pageValue.longValue();
        long size = sizeValue == null ? Math.max(rows.size(), 1) : sizeValue.longValue();
        if (number < 0 || size < 1) {
            throw new ApiError("分页参数错误");
        }
        JsonArray content = new JsonArray();
        for (long i = number * size; i < rows.size() && i < (number + 1) * size; i++) {
            content.add(rows.get((int) i));
        }
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("totalElements", rows.size());
        page.addProperty("totalPages", (rows.size() + size - 1) / size);
        page.addProperty("number", number);
        return page;
    }

    /**
     * The end bound of a date filter as an exclusive time: the point manager sends the chosen end
     * day at 00:00:00, which keeps the whole day.
     */
    private static Long endOfDay(JsonObject request, String field) {
        Long end = Store.millis(request, field);
        String text = Store.str(request, field);
        if (end != null && text != null && (text.trim().length() == 10 || text.trim().endsWith("00:00:00"))) {
            end += DAY_MS;
        }
        return end;
    }

    private static void checkMobile(String mobile, boolean required) throws ApiError {
        if (isEmpty(mobile) ? required : !MOBILE.matcher(mobile.trim()).matches()) {
            throw new ApiError("请输入正确的手机号");
        }
    }

    /** A usable (marked) position: both present, in range and neither 0, as the screens judge it. */
    private static boolean validLocation(Double latitude, Double longitude) {
        return latitude != null && longitude != null && latitude != 0 && longitude != 0
                && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180
                && latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE;
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static Double number(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return null;
        }
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String trimmed(String s) {
        return s == null ? null : s.trim();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
