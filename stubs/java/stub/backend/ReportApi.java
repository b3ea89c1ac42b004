/*
 * Stand-in for the backend's report service: the home dashboard's day figures and the data screens'
 * week charts and previews, counted from the stored tasks, points and orders.
 * Visits are the signed-in user's (executor) tasks: a plan (type "3") still waiting (status 0) counts
 * as not visited on its planned day; a visit (type "2" or "3") done (status 2) counts as visited on
 * the day it was done. Points and orders are the user's company's: potential points have userType
 * "0", every other type is a member (released) point; an order counts on its ctime day with its
 * totalTradeFee. Days and weeks (Monday to Sunday) are in local time.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.backend.Backend.ApiError;

public final class ReportApi {

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /** The longest range a per-day report answers. */
    private static final int MAX_DAYS = 366;

    private ReportApi() {
    }

    static void register(Backend backend) {
        backend.route("/api/report/day/task", ReportApi::dayTask);
        backend.route("/api/report/previewPoint", ReportApi::previewPoint);
        backend.route("/api/report/day/order", ReportApi::dayOrder);
        backend.route("/api/report/weekOfOrder", ReportApi::weekOfOrder);
        backend.route("/api/report/orderPreview", ReportApi::orderPreview);
        backend.route("/api/report/weekOfPoint", ReportApi::weekOfPoint);
        backend.route("/api/report/weekOfTask", ReportApi::weekOfTask);
        backend.route("/api/report/previewTask", ReportApi::previewTask);
    }

    /** DayRequest: startDate, endDate → DayTaskReport (planCount, visitedCount, noVisitCount). */
    private static JsonObject dayTask(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        long[] range = range(request);
        List<JsonObject> tasks = userTasks(store, user);
        JsonObject report = new JsonObject();
        report.addProperty("day", day(range[0]));
        report.addProperty("planCount", countPlans(tasks, range[0], range[1]));
        report.addProperty("visitedCount", countVisited(tasks, range[0], range[1]));
        report.addProperty("noVisitCount", countWaiting(tasks, range[0], range[1]));
        return Backend.ok(report);
    }

    /** BaseRequest → PointTotalReport: potential and member point counts, rate = members / all. */
    private static JsonObject previewPoint(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        long potential = 0;
        long release = 0;
        for (JsonObject point : companyPoints(store, user)) {
            if (isPotential(point)) {
                potential++;
            } else {
                release++;
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("day", day(System.currentTimeMillis()));
        report.addProperty("releaseCount", release);
        report.addProperty("potentialCount", potential);
        report.addProperty("rate", release + potential == 0 ? 0.0 : (double) release / (release + potential));
        return Backend.ok(report);
    }

    /** DayRequest: startDate, endDate → DayOrderReport (orderCount, userCount, totalFee). */
    private static JsonObject dayOrder(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        long[] range = range(request);
        OrderSum sum = sumOrders(companyOrders(store, user), range[0], range[1]);
        JsonObject report = new JsonObject();
        report.addProperty("orderCount", sum.orders);
        report.addProperty("userCount", sum.points.size());
        report.addProperty("totalFee", sum.amount);
        return Backend.ok(report);
    }

    /** OrderWeekRequest: startDate, endDate → one OrderWeekReport (orderCount, pointCount) a day. */
    private static JsonObject weekOfOrder(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        long[] range = range(request);
        List<JsonObject> orders = companyOrders(store, user);
        JsonArray days = new JsonArray();
        for (long dayStart : days(range)) {
            OrderSum sum = sumOrders(orders, dayStart, nextDay(dayStart) - 1);
            JsonObject report = new JsonObject();
            report.addProperty("orderCount", sum.orders);
            report.addProperty("pointCount", sum.points.size());
            days.add(report);
        }
        return Backend.ok(days);
    }

    /** OrderPreviewRequest → OrderPerviewReport: day, week, month, all (orderCount, pointCount, amount). */
    private static JsonObject orderPreview(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        List<JsonObject> orders = companyOrders(store, user);
        long now = System.currentTimeMillis();
        JsonObject report = new JsonObject();
        String[] spans = {"day", "week", "month", "all"};
        for (String span : spans) {
            long[] r = span(span, now);
            OrderSum sum = sumOrders(orders, r[0], r[1]);
            JsonObject info = new JsonObject();
            info.addProperty("orderCount", sum.orders);
            info.addProperty("pointCount", sum.points.size());
            info.addProperty("amount", sum.amount);
            report.add(span, info);
        }
        return Backend.ok(report);
    }

    /**
     * PointWeekRequest: startDate, endDate → one PointWeekReport a day: the points added that day,
     * counted as potential or released by their type. The app draws either list by its toggle.
     */
    private static JsonObject weekOfPoint(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        long[] range = range(request);
        List<JsonObject> points = companyPoints(store, user);
        JsonArray days = new JsonArray();
        for (long dayStart : days(range)) {
            long dayEnd = nextDay(dayStart) - 1;
            long potential = 0;
            long release = 0;
            for (JsonObject point : points) {
                if (within(Store.millis(point, "regTime"), dayStart, dayEnd)) {
                    if (isPotential(point)) {
                        potential++;
                    } else {
                        release++;
                    }
                }
            }
            JsonObject report = new JsonObject();
            report.addProperty("day", day(dayStart));
            report.addProperty("releaseCount", release);
            report.addProperty("potentialCount", potential);
            days.add(report);
        }
        return Backend.ok(days);
    }

    /** TaskWeekRequest: startDate, endDate → one TaskWeekReport (visitedCount, noVisitCount) a day. */
    private static JsonObject weekOfTask(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        long[] range = range(request);
        List<JsonObject> tasks = userTasks(store, user);
        JsonArray days = new JsonArray();
        for (long dayStart : days(range)) {
            long dayEnd = nextDay(dayStart) - 1;
            JsonObject report = new JsonObject();
            report.addProperty("day", day(dayStart));
            report.addProperty("visitedCount", countVisited(tasks, dayStart, dayEnd));
            report.addProperty("noVisitCount", countWaiting(tasks, dayStart, dayEnd));
            days.add(report);
        }
        return Backend.ok(days);
    }

    /** TaskPerviewRequest: day (today when missing) → TaskPreviewReport: day, week, month, all. */
    private static JsonObject previewTask(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        Long day = Store.millis(request, "day");
        if (request.has("day") && !request.get("day").isJsonNull() && day == null) {
            throw new ApiError("日期格式不正确");
        }
        long when = day == null ? System.currentTimeMillis() : day;
        List<JsonObject> tasks = userTasks(store, user);
        JsonObject report = new JsonObject();
        String[] spans = {"day", "week", "month", "all"};
        for (String span : spans) {
            long[] r = span(span, when);
            long visited = countVisited(tasks, r[0], r[1]);
            long waiting = countWaiting(tasks, r[0], r[1]);
            JsonObject info = new JsonObject();
            info.addProperty("visitedCount", visited);
            info.addProperty("noVisitCount", waiting);
            info.addProperty("rate", visited + waiting == 0 ? 0.0 : (double) visited / (visited + waiting));
            report.add(span, info);
        }
        return Backend.ok(report);
    }

    // ---- what is counted

    /** The tasks the user carries out (executor, else creator) in the user's company. */
    private static List<JsonObject> userTasks(Store store, JsonObject user) {
        final String userId = Store.str(user, "userId");
        final String adminId = Store.str(user, "belongTo");
        return store.rows("tasks", task -> {
            String company = Store.str(task, "belongto") != null ? Store.str(task, "belongto") : Store.str(task, "belongTo");
            String executor = Store.str(task, "executorId") != null ? Store.str(task, "executorId") : Store.str(task, "creatorId");
            return userId.equals(executor) && (company == null || company.equals(adminId));
        });
    }

    private static List<JsonObject> companyPoints(Store store, JsonObject user) {
        final String adminId = Store.str(user, "belongTo");
        return store.rows("points", point -> adminId.equals(Store.str(point, "belongTo")));
    }

    private static List<JsonObject> companyOrders(Store store, JsonObject user) {
        final String adminId = Store.str(user, "belongTo");
        return store.rows("orders", order -> adminId.equals(Store.str(order, "belongTo")));
    }

    private static boolean isPotential(JsonObject point) {
        String type = Store.str(point, "userType");
        return type == null || type.trim().isEmpty() || "0".equals(type.trim());
    }

    private static int status(JsonObject task) {
        JsonElement e = task.get("status");
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** Plans (type 3) planned within the range, whatever their status. */
    private static long countPlans(List<JsonObject> tasks, long from, long to) {
        long count = 0;
        for (JsonObject task : tasks) {
            if ("3".equals(Store.str(task, "type")) && within(Store.millis(task, "startDate"), from, to)) {
                count++;
            }
        }
        return count;
    }

    /** Plans (type 3) planned within the range and still waiting (status 0). */
    private static long countWaiting(List<JsonObject> tasks, long from, long to) {
        long count = 0;
        for (JsonObject task : tasks) {
            if ("3".equals(Store.str(task, "type")) && status(task) == 0
                    && within(Store.millis(task, "startDate"), from, to)) {
                count++;
            }
        }
        return count;
    }

    /** Visits (type 2 or 3) done (status 2) within the range. */
    private static long countVisited(List<JsonObject> tasks, long from, long to) {
        long count = 0;
        for (JsonObject task : tasks) {
            String type = Store.str(task, "type");
            if (("2".equals(type) || "3".equals(type)) && status(task) == 2 && within(doneTime(task), from, to)) {
                count++;
            }
        }
        return count;
    }

    /** When a visit was done: its due date, else its last update, start or creation time. */
    private static Long doneTime(JsonObject task) {
        String[] fields = {"dueDate", "updated", "startDate", "addDate"};
        for (String field : fields) {
            Long time = Store.millis(task, field);
            if (time != null) {
                return time;
            }
        }
        return null;
    }

    /** Orders, distinct ordering points and amount of the orders made within the range. */
    private static final class OrderSum {
        long orders;
        final Set<String> points = new HashSet<>();
        BigDecimal amount = BigDecimal.ZERO;
    }

    private static OrderSum sumOrders(List<JsonObject> orders, long from, long to) {
        OrderSum sum = new OrderSum();
        for (JsonObject order : orders) {
            if (!within(Store.millis(order, "ctime"), from, to)) {
                continue;
            }
            sum.orders++;
            String point = Store.str(order, "pointUserId") != null ? Store.str(order, "pointUserId") : Store.str(order, "buyUsercode");
            if (point != null) {
                sum.points.add(point);
            }
            String fee = Store.str(order, "totalTradeFee") != null ? Store.str(order, "totalTradeFee") : Store.str(order, "itemsTotalFee");
            if (fee != null && !fee.trim().isEmpty()) {
                sum.amount = sum.amount.add(new BigDecimal(fee.trim()));
            }
        }
        sum.amount = sum.amount.setScale(2, RoundingMode.HALF_UP);
        return sum;
    }

    // ---- dates

    private static boolean within(Long time, long from, long to) {
        return time != null && time >= from && time <= to;
    }

    /** startDate and endDate of the request, checked. */
    private static long[] range(JsonObject request) throws ApiError {
        Long start = Store.millis(request, "startDate");
        Long end = Store.millis(request, "endDate");
        if (start == null || end == null) {
            throw new ApiError("请选择开始和结束日期");
        }
        if (end < start) {
            throw new ApiError("结束日期不能早于开始日期");
        }
        if (end - start > MAX_DAYS * DAY_MS) {
            throw new ApiError("统计范围不能超过一年");
        }
        return new long[]{start, end};
    }

    /** The start of each day from the range's first day to its last. */
    private static long[] days(long[] range) {
        int n = 0;
        for (long d = startOfDay(range[0]); d <= range[1]; d = nextDay(d)) {
            n++;
        }
        long[] days = new long[n];
        long d = startOfDay(range[0]);
        for (int i = 0; i < n; i++, d = nextDay(d)) {
            days[i] = d;
        }
        return days;
    }

    /** The span around the given time: its day, its week (Monday to Sunday), its month, or all time. */
    private static long[] span(String span, long when) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(when));
        switch (span) {
            case "day":
                c.add(Calendar.DAY_OF_MONTH, 1);
                return new long[]{startOfDay(when), c.getTimeInMillis() - 1};
            case "week":
                int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 ... Sunday 6
                c.add(Calendar.DAY_OF_MONTH, -back);
                long weekStart = c.getTimeInMillis();
                c.add(Calendar.DAY_OF_MONTH, 7);
                return new long[]{weekStart, c.getTimeInMillis() - 1};
            case "month":
                c.set(Calendar.DAY_OF_MONTH, 1);
                long monthStart = c.getTimeInMillis();
                c.add(Calendar.MONTH, 1);
                return new long[]{monthStart, c.getTimeInMillis() - 1};
            default:
                return new long[]{Long.MIN_VALUE, Long.MAX_VALUE};
        }
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long nextDay(long dayStart) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time));
    }
}
