/*
 * Robolectric tests of the home tab, run against the backend whose store they read and change. The
 * dashboard's nine blocks are read through figure and compared with counts taken from the store
 * using the same filters, first after login and again after a pull-to-refresh or a tab switch;
 * pendingRequests and loaded tell when loading is over. The shortcut grid is checked through the
 * SP_SHORTCUT preference, the grid's children, clicks and drags. Rows added to the store are
 * removed in finally blocks, and swapped routes are put back, so each test leaves the stored data
 * as it found it. The static helpers here are also used by TabsTest.
 */
package com.telderix.shine.tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telderix.shine.AppConfig;
import com.telderix.shine.AppRun;
import com.telderix.shine.AppStartTest;
import com.telderix.shine.R;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.ShortcutActivity;
import com.telderix.shine.activity.data.DataOrderReportingActivity;
import com.telderix.shine.activity.data.DataPointReportingActivity;
import com.telderix.shine.activity.data.DataVisitReportingActivity;
import com.telderix.shine.activity.map.BaiduMapActivity;
import com.telderix.shine.activity.order.CustomOrderActivity;
import com.telderix.shine.activity.order.OrderQueryActivity;
import com.telderix.shine.activity.order.OrderRecordActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.activity.point.PointManageActivity;
import com.telderix.shine.activity.point.PointQueryActivity;
import com.telderix.shine.activity.point.PointVisitActivity;
import com.telderix.shine.activity.sign.SignActivity;
import com.telderix.shine.activity.visit.CallVisitActivity;
import com.telderix.shine.activity.visit.PlanVisitOverviewActivity;
import com.telderix.shine.activity.visit.VisitRecordActivity;
import com.telderix.shine.bean.ShortCutItem;
import com.telderix.shine.network.MyVolley;
import com.telderix.shine.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.Backend;
import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: today's figures from the backend stand-in, the quick buttons and the shortcut grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppRun {

    /** The figure a dashboard block shows, or null while it loads. */
    static String figure(Activity root, int block) {
        // Each block is a small layout holding both a progress bar and the figure text, so the
        // figure is looked up inside the block rather than in the whole activity.
        View v = root.findViewById(block);
        // A visible progress bar means the block's request has not been answered yet; returning
        // null then lets callers tell "still loading" apart from any text, including "--".
        if (v.findViewById(R.id.progressbar).getVisibility() == View.VISIBLE) {
            return null;
        }
        return ((TextView) v.findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * The nine blocks in screen order; the index of each is the index used in the lists that
     * figures returns, so 0 is today's waiting count, 6 the order count and 8 the order amount.
     */
    private static final int[] BLOCKS = {R.id.data_visit_today_wait, R.id.data_visit_today_done, R.id.data_visit_finish_rate,
            R.id.data_visit_point_potential, R.id.data_visit_point_vip, R.id.data_visit_point_vip_rate,
            R.id.data_visit_point_order_number, R.id.data_visit_point_order_point_number, R.id.data_visit_point_order_total_amount};

    /**
     * The list always has one entry per block, in BLOCKS order, so two lists can be compared with
     * equals.
     */
    private static List<String> figures(Activity root) {
        List<String> figures = new ArrayList<>();
        for (int block : BLOCKS) {
            figures.add(figure(root, block));
        }
        return figures;
    }

    /**
     * True only when no block in BLOCKS is still loading; a block whose request failed counts as
     * loaded once it shows "--".
     */
    private static boolean loaded(Activity root) {
        return !figures(root).contains(null);
    }

    /** Counts the app's requests on their way: queued and not yet answered (or cancelled). */
    static AtomicInteger pendingRequests() {
        // An AtomicInteger because the listener can be called from the queue's threads while the
        // test thread polls the value.
        final AtomicInteger pending = new AtomicInteger();
        // The listener is added to the shared queue before login, so requests started during login
        // and tab creation are counted; each call adds a further listener and its own counter.
        MyVolley.getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                // Queued adds one and finished takes one away, so zero means every request seen so
                // far has ended; a test waits for both loaded and zero so a late second answer
                // cannot change the figures after the check.
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            }
        });
        return pending;
    }

    /** The activity the app started last (taken off the list), checked for its class. */
    static Intent started(Class<? extends Activity> type) {
        // getNextStartedActivity takes the oldest intent off the application's list, so successive
        // calls see successive starts and a second call for the same start fails.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("expected " + type.getSimpleName() + " to start", next);
        // Only the component's class name is compared, so extras and flags are left for the caller
        // to check on the returned intent.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The app started an activity of this type: it opens with the app's intent (then closes). */
    static Intent opens(Class<? extends Activity> type) {
        Intent intent = started(type);
        // The screen is created with the app's own intent, so a screen that rejects missing or
        // wrong extras by finishing itself fails the assertion below.
        Activity screen = AppRun.launch(type, intent);
        assertFalse(type.getSimpleName() + " closed itself", screen.isFinishing());
        // The screen is finished and any activities it started at creation are cleared, so the
        // next started call sees only what the next click starts.
        screen.finish();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return intent;
    }

    /** A potential point: user type "0" (or none yet); every other type is a member. */
    private static boolean potential(JsonObject point) {
        // Store.str reads the field as text; the check is on the trimmed value, so " 0 ", "" and a
        // missing field all count as potential, while any other value, such as "4", counts as a
        // member.
        String type = Store.str(point, "userType");
        return type == null || type.trim().isEmpty() || "0".equals(type.trim());
    }

    /** A figure with two decimals, as the dashboard writes it. */
    private static String two(double value) {
        // Formats with at least one digit before the point and exactly two after, e.g. 75.0 gives
        // "75.00" and 66.666... gives "66.67", using DecimalFormat's default half-even rounding.
        return new DecimalFormat("0.00").format(value);
    }

    private static String today(String time) {
        // Today's date joined with the given time, e.g. "12:00:00" gives today's date followed by
        // " 12:00:00", the text form the store's date fields use.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + time;
    }

    /**
     * Arguments alternate key and value, all stored as strings; an odd count throws
     * ArrayIndexOutOfBoundsException when pairs[i + 1] is read for the last key.
     */
    private static JsonObject row(String... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.addProperty(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /**
     * Drags down on the pull-to-refresh view (at the top of its page) far enough to refresh, and
     * lets the spinner's animation run. A device calls the spinner's View.onAnimationEnd from the
     * frame drawn at its end, and that starts the refresh; Robolectric runs view animations without
     * drawing frames, so that call is made here once the animation has run.
     */
    static void pullDown(ViewGroup view) {
        // All events share this down time; the moves are stamped 16 ms apart, and the coordinates
        // are relative to the view.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The gesture starts 10 px below the view's top edge, in its horizontal middle.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 60 px each take the finger from y 10 to y 610, a drag of 600 px, which
            // passes the distance that starts a refresh.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        // Lifting at the last position, 610, releases the pull with the spinner past its trigger
        // point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 610, 0));
        List<View> animated = new ArrayList<>();
        // Only direct children with an animation set are collected; with none, the assertion fails
        // rather than letting a later wait time out.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getAnimation() != null) {
                animated.add(view.getChildAt(i));
            }
        }
        assertFalse("the pull did not start the spinner", animated.isEmpty());
        // Advancing the main looper one second lets the spinner's animation run to its end before
        // its end callback is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            // View.onAnimationEnd is protected, so reflection is used; any failure to find or call
            // it becomes a test failure.
            Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            onAnimationEnd.setAccessible(true);
            for (View spinner : animated) {
                onAnimationEnd.invoke(spinner);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Idling afterwards runs the refresh that the end callback starts and the requests it
        // posts.
        AppRun.idle();
    }

    @Test
    public void dashboardCountsTheStoredDataRefreshesAndOpensEachScreen() {
        // The counter is created before login so the tab's first requests are counted too.
        AtomicInteger pending = pendingRequests();
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        // (the tab loads as it is created and again as it resumes: both answered)
        assertTrue(AppRun.waitFor(() -> loaded(root) && pending.get() == 0));
        Store store = AppRun.backend().store();
        // points and today's orders of the company, as stored
        long potential = store.rows("points", p -> "10001".equals(Store.str(p, "belongTo")) && potential(p)).size();
        long members = store.rows("points", p -> "10001".equals(Store.str(p, "belongTo")) && !potential(p)).size();
        assertEquals(String.valueOf(potential), figure(root, R.id.data_visit_point_potential));
        assertEquals(String.valueOf(members), figure(root, R.id.data_visit_point_vip));
        // The member rate is members over all points, e.g. 3 members and 1 potential point give
        // 100.0 * 3 / 4 = 75.0, shown as "75.00%".
        assertEquals(two(100.0 * members / (members + potential)) + "%", figure(root, R.id.data_visit_point_vip_rate));
        // A row is built only to parse the text through Store.millis, so today's bounds are read
        // the same way the orders' ctime values are.
        long from = Store.millis(row("t", today("00:00:00")), "t");
        long to = Store.millis(row("t", today("23:59:59")), "t");
        // Both bounds are inclusive: an order at 23:59:59 today counts, one at 00:00:00 tomorrow
        // does not; orders without a readable ctime are skipped.
        List<JsonObject> orders = store.rows("orders", o -> "10001".equals(Store.str(o, "belongTo"))
                && Store.millis(o, "ctime") != null && Store.millis(o, "ctime") >= from && Store.millis(o, "ctime") <= to);
        assertEquals(String.valueOf(orders.size()), figure(root, R.id.data_visit_point_order_number));
        // These four figures are read from the screen rather than counted here, so the test below
        // checks only how they change when one row of each kind is added.
        long waiting = Long.parseLong(figure(root, R.id.data_visit_today_wait));
        long done = Long.parseLong(figure(root, R.id.data_visit_today_done));
        double amount = Double.parseDouble(figure(root, R.id.data_visit_point_order_total_amount));
        int orderPoints = Integer.parseInt(figure(root, R.id.data_visit_point_order_point_number));

        // one more of each today; pulling down shows them
        JsonObject plan = row("id", "69701", "type", "3", "status", "0", "belongto", "10001", "executorId", "20001", "startDate", today("12:00:00"));
        JsonObject visit = row("id", "69702", "type", "2", "status", "2", "belongto", "10001", "executorId", "20001", "dueDate", today("12:30:00"));
        JsonObject point = row("userId", "39701", "belongTo", "10001", "companyName", "首页测试店", "userType", "0");
        // An order by the new point, so the order count, the count of ordering points and the
        // amount each grow: the amount by 100.50.
        JsonObject order = row("tid", "79701", "belongTo", "10001", "pointUserId", "39701", "ctime", today("12:00:00"), "totalTradeFee", "100.50");
        // Rows are added and removed while holding the store's monitor, the same one the removals
        // in finally take, so the four additions happen as one step for any code locking the
        // store.
        synchronized (store) {
            store.table("tasks").add(plan);
            store.table("tasks").add(visit);
            store.table("points").add(point);
            store.table("orders").add(order);
        }
        try {
            // pulled at the top of the page
            root.findViewById(R.id.scroller).scrollTo(0, 0);
            pullDown((ViewGroup) root.findViewById(R.id.swipe));
            // The expected list follows BLOCKS order; e.g. with waiting 2 and done 1, the new rate
            // is 100.0 * 2 / (2 + 1 + 2) = 40.0, shown as "40.00%". The member rate's denominator
            // grows by one for the new potential point while members stay the same.
            List<String> expected = Arrays.asList(String.valueOf(waiting + 1), String.valueOf(done + 1),
                    two(100.0 * (done + 1) / (waiting + done + 2)) + "%", String.valueOf(potential + 1), String.valueOf(members),
                    two(100.0 * members / (members + potential + 1)) + "%", String.valueOf(orders.size() + 1),
                    String.valueOf(orderPoints + 1), two(amount + 100.5));
            // The figures list is the failure message, so a mismatch shows what the screen held
            // when the wait gave up.
            assertTrue(figures(root).toString(), AppRun.waitFor(() -> expected.equals(figures(root))));
        } finally {
            synchronized (store) {
                // Removal in finally keeps the added rows from reaching later tests even if an
                // assertion above fails.
                store.table("tasks").remove(plan);
                store.table("tasks").remove(visit);
                store.table("points").remove(point);
                store.table("orders").remove(order);
            }
        }

        // each block and quick button opens its screen
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppRun.click(root, R.id.main_tab_id_signin);
        opens(SignActivity.class);
        AppRun.click(root, R.id.main_tab_id_camera);
        opens(VisitRecordActivity.class);
        AppRun.click(root, R.id.main_tab_id_nearby);
        opens(BaiduMapActivity.class);
        AppRun.click(root, R.id.data_visit_today_wait);
        opens(PlanVisitOverviewActivity.class);
        AppRun.click(root, R.id.data_visit_today_done);
        opens(VisitRecordActivity.class);
        AppRun.click(root, R.id.data_visit_finish_rate);
        opens(DataVisitReportingActivity.class);
        AppRun.click(root, R.id.data_visit_point_potential);
        // The potential and member blocks open the same screen, told apart by the userType extra:
        // "0" for potential and "4" for members.
        assertEquals("0", opens(PointManageActivity.class).getStringExtra("userType"));
        AppRun.click(root, R.id.data_visit_point_vip);
        assertEquals("4", opens(PointManageActivity.class).getStringExtra("userType"));
        AppRun.click(root, R.id.data_visit_point_vip_rate);
        opens(DataPointReportingActivity.class);
        AppRun.click(root, R.id.data_visit_point_order_number);
        opens(OrderRecordActivity.class);
        AppRun.click(root, R.id.data_visit_point_order_point_number);
        opens(DataOrderReportingActivity.class);
        AppRun.click(root, R.id.data_visit_point_order_total_amount);
        opens(DataOrderReportingActivity.class);
    }

    static GridView grid(Activity root) {
        return (GridView) root.findViewById(R.id.grid);
    }

    /** The names the home grid shows, in order. */
    static List<String> gridNames(Activity root) {
        // Idling first lets any pending adapter change be laid out, so the children read below
        // match the current list.
        AppRun.idle();
        GridView grid = grid(root);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so an item scrolled out of the grid would not be in the
        // list.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_item)).getText().toString());
        }
        return names;
    }

    static void clickGrid(Activity root, int position) {
        GridView grid = grid(root);
        // The click goes through the grid's item click listener with the child view, its position
        // and the adapter's id, as a tap on that item would.
        grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
        AppRun.idle();
    }

    /** Long-presses the grid item at from, drags it over the item at to and lets go. */
    static void drag(Activity root, int from, int to) {
        GridView grid = grid(root);
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        // Centres of both items in the grid's own coordinates, as taken by dispatchTouchEvent.
        float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
        float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
        // Holding still for one second after the down event lets the long press fire and start the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        for (int i = 1; i <= 4; i++) {
            // Four moves at a quarter, half, three quarters and all of the way from a's centre to
            // b's, e.g. the second is at the midpoint.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, now + i * 16, MotionEvent.ACTION_MOVE,
                    ax + (bx - ax) * i / 4, ay + (by - ay) * i / 4, 0));
        }
        // Letting go over b's centre drops the item there.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, now + 100, MotionEvent.ACTION_UP, bx, by, 0));
        AppRun.idle();
    }

    @Test
    public void shortcutGridShowsTheStoredSwitchedOnItemsOpensThemAndReordersByDragging() {
        // Login happens with no stored shortcut list, so the tab writes the defaults.
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        // first use: the defaults are written, and the switched-on ones shown
        String stored = (String) SPUtils.get(root, "SP_SHORTCUT", "");
        // The defaults include type 0 switched on and type 7 switched off; only the switched-on
        // ones and the closing "add more" item are shown.
        assertTrue(stored, stored.contains("{\"isAddedToShortCut\":true,\"type\":0}")
                && stored.contains("{\"isAddedToShortCut\":false,\"type\":7}"));
        assertEquals(Arrays.asList("网点管理", "代客下单", "添加更多"), gridNames(root));

        // a stored list: its switched-on items, in its order
        SPUtils.put(root, "SP_SHORTCUT", "[{\"isAddedToShortCut\":true,\"type\":7},{\"isAddedToShortCut\":true,\"type\":6},"
                + "{\"isAddedToShortCut\":true,\"type\":5},{\"isAddedToShortCut\":true,\"type\":4},{\"isAddedToShortCut\":false,\"type\":0},"
                + "{\"isAddedToShortCut\":true,\"type\":3},{\"isAddedToShortCut\":true,\"type\":2},{\"isAddedToShortCut\":true,\"type\":1},"
                + "{\"isAddedToShortCut\":true,\"type\":99}]");
        // The list is read when the screen is created, so the activity is closed and launched
        // again to pick up the new value.
        root.finish();
        RootActivity again = AppRun.launch(RootActivity.class);
        // Eight names: the seven switched-on types in stored order, then the item of type 99; type
        // 0 is left out.
        assertEquals(Arrays.asList("计划拜访", "网点注册", "代客下单", "订单查询", "回访提醒", "网点拜访", "网点标注", "添加更多"), gridNames(again));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickGrid(again, 0);
        opens(PlanVisitOverviewActivity.class);
        clickGrid(again, 1);
        // The registration shortcut opens the point list in mode 1 with userType "0".
        Intent register = opens(PointListActivity.class);
        assertEquals(1, register.getIntExtra("pointListModel", -1));
        assertEquals(Arrays.asList("0"), register.getStringArrayListExtra("userType"));
        clickGrid(again, 2);
        opens(CustomOrderActivity.class);
        clickGrid(again, 3);
        opens(OrderQueryActivity.class);
        clickGrid(again, 4);
        opens(CallVisitActivity.class);
        clickGrid(again, 5);
        opens(PointVisitActivity.class);
        clickGrid(again, 6);
        opens(PointQueryActivity.class);
        clickGrid(again, 7);
        // The last item starts the chooser for a result with request code 100.
        assertEquals(100, shadowOf(again).getNextStartedActivityForResult().requestCode);
        // The same start also sits on the application's list, so it is taken off there to keep
        // later checks in step.
        started(ShortcutActivity.class);

        // dragging the first onto the third moves it there
        drag(again, 0, 2);
        List<String> dragged = Arrays.asList("网点注册", "代客下单", "计划拜访", "订单查询", "回访提醒", "网点拜访", "网点标注", "添加更多");
        assertEquals(dragged, gridNames(again));
        clickGrid(again, 2);
        // Position 2 now holds the moved item, and a click there opens its screen, so the click
        // handler follows the new order.
        started(PlanVisitOverviewActivity.class);
        // and keeps that order when the tab is shown again
        reshowHome(again);
        assertEquals(dragged, gridNames(again));
        // the stored list still holds the switched-off item too, with "add more" last
        List<Integer> types = new ArrayList<>();
        // The preference is parsed into ShortCutItem objects to check what is stored, not only
        // what is shown.
        for (ShortCutItem item : new Gson().fromJson((String) SPUtils.get(again, "SP_SHORTCUT", ""), ShortCutItem[].class)) {
            types.add(item.getType());
        }
        // The switched-off type 0 stays in the stored list, so a later choice can switch it on
        // again.
        assertTrue(types.toString(), types.containsAll(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7)));
        assertEquals(types.toString(), 99, (int) types.get(types.size() - 1));
    }

    @Test
    public void choosingShortcutsSavesTheListAndTheGridShowsIt() {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        // Position 2 is "add more" in the default grid.
        assertEquals(Arrays.asList("网点管理", "代客下单", "添加更多"), gridNames(root));
        clickGrid(root, 2);
        ShortcutActivity choose = AppRun.await(ShortcutActivity.class);
        // A shown sub_title marks an item as switched on; the management item is on by default.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.item_func_store_mgr).findViewById(R.id.sub_title).getVisibility());
        // Clicking an item row toggles it: tagging is switched on and order booking off.
        AppRun.click(choose, R.id.item_func_store_tag);
        AppRun.click(choose, R.id.item_func_order_booking);
        // Going back with a changed choice saves it, shows the toast and closes the screen.
        choose.onBackPressed();
        AppRun.idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isFinishing());
        String stored = (String) SPUtils.get(root, "SP_SHORTCUT", "");
        // The stored text shows tagging as type 1 switched on and order booking as type 5 switched
        // off.
        assertTrue(stored, stored.contains("{\"isAddedToShortCut\":true,\"type\":1}")
                && stored.contains("{\"isAddedToShortCut\":false,\"type\":5}"));
        // the result reaches the home tab through RootActivity
        ShadowActivity.IntentForResult sent = shadowOf(root).getNextStartedActivityForResult();
        assertEquals(100, sent.requestCode);
        shadowOf(root).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("网点管理", "网点标注", "添加更多"), gridNames(root));
    }

    private static String days(int offset, String time) {
        // The calendar starts at now and is shifted by whole days, so a negative offset gives a
        // past date and 1 gives tomorrow, e.g. days(1, "11:00:00").
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + time;
    }

    /** Shows the function tab and the home tab again: the home tab loads its figures anew. */
    private static void reshowHome(RootActivity root) {
        // Switching away and back makes the home tab load its figures again.
        AppRun.click(root, R.id.rb_function);
        AppRun.click(root, R.id.rb_main);
    }

    /** The backend stand-in's routes, to answer a path otherwise for a while. */
    @SuppressWarnings("unchecked")
    private static Map<String, Backend.Route> routes() throws ReflectiveOperationException {
        // Reflection reaches the private routes map, which maps a request path to the route that
        // answers it; changes to it affect the running backend directly.
        Field field = Backend.class.getDeclaredField("routes");
        field.setAccessible(true);
        return (Map<String, Backend.Route>) field.get(AppRun.backend());
    }

    @Test
    public void dashboardCountsOnlyTodaysOwnRowsShowsLargeAmountsInTenThousandsAndErrorsAsDashes() throws Exception {
        // The counter is created before login so both of the tab's first loads are counted.
        AtomicInteger pending = pendingRequests();
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        assertTrue(AppRun.waitFor(() -> loaded(root) && pending.get() == 0));
        List<String> before = figures(root);
        // Values are read by index into BLOCKS order: 0 waiting, 1 done, 8 amount.
        long waiting = Long.parseLong(before.get(0));
        long done = Long.parseLong(before.get(1));
        double amount = Double.parseDouble(before.get(8));
        Store store = AppRun.backend().store();
        List<JsonObject> rows = Arrays.asList(
                // not counted: another user's plan, a plan for tomorrow, a sign-in, another company's and yesterday's order
                row("type", "3", "status", "0", "belongto", "10001", "executorId", "20002", "startDate", today("11:00:00")),
                row("type", "3", "status", "0", "belongto", "10001", "executorId", "20001", "startDate", days(1, "11:00:00")),
                row("type", "1", "status", "2", "belongto", "10001", "executorId", "20001", "dueDate", today("11:00:00")),
                row("tid", "79711", "belongTo", "10002", "pointUserId", "30101", "ctime", today("11:00:00"), "totalTradeFee", "77.00"),
                row("tid", "79712", "belongTo", "10001", "pointUserId", "30003", "ctime", days(-1, "11:00:00"), "totalTradeFee", "88.00"),
                // counted: a plan of today done (visited, no longer waiting), a large order of a point that ordered today
                row("type", "3", "status", "2", "belongto", "10001", "executorId", "20001", "startDate", today("08:00:00"), "dueDate", today("11:00:00")),
                row("tid", "79713", "belongTo", "10001", "pointUserId", "30002", "ctime", today("11:00:00"), "totalTradeFee", "20000.00"));
        synchronized (store) {
            for (JsonObject r : rows) {
                // Rows with a "tid" field are orders, the others tasks.
                store.table(r.has("tid") ? "orders" : "tasks").add(r);
            }
        }
        try {
            reshowHome(root);
            List<String> expected = new ArrayList<>(before);
            // Only the done plan and the large order count: the done count, the rate, the order
            // count at index 6 and the amount at index 8 change, while the waiting count and the
            // count of ordering points (index 7) stay.
            expected.set(1, String.valueOf(done + 1));
            // The plan added here is done, not waiting, so the total grows by one only, e.g.
            // waiting 2 and done 1 give 100.0 * 2 / (2 + 1 + 1) = 50.0, "50.00%".
            expected.set(2, two(100.0 * (done + 1) / (waiting + done + 1)) + "%");
            expected.set(6, String.valueOf(Long.parseLong(before.get(6)) + 1));
            // Past the threshold the amount is shown in units of ten thousand, e.g. 500 before
            // gives (500 + 20000) / 10000 = 2.05, "2.05", with the unit text elsewhere in the
            // block.
            expected.set(8, two((amount + 20000) / 10000));
            assertTrue(figures(root).toString(), AppRun.waitFor(() -> expected.equals(figures(root))));
            // The unit character is checked among all texts in the block, since the figure text
            // itself holds only the number.
            assertTrue(AppRun.texts(root.findViewById(R.id.data_visit_point_order_total_amount)).contains("万"));
        } finally {
            synchronized (store) {
                for (JsonObject r : rows) {
                    store.table(r.has("tid") ? "orders" : "tasks").remove(r);
                }
            }
        }

        // the backend answers today's visits and orders without data: "--" there too
        Map<String, Backend.Route> routes = routes();
        // Map.put returns the route it replaces; both are kept and put back in finally so later
        // tests get the normal answers.
        Backend.Route task = routes.put("/api/report/day/task", (r, s) -> Backend.ok(null));
        Backend.Route order = routes.put("/api/report/day/order", (r, s) -> Backend.ok(null));
        try {
            reshowHome(root);
            // The blocks count as loaded once their progress bars hide, even when they show "--".
            assertTrue(AppRun.waitFor(() -> loaded(root)));
            assertEquals("--", figure(root, R.id.data_visit_today_wait));
            assertEquals("--", figure(root, R.id.data_visit_point_order_number));
        } finally {
            routes.put("/api/report/day/task", task);
            routes.put("/api/report/day/order", order);
        }

        // the backend refuses (a sign-in no longer valid): every figure shows "--"
        AppConfig.setToken("expired");
        reshowHome(root);
        assertTrue(AppRun.waitFor(() -> loaded(root) && figures(root).equals(Collections.nCopies(9, "--"))));
    }

    @Test
    public void shortcutChoiceIsSavedOnlyWhenChangedAndSelectAllAddsEveryItem() {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        // The defaults written at login, kept to compare with after leaving the chooser without
        // changes.
        String defaults = (String) SPUtils.get(root, "SP_SHORTCUT", "");
        clickGrid(root, 2);
        ShortcutActivity unchanged = AppRun.await(ShortcutActivity.class);
        unchanged.onBackPressed();
        AppRun.idle();
        assertTrue(unchanged.isFinishing());
        // No toast at all, so an unchanged choice is neither saved nor reported as saved.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(defaults, SPUtils.get(root, "SP_SHORTCUT", ""));

        clickGrid(root, 2);
        ShortcutActivity all = AppRun.await(ShortcutActivity.class);
        // The toolbar's right button switches every item on; the plan item's sub_title showing is
        // the sign.
        AppRun.click(all, R.id.toolbar_right);
        assertEquals(View.VISIBLE, all.findViewById(R.id.item_func_plan_meet).findViewById(R.id.sub_title).getVisibility());
        // the toolbar's back button saves as well
        AppRun.click(all, R.id.toolbar_left);
        assertTrue(all.isFinishing());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // The first result request, from the unchanged round above, is taken off so the next call
        // returns the one from this round.
        shadowOf(root).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult sent = shadowOf(root).getNextStartedActivityForResult();
        // Even with RESULT_CANCELED the grid shows the newly saved list, all eight items plus "add
        // more".
        shadowOf(root).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("网点管理", "网点标注", "网点拜访", "回访提醒", "订单查询", "代客下单", "网点注册", "计划拜访", "添加更多"), gridNames(root));
    }
}
