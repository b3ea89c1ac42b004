/*
 * Drives the order search, order list, order detail and per-buyer statistics screens under
 * Robolectric, then asserts on what their adapters and views hold. Each screen is reached by
 * logging in and going through the function menu, or by launching it directly. marchOrders seeds
 * the JVM-wide stub store with 25 extra orders only once, so every test that calls it sees the
 * same rows. Picks made on child screens go back to the parent through
 * PlaceOrderTest.returnResult, and paging is driven by scrollToEnd, which PlaceOrderTest also
 * uses. Calendar days in the statistics drawer are found by walking the view tree with find and
 * reading each day view's date through dayOf.
 */
package com.telderix.shine.order;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.telderix.shine.AppRun;
import com.telderix.shine.AppStartTest;
import com.telderix.shine.R;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.dialog.DialogDeviceTypeActivity;
import com.telderix.shine.activity.order.CustomOrderActivity;
import com.telderix.shine.activity.order.OrderDetailActivity;
import com.telderix.shine.activity.order.OrderQueryActivity;
import com.telderix.shine.activity.order.OrderRecordActivity;
import com.telderix.shine.activity.order.OrderReportActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.bean.OrderStatistic;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.TradeOrder;
import com.telderix.shine.widget.CommonItemNoEditLayout;
import com.telderix.shine.widget.PickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching orders, the order list and its detail, and the per-buyer statistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderQueryTest extends AppRun {

    /**
     * Orders of March 2020 for two made-up buyers of the company (no such points), added once per
     * JVM: 20 of 10.00 for 39991 and 5 of 100.00 for 39992, numbered T20200301xx.
     */
    static synchronized void marchOrders() {
        // The lookup on buyer 39991 stops a second call from adding the 25 rows again, and the
        // static synchronized lock keeps two tests from both passing the check before either adds.
        Store store = AppRun.backend().store();
        if (store.first("orders", o -> "39991".equals(Store.str(o, "pointUserId"))) != null) {
            return;
        }
        // i from 1 to 25 gives tids T2020030101 to T2020030125 and ctimes 2020-03-01 to 2020-03-25
        // at 10:00. i up to 20 goes to buyer 39991 (20 x 10.00 = 200.00) and 21 to 25 to buyer
        // 39992 (5 x 100.00 = 500.00).
        for (int i = 1; i <= 25; i++) {
            boolean small = i <= 20;
            JsonObject order = new JsonObject();
            order.addProperty("tid", String.format("T20200301%02d", i));
            order.addProperty("belongTo", "10001");
            order.addProperty("pointUserId", small ? "39991" : "39992");
            order.addProperty("buyUsercode", small ? "39991" : "39992");
            order.addProperty("buyCompanyName", small ? "三月测试客户甲" : "三月测试客户乙");
            order.addProperty("ctime", String.format("2020-03-%02d 10:00:00", i));
            order.addProperty("deviceType", "pc");
            order.addProperty("saleManId", "20001");
            order.addProperty("saleManName", "张伟");
            order.addProperty("totalTradeCash", small ? 10.0 : 100.0);
            order.addProperty("payStatus", 1);
            order.addProperty("deliverStatus", 2);
            order.addProperty("completeStatus", 1);
            // The empty itemOrderSet means these seeded orders carry no goods lines.
            order.add("itemOrderSet", new JsonArray());
            // belongTo 10001 is the key the list tests count by, so these rows join the company's
            // order total.
            store.table("orders").add(order);
        }
    }

    /**
     * Reaches the order list the way a user does: log in, then the function tab, the order booking
     * entry and its order record link. Each await returns the screen once it has started.
     */
    static OrderRecordActivity openOrderRecords() {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        AppRun.click(root, R.id.rb_function);
        AppRun.click(root, R.id.item_func_order_booking);
        CustomOrderActivity custom = AppRun.await(CustomOrderActivity.class);
        AppRun.click(custom, R.id.linear_order_record);
        return AppRun.await(OrderRecordActivity.class);
    }

    /**
     * Same login and function tab as openOrderRecords, but goes through the order search entry
     * instead.
     */
    static OrderQueryActivity openQuery() {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        AppRun.click(root, R.id.rb_function);
        AppRun.click(root, R.id.item_func_order_search);
        return AppRun.await(OrderQueryActivity.class);
    }

    /** Picks the day in the date dialog the row opens. */
    static void pickDate(OrderQueryActivity query, int row, Calendar day) {
        // getLatestDialog is the dialog this click just opened, and the positive button applies
        // the date before idle runs the screen's follow-up work.
        AppRun.click(query, row);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is also what updateDate takes, so the value passes
        // through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /**
     * pickDate reads only the year, month and day, so the time of day carried over from now does
     * not matter; daysAgo(1) is yesterday.
     */
    static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /**
     * Items that are not TradeOrder are skipped, so a footer or any other row never counts toward
     * the sizes the tests wait for.
     */
    static List<TradeOrder> orders(ListView list) {
        List<TradeOrder> orders = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof TradeOrder) {
                orders.add((TradeOrder) list.getAdapter().getItem(i));
            }
        }
        return orders;
    }

    /**
     * Every adapter item is cast to OrderStatistic, so an item of any other type throws
     * ClassCastException. The names come back in on-screen order, which is what the sort checks
     * compare.
     */
    static List<String> names(ListView report) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < report.getAdapter().getCount(); i++) {
            names.add(((OrderStatistic) report.getAdapter().getItem(i)).getPointCompanyName());
        }
        return names;
    }

    /** Scrolls the list to its last row and lets it settle, as a fling to the end does. */
    static void scrollToEnd(ListView list) throws Exception {
        // the row before the last: a footer row cannot be selected, and shows below it
        PlaceOrderTest.row(list, list.getAdapter().getCount() - 2);
        // setSelection reports no scroll state, so the list's private scroll listener is fetched
        // by reflection and told the scroll is idle. The list needs at least two adapter items for
        // the selection above, and a null listener throws NullPointerException.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Lets whatever the idle callback posts run before the caller reads the adapter.
        AppRun.idle();
    }

    // ---- jobs ----

    @Test
    public void searchOrdersByPointDatesDeviceAndNumber() {
        OrderQueryActivity query = openQuery();
        // The order-number label confirms that the search form has rendered.
        assertTrue(AppRun.shows(query, "订单号"));
        AppRun.click(query, R.id.l_choose_point);
        PointListActivity points = AppRun.await(PointListActivity.class);
        ListView list = (ListView) points.findViewById(R.id.listView);
        // The point is matched by userId 30001; waitFor covers the point list loading after the
        // screen opens.
        Predicate<Object> the = p -> "30001".equals(((PointUser) p).getUserId());
        assertTrue(AppRun.waitFor(() -> PlaceOrderTest.position(list, the) >= 0));
        list.performItemClick(null, PlaceOrderTest.position(list, the), 0);
        AppRun.idle();
        // The point list finishes itself after the click, and its result goes to the search
        // screen, which then shows the point's name.
        PlaceOrderTest.returnResult(query, points);
        assertTrue(AppRun.shows(query, "好又多便利店(黄浦店)"));

        // Start and end are both yesterday, a one-day window. The search below still expects
        // T70001, so that order must fall inside it.
        pickDate(query, R.id.l_order_startDate, daysAgo(1));
        pickDate(query, R.id.l_order_endDate, daysAgo(1));
        AppRun.click(query, R.id.l_order_device_type);
        DialogDeviceTypeActivity device = AppRun.await(DialogDeviceTypeActivity.class);
        ((PickerView) device.findViewById(R.id.pv_device_type)).setSelected("安卓");
        AppRun.click(device, R.id.btn_ok);
        PlaceOrderTest.returnResult(query, device);
        assertEquals("安卓", ((CommonItemNoEditLayout) query.findViewById(R.id.l_order_device_type)).getCont());
        ((EditText) query.findViewById(R.id.l_order_no).findViewById(R.id.et_item_cont)).setText("t70001");

        // The number is typed in lower case, t70001, yet the test expects exactly one match with
        // tid T70001.
        AppRun.click(query, R.id.btn_query_order_detail);
        OrderRecordActivity records = AppRun.await(OrderRecordActivity.class);
        ListView found = (ListView) records.findViewById(R.id.listView_product);
        assertTrue(AppRun.waitFor(() -> orders(found).size() == 1));
        assertEquals("T70001", orders(found).get(0).getTid());

        // The report button is pressed on the search screen itself, so the same point, dates,
        // device and number feed the statistics.
        AppRun.click(query, R.id.btn_query_report);
        OrderReportActivity report = AppRun.await(OrderReportActivity.class);
        ListView rows = (ListView) report.findViewById(R.id.listView_order_report);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 1));
        OrderStatistic row = (OrderStatistic) rows.getAdapter().getItem(0);
        assertEquals(Long.valueOf(1), row.getOrderCount());
        // compareTo is used rather than equals because BigDecimal.equals also compares scale:
        // 291.6 and 291.60 are equal here but not under equals.
        assertEquals(0, new BigDecimal("291.60").compareTo(row.getTotalFee()));
    }

    @Test
    public void orderListPagesAndOpensTheDetail() throws Exception {
        marchOrders();
        OrderRecordActivity records = openOrderRecords();
        ListView list = (ListView) records.findViewById(R.id.listView_product);
        // The first page holds 20 orders; the wait absorbs the asynchronous load.
        assertTrue(AppRun.waitFor(() -> orders(list).size() == 20));
        int at = PlaceOrderTest.position(list, o -> o instanceof TradeOrder && "T70003".equals(((TradeOrder) o).getTid()));
        List<String> shown = AppRun.texts(PlaceOrderTest.row(list, at));
        // The T70003 row must show its pay, deliver and complete status words, its point, the
        // amount ¥495.00 and the computer device label. The row's texts become the failure
        // message.
        assertTrue(shown.toString(), shown.contains("已付款") && shown.contains("已发货") && shown.contains("已完成")
                && shown.contains("网点：联华超市(浦东店)") && shown.contains("订单金额：¥495.00") && shown.contains("电脑"));

        // total is read from the store after seeding, so it counts every belongTo 10001 order, and
        // the list must reach exactly this size.
        int total = AppRun.backend().store().rows("orders", o -> "10001".equals(Store.str(o, "belongTo"))).size();
        scrollToEnd(list);
        assertTrue(AppRun.waitFor(() -> orders(list).size() == total));
        // A second scroll at full size, followed by a 300 ms wait, checks that no further page is
        // appended. waitFor on a constant false simply sleeps out its timeout.
        scrollToEnd(list);
        AppRun.waitFor(() -> false, 300);
        assertEquals(total, orders(list).size());
        // T2020030101, the March order with the earliest ctime, must close the list.
        assertEquals("T2020030101", orders(list).get(total - 1).getTid());

        // at was computed on the first page and is reused here after paging.
        list.performItemClick(null, at, 0);
        OrderDetailActivity detail = AppRun.await(OrderDetailActivity.class);
        ListView lines = (ListView) detail.findViewById(R.id.listview_order_detail);
        // The detail list has three rows: row 0 is read as the first goods line and row 2 as the
        // footer with freight, total and payment terms.
        assertTrue(AppRun.waitFor(() -> lines.getAdapter().getCount() == 3));
        List<String> first = AppRun.texts(PlaceOrderTest.row(lines, 0));
        assertTrue(first.toString(), first.contains("农夫山泉 饮用天然水 550ml*24瓶") && first.contains("数量：10") && first.contains("小计：¥360.00"));
        List<String> footer = AppRun.texts(PlaceOrderTest.row(lines, 2));
        assertTrue(footer.toString(), footer.contains("运费：¥30.00") && footer.contains("订单总额：¥495.00") && footer.contains("月结客户"));
    }

    @Test
    public void statisticsForTheDrawerDatesSortBothWays() {
        marchOrders();
        OrderRecordActivity records = openOrderRecords();
        // The report button is pressed only once it is shown, which waits out the first load of
        // the order list.
        assertTrue(AppRun.waitFor(() -> records.findViewById(R.id.btn_query_report).isShown()));
        AppRun.click(records, R.id.btn_query_report);
        OrderReportActivity report = AppRun.await(OrderReportActivity.class);
        ListView rows = (ListView) report.findViewById(R.id.listView_order_report);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() > 0));

        // toolbar_right opens the filter drawer, and settle lets its animation run so the rows
        // inside respond to clicks.
        AppRun.click(report, R.id.toolbar_right);
        settle();
        // CalendarDay months are zero-based, so (2020, 2, 1) to (2020, 2, 31) is 1 to 31 March
        // 2020. That range spans every seeded ctime, and the expected two rows are buyers 39991
        // and 39992.
        pickDay(report, R.id.pCreateTime, CalendarDay.from(2020, 2, 1));
        pickDay(report, R.id.pEndTime, CalendarDay.from(2020, 2, 31));
        AppRun.click(report, R.id.filter_ok);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 2));

        // The first press sorts by count ascending, so 39992 with 5 orders comes before 39991 with
        // 20; the second press reverses it.
        AppRun.click(report, R.id.tv_order_count_sort);
        assertTrue(AppRun.waitFor(() -> names(rows).equals(List.of("三月测试客户乙", "三月测试客户甲"))));
        AppRun.click(report, R.id.tv_order_count_sort);
        assertTrue(AppRun.waitFor(() -> names(rows).equals(List.of("三月测试客户甲", "三月测试客户乙"))));
        // After the second press the top row is 39991, which shows its 20 orders and 20 x 10.00 =
        // 200.00.
        List<String> top = AppRun.texts(PlaceOrderTest.row(rows, 0));
        assertTrue(top.toString(), top.contains("20") && top.contains("200.00"));
        // the two columns share one direction: after count descending, amount goes ascending
        AppRun.click(report, R.id.tv_order_amount_sort);
        assertTrue(AppRun.waitFor(() -> names(rows).equals(List.of("三月测试客户甲", "三月测试客户乙"))));
        // Amount ascending put 200.00 before 500.00; the next press puts 500.00 first.
        AppRun.click(report, R.id.tv_order_amount_sort);
        assertTrue(AppRun.waitFor(() -> names(rows).equals(List.of("三月测试客户乙", "三月测试客户甲"))));
    }

    // ---- rules ----

    @Test
    public void aSearchWithoutAMatchShowsNothingFound() {
        // Logs in, then launches the search screen directly instead of going through the menu.
        AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        OrderQueryActivity query = AppRun.launch(OrderQueryActivity.class);
        // T70001 was placed on android, not from a computer
        AppRun.click(query, R.id.l_order_device_type);
        DialogDeviceTypeActivity device = AppRun.await(DialogDeviceTypeActivity.class);
        ((PickerView) device.findViewById(R.id.pv_device_type)).setSelected("电脑");
        AppRun.click(device, R.id.btn_ok);
        PlaceOrderTest.returnResult(query, device);
        ((EditText) query.findViewById(R.id.l_order_no).findViewById(R.id.et_item_cont)).setText("70001");
        // The device filter and the number apply together, so the number alone is not enough to
        // match.
        AppRun.click(query, R.id.btn_query_order_detail);
        OrderRecordActivity records = AppRun.await(OrderRecordActivity.class);
        assertTrue(AppRun.waitFor(() -> records.findViewById(R.id.tv_not_found).isShown()));
        // With no match, the list and the report button are gone, not merely empty.
        assertEquals(View.GONE, records.findViewById(R.id.listView_product).getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.btn_query_report).getVisibility());
    }

    @Test
    public void aFailedPageLoadsAgainTheFooterOpensNoOrderAndTheDeductionHasCents() throws Exception {
        marchOrders();
        Store store = AppRun.backend().store();
        synchronized (store) {
            // Adds a 3.75 deduction to the last seeded order while holding the store's monitor, so
            // the detail screen can later show it with cents.
            store.first("orders", o -> "T2020030125".equals(Store.str(o, "tid"))).addProperty("offsetMoney", 3.75);
        }
        OrderRecordActivity records = openOrderRecords();
        ListView list = (ListView) records.findViewById(R.id.listView_product);
        assertTrue(AppRun.waitFor(() -> orders(list).size() == 20));
        int total = store.rows("orders", o -> "10001".equals(Store.str(o, "belongTo"))).size();
        // The shine.server property is pointed at localhost port 1 before the next page is
        // requested. The scroll below is then expected to leave the no-data text in the footer
        // instead of adding rows.
        System.setProperty("shine.server", "http://127.0.0.1:1");
        scrollToEnd(list);
        TextView footerText = (TextView) records.findViewById(R.id.footer_button);
        assertTrue(AppRun.waitFor(() -> records.getString(R.string.no_data).equals(footerText.getText().toString())));
        // Its return value is unused; the call comes before the later scroll, which must load
        // every order.
        AppRun.backend();

        // Selecting the row before the last leaves the footer laid out as the list's last child.
        list.setSelection(list.getAdapter().getCount() - 2);
        settle();
        View footer = list.getChildAt(list.getChildCount() - 1);
        // These are the centre of the footer in list coordinates.
        float x = footer.getWidth() / 2f, y = footer.getTop() + footer.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Real down and up events go through the list's own touch handling, so the footer is
        // tapped as a user would tap it. No screen may be started as a result.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        assertEquals(null, AppRun.nextStarted());

        // The scroll is retried after the failed page and is now expected to load the full total.
        scrollToEnd(list);
        assertTrue(AppRun.waitFor(() -> orders(list).size() == total));
        // Opens the order whose deduction was set at the start of the test.
        list.performItemClick(null, PlaceOrderTest.position(list, o -> "T2020030125".equals(((TradeOrder) o).getTid())), 0);
        OrderDetailActivity detail = AppRun.await(OrderDetailActivity.class);
        // The deduction must show both decimal places, as 积分抵扣：3.75.
        assertTrue(AppRun.waitFor(() -> "积分抵扣：3.75".equals(((TextView) detail.findViewById(R.id.tv_user_offset)).getText().toString())));
    }

    @Test
    public void aPastEndDateNeedsNoStartAndResetClearsTheSortArrow() {
        marchOrders();
        AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        OrderReportActivity report = AppRun.launch(OrderReportActivity.class);
        ListView rows = (ListView) report.findViewById(R.id.listView_order_report);
        // The count sort is pressed before any filter, so a sort arrow is already set when reset
        // runs.
        AppRun.click(report, R.id.tv_order_count_sort);
        AppRun.click(report, R.id.toolbar_right);
        settle();
        // Only an end date of 31 March 2020 is given, with no start. Both buyers still come back,
        // with 39992 (5 orders) first under the ascending count sort.
        pickDay(report, R.id.pEndTime, CalendarDay.from(2020, 2, 31));
        AppRun.click(report, R.id.filter_ok);
        assertTrue(AppRun.waitFor(() -> names(rows).equals(List.of("三月测试客户乙", "三月测试客户甲"))));
        // Reset followed by ok clears the filter, and the count column's left drawable must then
        // be icon_select again.
        AppRun.click(report, R.id.filter_reset);
        AppRun.click(report, R.id.filter_ok);
        TextView count = (TextView) report.findViewById(R.id.tv_order_count_sort);
        assertEquals(R.drawable.icon_select, shadowOf(count.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /** Lets the drawer and the calendar pager finish their animations. */
    static void settle() {
        // Idles the main looper for one second of simulated time, which runs every delayed task
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Opens the drawer row's calendar, shows the day's month and taps the day. (The drawer's slide
     * runs on drawing, which Robolectric does not do, so the day is found by its own visibility.)
     */
    static void pickDay(OrderReportActivity report, int row, CalendarDay day) {
        // The row click opens that row's calendar, and setCurrentDate moves the pager to the day's
        // month before the search.
        AppRun.click(report, row);
        MaterialCalendarView calendar = (MaterialCalendarView) report.findViewById(R.id.calendarView);
        calendar.setCurrentDate(day);
        settle();
        // Day views are matched by simple class name. Requiring visible and enabled skips a view
        // that carries the same date on a page that is not shown. If nothing matches, find returns
        // null and performClick throws NullPointerException.
        View dayView = find(calendar, v -> v.getClass().getSimpleName().equals("DayView")
                && v.getVisibility() == View.VISIBLE && v.isEnabled()
                && day.equals(dayOf(v)));
        dayView.performClick();
        AppRun.idle();
    }

    static Object dayOf(View dayView) {
        try {
            // getDate is looked up on the view's own class and made accessible, and any reflective
            // failure is rethrown as IllegalStateException.
            Method getDate = dayView.getClass().getDeclaredMethod("getDate");
            getDate.setAccessible(true);
            return getDate.invoke(dayView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static View find(View view, Predicate<View> which) {
        // Searches depth-first, parent before children, and the first match wins. It returns null
        // when nothing in the tree matches.
        if (which.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
