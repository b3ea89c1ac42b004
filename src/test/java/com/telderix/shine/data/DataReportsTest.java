/*
 * Checks the three data screens opened from the home blocks against figures this test computes
 * itself from rows it writes into the backend Store. Each test uses its own company number n
 * (adminId 18800+n, userId 28800+n), so the screens, which count by belongTo, see only that test's
 * rows. A test dates its orders, points or tasks relative to the week DataWeekView reports, signs
 * in with signIn, and then opens the screen from the home block or launches it directly. Shown
 * values are read out of the MPAndroidChart data sets and the preview table, and expected preview
 * rows and pies are recomputed by row, span and visitPie from the same dates. Every write to the
 * store is synchronized on the Store object.
 */
package com.telderix.shine.data;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonObject;
import com.telderix.shine.AppRun;
import com.telderix.shine.AppStartTest;
import com.telderix.shine.R;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.data.DataOrderReportingActivity;
import com.telderix.shine.activity.data.DataPointReportingActivity;
import com.telderix.shine.activity.data.DataVisitReportingActivity;
import com.telderix.shine.widget.DataWeekView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The data screens opened from the home blocks: order dashboard, point conversion and visit
 * dashboard, each against figures the backend stand-in counts from this test's own company.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReportsTest extends AppRun {

    /**
     * The timestamp format used for ctime, regTime, startDate and dueDate in every row written
     * here, and for comparing week boundaries.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // ---- a company of its own per test, so no other test's rows are counted

    private static Store store() {
        return AppRun.backend().store();
    }

    private static String adminId(int n) {
        // Company n's ids: for n = 1, adminId is "18801" and userId is "28801"; a distinct n keeps
        // each test's rows apart.
        return String.valueOf(18800 + n);
    }

    private static String userId(int n) {
        return String.valueOf(28800 + n);
    }

    /** Creates company n with one salesman (once per JVM) and signs him in. */
    private static RootActivity signIn(int n) {
        Store store = store();
        // Locking the store makes the check for the admin and the two adds one step for any other
        // code that locks the same store.
        synchronized (store) {
            // The company is only created when no admin row with this id exists, so signing in
            // twice with the same n adds nothing the second time.
            if (store.first("admins", r -> adminId(n).equals(Store.str(r, "adminId"))) == null) {
                JsonObject admin = new JsonObject();
                admin.addProperty("adminId", adminId(n));
                admin.addProperty("adminName", "report" + n);
                admin.addProperty("companyName", "报表测试公司" + n);
                store.table("admins").add(admin);
                JsonObject user = new JsonObject();
                user.addProperty("userId", userId(n));
                user.addProperty("belongTo", adminId(n));
                user.addProperty("adminName", "report" + n);
                user.addProperty("companyName", "报表测试公司" + n);
                user.addProperty("nickName", "sales" + n);
                user.addProperty("realName", "测试" + n);
                // For n = 1 the password is "pass1x", the same string built again for logIn below.
                user.addProperty("password", "pass" + n + "x");
                user.addProperty("isSalesman", "1");
                store.table("users").add(user);
            }
        }
        // The three login fields are the admin name, the salesman's nickName and the password, in
        // that order.
        return AppStartTest.logIn("report" + n, "sales" + n, "pass" + n + "x");
    }

    private static void add(String table, JsonObject row) {
        Store store = store();
        // Appends the row under the store lock that signIn also uses.
        synchronized (store) {
            store.table(table).add(row);
        }
    }

    private static void order(int n, String point, Date time, String fee) {
        JsonObject order = new JsonObject();
        // The tid takes the orders table size at call time, so the first order written gives
        // "rpt-1-0" for n = 1.
        order.addProperty("tid", "rpt-" + n + "-" + store().table("orders").size());
        order.addProperty("belongTo", adminId(n));
        order.addProperty("pointUserId", point);
        order.addProperty("ctime", TIME.format(time));
        // The fee is stored as a BigDecimal number parsed from the string, so "19.99" keeps
        // exactly two decimals.
        order.addProperty("totalTradeFee", new BigDecimal(fee));
        add("orders", order);
    }

    /** A point registered at the time; userType "0" is potential, "4" a member. */
    private static void point(int n, String userType, Date regTime) {
        JsonObject point = new JsonObject();
        // The point's id follows the same size-based pattern as order tids, over the points table.
        point.addProperty("userId", "rpt-" + n + "-" + store().table("points").size());
        point.addProperty("belongTo", adminId(n));
        point.addProperty("userType", userType);
        point.addProperty("regTime", TIME.format(regTime));
        add("points", point);
    }

    /** A task of the user: type "3" plan or "2" visit, status 0 waiting or 2 done. */
    private static void task(int n, String type, int status, Date startDate, Date dueDate) {
        JsonObject task = new JsonObject();
        // Task ids start at 880000 and grow with the tasks table size.
        task.addProperty("id", 880000 + store().table("tasks").size());
        task.addProperty("type", type);
        task.addProperty("status", status);
        task.addProperty("belongto", adminId(n));
        task.addProperty("creatorId", userId(n));
        task.addProperty("executorId", userId(n));
        task.addProperty("startDate", TIME.format(startDate));
        // Waiting tasks pass null and get no dueDate; done tasks carry the time they were visited.
        if (dueDate != null) {
            task.addProperty("dueDate", TIME.format(dueDate));
        }
        add("tasks", task);
    }

    // ---- dates: the weeks as the app's week view gives them

    private static Date at(Date day, int hour) {
        // Sets the same calendar day to hour:00:00.000 in the default time zone; at(day, 0) is the
        // midnight that starts the day.
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date yearsAgo(int years) {
        Calendar c = Calendar.getInstance();
        // Going years back puts the row outside today, the week and the month, so it only counts
        // in the "all" figures.
        c.add(Calendar.YEAR, -years);
        return c.getTime();
    }

    /** The week the screens open on. */
    private static List<Date> thisWeek() {
        // A fresh view's current week, used to place rows on the days the screen opens on.
        return new DataWeekView(RuntimeEnvironment.getApplication()).getNowWeekList();
    }

    /** The week the week view shows after its arrow (btn_previous / btn_next) is pressed. */
    private static List<Date> weekAfter(int arrow) {
        final List<Date> shown = new ArrayList<>();
        // A fresh view is used so the arrow moves one week from the current week, not from
        // wherever another view was left.
        DataWeekView view = new DataWeekView(RuntimeEnvironment.getApplication());
        view.setDatesSelectListener(dates -> shown.addAll(dates));
        view.findViewById(arrow).performClick();
        // Holds only what the listener received during performClick; it stays empty if the view
        // reports the dates later.
        return shown;
    }

    private static List<String> days(List<Date> dates) {
        List<String> days = new ArrayList<>();
        for (Date date : dates) {
            // Drops the time of day, so shown and expected weeks compare by calendar day only.
            days.add(new SimpleDateFormat("yyyy-MM-dd").format(date));
        }
        return days;
    }

    /** The days the screen's week view shows now. */
    private static List<String> shownWeek(Activity activity) {
        // The week view flips between grids; the current one holds the shown days as Date adapter
        // items.
        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.week).findViewById(R.id.flipper);
        GridView grid = (GridView) flipper.getCurrentView();
        List<Date> dates = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            dates.add((Date) grid.getAdapter().getItem(i));
        }
        return days(dates);
    }

    /** [start, end) of today's day, week (from Monday) or month, as the previews count them. */
    private static long[] span(int field) {
        Calendar c = Calendar.getInstance();
        // Starts from midnight today, which alone gives the day span.
        c.setTime(at(new Date(), 0));
        if (field == Calendar.WEEK_OF_YEAR) {
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 is the number of
            // days since Monday: Monday (2) goes back 0, Wednesday (4) goes back 2, Sunday (1)
            // goes back 6.
            c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (field == Calendar.MONTH) {
            // The month span starts on the 1st and ends at the 1st of the next month.
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        long start = c.getTimeInMillis();
        // Adding one of the same field gives the exclusive end, such as midnight tomorrow for the
        // day span.
        c.add(field, 1);
        return new long[]{start, c.getTimeInMillis()};
    }

    /**
     * Any real timestamp falls inside this span, so row and visitPie use it for the "all" figures.
     */
    private static final long[] ALL = {Long.MIN_VALUE, Long.MAX_VALUE};

    private static boolean in(long[] span, Date time) {
        // Half-open: a row at exactly the end instant belongs to the next span.
        return time.getTime() >= span[0] && time.getTime() < span[1];
    }

    // ---- what the screens show

    /** The values of the chart's data set i, one per entry. */
    private static List<Float> values(BarLineChartBase<?> chart, int set) {
        List<Float> values = new ArrayList<>();
        // Each entry's value is read in entry order, one per shown day, from the chart's set-th
        // data set.
        for (Entry e : ((DataSet<?>) chart.getData().getDataSets().get(set)).getYVals()) {
            values.add(e.getVal());
        }
        return values;
    }

    private static List<Float> floats(float... values) {
        List<Float> list = new ArrayList<>();
        for (float v : values) {
            list.add(v);
        }
        return list;
    }

    /** Centre text and slice values of a pie. */
    private static String pie(PieChart pie) {
        StringBuilder text = new StringBuilder(pie.getCenterText().toString());
        // Slice values are cast to long, so 37.5 becomes 37 and 62.5 becomes 62.
        for (Entry e : pie.getData().getDataSets().get(0).getYVals()) {
            text.append(" ").append((long) e.getVal());
        }
        return text.toString();
    }

    private static boolean hasData(Activity activity, int chart) {
        BarLineChartBase<?> c = (BarLineChartBase<?>) activity.findViewById(chart);
        // False while the chart has no data or an empty data set list; used as the wait condition
        // for a screen's first load.
        return c.getData() != null && !c.getData().getDataSets().isEmpty();
    }

    // ---- order dashboard

    private static final class Order {
        /**
         * point groups orders for the distinct-point count; fee stays a string so BigDecimal sums
         * it exactly.
         */
        final String point;
        final Date time;
        final String fee;

        Order(String point, Date time, String fee) {
            this.point = point;
            this.time = time;
            this.fee = fee;
        }
    }

    /** The preview row the table should show for the orders made within the span. */
    private static List<String> row(String label, List<Order> orders, long[] span) {
        int count = 0;
        Set<String> points = new HashSet<>();
        BigDecimal amount = BigDecimal.ZERO;
        for (Order o : orders) {
            // Counts only orders inside the span; points go into a set, so repeat orders from one
            // point count once.
            if (in(span, o.time)) {
                count++;
                points.add(o.point);
                amount = amount.add(new BigDecimal(o.fee));
            }
        }
        // Columns are label, distinct points, orders and amount. For ALL: points A, B, C and D
        // give 4, there are 6 orders, and 120.50+80+19.99+45.25+60+7.10 gives 332.84.
        return Arrays.asList(label, "" + points.size(), "" + count, new DecimalFormat("0.00").format(amount.doubleValue()));
    }

    private static List<List<String>> table(Activity activity) {
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.linear_order_report);
        List<List<String>> table = new ArrayList<>();
        // Row 0 is the header and rows 1 to 4 are today, week, month and all, in the order the
        // expected table lists them.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            table.add(Arrays.asList(
                    ((TextView) row.findViewById(R.id.tv_order_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_point_count)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_order_count)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_order_amount)).getText().toString()));
        }
        return table;
    }

    @Test
    public void orderDashboardShowsTheWeeksOrdersTheTableAndOtherWeeks() {
        List<Date> week = thisWeek();
        // The previous week is taken from a fresh view so the order for point C can be put on that
        // week's second day.
        List<Date> previous = weekAfter(R.id.btn_previous);
        List<Order> orders = Arrays.asList(
                new Order("A", at(week.get(0), 10), "120.50"),
                new Order("A", at(week.get(3), 9), "80"),
                new Order("A", at(week.get(3), 11), "19.99"),
                new Order("B", at(week.get(3), 16), "45.25"),
                new Order("C", at(previous.get(1), 11), "60"),
                new Order("D", yearsAgo(3), "7.10"));
        for (Order o : orders) {
            order(1, o.point, o.time, o.fee);
        }
        RootActivity root = signIn(1);
        AppRun.click(root, R.id.data_visit_point_order_point_number);
        DataOrderReportingActivity screen = AppRun.await(DataOrderReportingActivity.class);
        // data set 0: orders a day, 1: ordering points a day
        BarLineChartBase<?> chart = (BarLineChartBase<?>) screen.findViewById(R.id.bar_chart);

        // Row 4, the "all" row, shows ".." until its figures arrive, so the wait covers both the
        // chart and the table.
        assertTrue(AppRun.waitFor(() -> hasData(screen, R.id.bar_chart) && !table(screen).get(4).get(1).equals("..")));
        // Day 0 has one order and day 3 has three, two by A and one by B, which give 2 distinct
        // ordering points in the second set.
        assertEquals(floats(1, 0, 0, 3, 0, 0, 0), values(chart, 0));
        assertEquals(floats(1, 0, 0, 2, 0, 0, 0), values(chart, 1));
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("", screen.getString(R.string.data_point_count), screen.getString(R.string.data_order_count),
                        screen.getString(R.string.data_order_amount)),
                row(screen.getString(R.string.today), orders, span(Calendar.DAY_OF_MONTH)),
                row(screen.getString(R.string.to_week), orders, span(Calendar.WEEK_OF_YEAR)),
                row(screen.getString(R.string.to_month), orders, span(Calendar.MONTH)),
                row(screen.getString(R.string.to_all), orders, ALL));
        assertEquals(expected, table(screen));
        // The "all" row includes the order from years ago, which shows in no chart week.
        assertEquals(Arrays.asList("全部", "4", "6", "332.84"), table(screen).get(4));

        AppRun.click(screen, R.id.btn_previous);
        // The screen's arrow must show the same days the fresh view gave for the previous week.
        assertEquals(days(previous), shownWeek(screen));
        // Only C's order falls in the previous week, on its second day.
        assertTrue(AppRun.waitFor(() -> floats(0, 1, 0, 0, 0, 0, 0).equals(values(chart, 0))));
        assertEquals(floats(0, 1, 0, 0, 0, 0, 0), values(chart, 1));
        AppRun.click(screen, R.id.btn_next);
        assertTrue(AppRun.waitFor(() -> floats(1, 0, 0, 3, 0, 0, 0).equals(values(chart, 0))));
        // Coming back to the current week brings its bars back, and the preview table is unchanged
        // because it does not follow the week shown.
        assertEquals(expected, table(screen));
    }

    // ---- point conversion

    @Test
    public void pointConversionShowsTheWeeksPointsByTheToggleAndTheRate() {
        List<Date> week = thisWeek();
        // Days 1 and 4 carry the week's points; the two from years ago add only to the totals
        // behind the rate.
        point(2, "0", at(week.get(1), 9));
        point(2, "0", at(week.get(1), 10));
        point(2, "4", at(week.get(1), 11));
        point(2, "0", at(week.get(4), 9));
        point(2, "4", at(week.get(4), 10));
        point(2, "2", at(week.get(4), 15));
        point(2, "0", yearsAgo(2));
        point(2, "0", yearsAgo(2));
        RootActivity root = signIn(2);
        AppRun.click(root, R.id.data_visit_point_vip_rate);
        DataPointReportingActivity screen = AppRun.await(DataPointReportingActivity.class);
        BarLineChartBase<?> bar = (BarLineChartBase<?>) screen.findViewById(R.id.bar);
        PieChart pie = (PieChart) screen.findViewById(R.id.pie_chart);

        assertTrue(AppRun.waitFor(() -> hasData(screen, R.id.bar) && pie.getData() != null));
        // potential 5, members 3: rate 0.375, slices truncated to 37 and 62
        assertEquals("37.50%\n网点转化率 37 62", pie(pie));
        // The first series counts userType "0" points per day: two on day 1 and one on day 4.
        assertEquals(floats(0, 2, 0, 0, 1, 0, 0), values(bar, 0));

        AppRun.click(screen, R.id.btn_right);
        // The second series counts the "4" points and also the "2" point, so day 4 shows 2.
        assertEquals(floats(0, 1, 0, 0, 2, 0, 0), values(bar, 0));
        AppRun.click(screen, R.id.btn_left);
        assertEquals(floats(0, 2, 0, 0, 1, 0, 0), values(bar, 0));
    }

    // ---- visit dashboard

    /** The pie the visit screen should show for the span: rate, then not visited and visited. */
    private static String visitPie(String title, long[] span, List<Date> visited, List<Date> waiting) {
        // v counts visited times inside the span and w waiting times inside it.
        long v = visited.stream().filter(d -> in(span, d)).count();
        long w = waiting.stream().filter(d -> in(span, d)).count();
        // With no visit in the span the pie shows "无" and zeros, whatever the waiting count.
        if (v == 0) {
            return "无\n" + title + " 0 0";
        }
        // Rate, then waiting, then visited: for ALL, v = 2 and w = 3 give 100*2/5 = "40.00%" with
        // "3 2".
        return new DecimalFormat("0.00").format(100.0 * v / (v + w)) + "%\n" + title + " " + w + " " + v;
    }

    /** Stacked bars: not visited, visited per day. */
    private static List<String> stacks(BarLineChartBase<?> chart) {
        List<String> stacks = new ArrayList<>();
        for (Entry e : ((DataSet<?>) chart.getData().getDataSets().get(0)).getYVals()) {
            // Each stacked entry holds not-visited in vals[0] and visited in vals[1], written as
            // "w/v".
            float[] vals = ((BarEntry) e).getVals();
            stacks.add((int) vals[0] + "/" + (int) vals[1]);
        }
        return stacks;
    }

    @Test
    public void visitDashboardStacksTheWeeksVisitsAndShowsTheRates() {
        List<Date> week = thisWeek();
        List<Date> visited = Arrays.asList(at(week.get(2), 15), at(week.get(5), 11));
        List<Date> waiting = Arrays.asList(at(week.get(2), 10), at(week.get(2), 14), yearsAgo(2));
        // The three waiting plans: two on day 2 and one years ago, which counts only in the "all"
        // pie.
        task(3, "3", 0, waiting.get(0), null);
        task(3, "3", 0, waiting.get(1), null);
        task(3, "3", 0, waiting.get(2), null);
        // Done tasks are matched to visited through dueDate, the time set as the visit.
        task(3, "2", 2, at(week.get(2), 8), visited.get(0));
        task(3, "3", 2, at(week.get(5), 9), visited.get(1));
        RootActivity root = signIn(3);
        AppRun.click(root, R.id.data_visit_finish_rate);
        DataVisitReportingActivity screen = AppRun.await(DataVisitReportingActivity.class);
        BarLineChartBase<?> bar = (BarLineChartBase<?>) screen.findViewById(R.id.bar);

        assertTrue(AppRun.waitFor(() -> hasData(screen, R.id.bar)
                && ((PieChart) screen.findViewById(R.id.pie_chart4)).getData() != null));
        // Day 2 shows two waiting plans and one done visit; day 5 shows the done plan.
        assertEquals(Arrays.asList("0/0", "0/0", "2/1", "0/0", "0/0", "0/1", "0/0"), stacks(bar));
        assertEquals(visitPie("今日拜访", span(Calendar.DAY_OF_MONTH), visited, waiting), pie((PieChart) screen.findViewById(R.id.pie_chart)));
        assertEquals(visitPie("本周拜访", span(Calendar.WEEK_OF_YEAR), visited, waiting), pie((PieChart) screen.findViewById(R.id.pie_chart2)));
        assertEquals(visitPie("本月拜访", span(Calendar.MONTH), visited, waiting), pie((PieChart) screen.findViewById(R.id.pie_chart3)));
        assertEquals("40.00%\n全部拜访 3 2", pie((PieChart) screen.findViewById(R.id.pie_chart4)));
    }

    // ---- rules and error paths

    @Test
    public void pointScreenWithoutPointsShowsNoRateAndItsArrowsKeepTheChosenSeries() {
        List<Date> previous = weekAfter(R.id.btn_previous);
        // Company 4 has no points when the screen first loads.
        signIn(4);
        // Launched directly, not from the home block, since only the screen itself is checked
        // here.
        DataPointReportingActivity screen = AppRun.launch(DataPointReportingActivity.class);
        BarLineChartBase<?> bar = (BarLineChartBase<?>) screen.findViewById(R.id.bar);
        PieChart pie = (PieChart) screen.findViewById(R.id.pie_chart);
        assertTrue(AppRun.waitFor(() -> hasData(screen, R.id.bar) && pie.getData() != null));
        // With no points the rate has no base, so the pie shows "无" and zero slices.
        assertEquals("无\n网点转化率 0 0", pie(pie));
        assertEquals(floats(0, 0, 0, 0, 0, 0, 0), values(bar, 0));

        // Rows added after the first load only show if the week change fetches again.
        point(4, "4", at(previous.get(2), 10));
        point(4, "0", at(previous.get(3), 10));
        AppRun.click(screen, R.id.btn_right);
        // The series is switched to members before the week changes, and it must stay chosen after
        // the new week loads.
        AppRun.click(screen, R.id.btn_previous);
        // the members of that week, replacing (not added to) the week shown before
        assertTrue(AppRun.waitFor(() -> floats(0, 0, 1, 0, 0, 0, 0).equals(values(bar, 0))));
        AppRun.click(screen, R.id.btn_left);
        // The left toggle shows the potential point on the previous week's fourth day, index 3.
        assertEquals(floats(0, 0, 0, 1, 0, 0, 0), values(bar, 0));
    }

    @Test
    public void visitPiesWithoutVisitsShowNoRateAndTheNextWeekLoads() {
        List<Date> next = weekAfter(R.id.btn_next);
        // The plan created now falls in today's span, so the today pie has a waiting task but no
        // visit.
        task(5, "3", 0, new Date(), null);
        task(5, "3", 0, at(next.get(1), 10), null);
        task(5, "3", 0, at(next.get(1), 15), null);
        signIn(5);
        DataVisitReportingActivity screen = AppRun.launch(DataVisitReportingActivity.class);
        BarLineChartBase<?> bar = (BarLineChartBase<?>) screen.findViewById(R.id.bar);
        assertTrue(AppRun.waitFor(() -> hasData(screen, R.id.bar)
                && ((PieChart) screen.findViewById(R.id.pie_chart4)).getData() != null));
        // plans are waiting but none is visited: rate 0, so an empty pie rather than the counts
        assertEquals("无\n今日拜访 0 0", pie((PieChart) screen.findViewById(R.id.pie_chart)));
        assertEquals("无\n全部拜访 0 0", pie((PieChart) screen.findViewById(R.id.pie_chart4)));

        AppRun.click(screen, R.id.btn_next);
        // The two plans made for the next week's second day appear only once that week has loaded.
        assertTrue(AppRun.waitFor(() -> Arrays.asList("0/0", "2/0", "0/0", "0/0", "0/0", "0/0", "0/0").equals(stacks(bar))));
    }

    @Test
    public void weekArrowsStepAcrossTheYearAndSundayEndsItsOwnWeek() throws Exception {
        List<Date> week = thisWeek();
        final List<Date> shown = new ArrayList<>();
        DataWeekView view = new DataWeekView(RuntimeEnvironment.getApplication());
        view.setDatesSelectListener(dates -> { shown.clear(); shown.addAll(dates); });
        // 53 weeks back always lies in an earlier year; sent as whole days like the current week
        for (int i = 0; i < 53; i++) {
            view.findViewById(R.id.btn_previous).performClick();
        }
        Calendar day = Calendar.getInstance();
        day.setTime(week.get(0));
        // 53 weeks is 371 days, so the first day must be 371 days before the current week's first
        // day.
        day.add(Calendar.DAY_OF_MONTH, -371);
        assertEquals(TIME.format(day.getTime()), TIME.format(shown.get(0)));
        day.add(Calendar.DAY_OF_MONTH, 6);
        // The last day is sent at 23:59:59, so the week covers all of its seventh day.
        assertEquals(days(List.of(day.getTime())).get(0) + " 23:59:59", TIME.format(shown.get(6)));

        // buildWeekDates is private, so it is reached through reflection to check the week built
        // around a Sunday.
        Method build = DataWeekView.class.getDeclaredMethod("buildWeekDates", Date.class);
        build.setAccessible(true);
        List<String> sunday = days((List<Date>) build.invoke(view, TIME.parse("2026-12-20 10:00:00")));
        // A Sunday ends its own week: the first day is six days earlier, not the following Monday.
        assertEquals(List.of("2026-12-14", "2026-12-20"), List.of(sunday.get(0), sunday.get(6)));
    }

    @Test
    public void eachScreenShowsRequestFailWhenTheBackendRefusesTheUser() {
        signIn(6);
        // signed in again elsewhere: the token the app holds is no longer the user's
        Store store = store();
        synchronized (store) {
            // Giving the user row a different token makes the backend refuse the token the app
            // holds from signIn.
            store.first("users", r -> userId(6).equals(Store.str(r, "userId"))).addProperty("token", "elsewhere");
        }
        String fail = RuntimeEnvironment.getApplication().getString(R.string.request_fail);

        DataOrderReportingActivity orders = AppRun.launch(DataOrderReportingActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(orders, fail)));
        assertEquals(null, ((BarLineChartBase<?>) orders.findViewById(R.id.bar_chart)).getData());
        // On failure the "all" row keeps its ".." placeholders and the chart gets no data.
        assertEquals(Arrays.asList("全部", "..", "..", ".."), table(orders).get(4));

        DataPointReportingActivity points = AppRun.launch(DataPointReportingActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(points, fail)));
        assertEquals(null, ((PieChart) points.findViewById(R.id.pie_chart)).getData());

        DataVisitReportingActivity visits = AppRun.launch(DataVisitReportingActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(visits, fail)));
        assertEquals(null, ((BarLineChartBase<?>) visits.findViewById(R.id.bar)).getData());
    }
}
