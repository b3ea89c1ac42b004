/*
 * Robolectric tests of the function menu, messages and me tabs of the root screen, and of the scan
 * button on the home tab, run against the same backend and store as HomeTabTest and sharing its
 * static helpers. Expected values are counted from the store with the same filters the screens are
 * meant to apply, rows are added under the store's monitor and removed in finally blocks, and tabs
 * are switched away and back to make them load again. Intents the app starts are checked through
 * Robolectric's started-activity lists, and where a screen needs the exact intent it was started
 * with, a parcelled copy made at start time is used.
 */
package com.telderix.shine.tabs;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telderix.shine.AppConfig;
import com.telderix.shine.AppRun;
import com.telderix.shine.AppStartTest;
import com.telderix.shine.R;
import com.telderix.shine.activity.LoginActivity;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.ScanQrCodeActivity;
import com.telderix.shine.activity.dialog.DialogExitActivity;
import com.telderix.shine.activity.me.AboutActivity;
import com.telderix.shine.activity.me.ChangePwdActivity;
import com.telderix.shine.activity.me.MeSelfProfileActivity;
import com.telderix.shine.activity.message.MessageDetailActivity;
import com.telderix.shine.activity.order.CustomOrderActivity;
import com.telderix.shine.activity.order.OrderQueryActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.activity.point.PointManageActivity;
import com.telderix.shine.activity.point.PointQueryActivity;
import com.telderix.shine.activity.point.PointVisitActivity;
import com.telderix.shine.activity.sign.SignRecordsActivity;
import com.telderix.shine.activity.visit.CallVisitActivity;
import com.telderix.shine.bean.Message;
import com.telderix.shine.fragment.RootMeFragment;
import com.telderix.shine.utils.AppUtils;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.Store;

import static com.telderix.shine.tabs.HomeTabTest.opens;
import static com.telderix.shine.tabs.HomeTabTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The function menu, messages and me tabs, and the QR scan from home. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppRun {

    /**
     * The row widget keeps its right-hand text behind getContent, which is what the function menu
     * fills with counts and hints.
     */
    private static String subTitle(Activity activity, int row) {
        return ((CommonLeftIconRightButtonRelativeLayout) activity.findViewById(row)).getContent();
    }

    @Test
    public void functionMenuCountsRecentlyOrderingMembersAndOpensEachRow() {
        Store store = AppRun.backend().store();
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        // member points of the company whose last order is within 48 hours, as stored
        long since = System.currentTimeMillis() - 48L * 60 * 60 * 1000;
        Set<String> members = new HashSet<>();
        // Members are points of company 10001 whose userType is exactly "4".
        for (JsonObject p : store.rows("points", p -> "10001".equals(Store.str(p, "belongTo")) && "4".equals(Store.str(p, "userType")))) {
            members.add(Store.str(p, "userId"));
        }
        Set<String> recent = new HashSet<>();
        // Orders of any company are scanned; the member set restricts the count to company 10001's
        // points.
        for (JsonObject o : store.rows("orders", o -> Store.millis(o, "ctime") != null && Store.millis(o, "ctime") >= since)) {
            // An order names its point by pointUserId, or by buyUsercode when that field is
            // absent.
            String point = o.has("pointUserId") ? Store.str(o, "pointUserId") : Store.str(o, "buyUsercode");
            if (members.contains(point)) {
                // A set, so a member with several recent orders counts once.
                recent.add(point);
            }
        }
        AppRun.click(root, R.id.rb_function);
        String expected = recent.size() + "个会员网点需要回访";
        // The subtitle is filled after the menu's request is answered, so the test polls rather
        // than reading it once.
        assertTrue(AppRun.waitFor(() -> expected.equals(subTitle(root, R.id.item_func_call_again))));
        assertEquals("为会员网点下单", subTitle(root, R.id.item_func_order_booking));

        // Starts recorded before the clicks are dropped, so each opens call checks only the click
        // before it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppRun.click(root, R.id.item_func_store_mgr);
        opens(PointManageActivity.class);
        AppRun.click(root, R.id.item_func_store_tag);
        opens(PointQueryActivity.class);
        AppRun.click(root, R.id.item_func_store_meet);
        opens(PointVisitActivity.class);
        AppRun.click(root, R.id.item_func_call_again);
        opens(CallVisitActivity.class);
        AppRun.click(root, R.id.item_func_order_search);
        opens(OrderQueryActivity.class);
        AppRun.click(root, R.id.item_func_order_booking);
        opens(CustomOrderActivity.class);
        AppRun.click(root, R.id.item_func_store_reg);
        Intent register = opens(PointListActivity.class);
        // Registration opens the point list in mode 1 with userType "0", the same extras as the
        // home grid's registration shortcut.
        assertEquals(1, register.getIntExtra("pointListModel", -1));
        assertEquals(Arrays.asList("0"), register.getStringArrayListExtra("userType"));
    }

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Builds a message row of company 10001 for the given receiver; receivestatus is stored as a
     * number and the time in TIME's format under the key "reveiceDatetime".
     */
    private static JsonObject message(int id, String receiver, Date time, int status, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("belongTo", "10001");
        m.addProperty("receiverId", receiver);
        m.addProperty("title", "测试");
        m.addProperty("content", content);
        m.addProperty("reveiceDatetime", TIME.format(time));
        m.addProperty("receivestatus", status);
        return m;
    }

    /**
     * Seconds and milliseconds are left as they are now; a negative days value gives a future
     * date, e.g. daysAgo(-1, 12) is tomorrow at 12:00.
     */
    private static Date daysAgo(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTime();
    }

    /** The rows the inbox shows: content, time label and whether the unread dot shows. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a title view, such as the footer that loads the next page, are skipped.
            if (row.findViewById(R.id.msg_title) == null) {
                continue;
            }
            rows.add(((TextView) row.findViewById(R.id.msg_title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.msg_time)).getText() + "|"
                    + (row.findViewById(R.id.iv_read_flag).getVisibility() == View.VISIBLE ? "unread" : "read"));
        }
        return rows;
    }

    /**
     * Keeps a copy of each intent the app starts an activity with, made through a parcel at the
     * moment it starts, as the system hands it over (a screen may change the extras' objects after).
     */
    private static List<Intent> parcelAtStart() {
        final List<Intent> sent = new ArrayList<>();
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                sent.add(parcelled(intent));
                // Returning null lets the start go on as usual; the monitor only records it.
                return null;
            }
        });
        return sent;
    }

    /** The intent copied through a parcel. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The read position is moved back to the start after writing, or createFromParcel
            // would read past the written data.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // The parcel goes back to the pool whether or not reading succeeds.
            parcel.recycle();
        }
    }

    @Test
    public void inboxPagesMessagesAndOpeningOneMarksItRead() {
        Store store = AppRun.backend().store();
        AtomicInteger pending = HomeTabTest.pendingRequests();
        // This user has no messages in the store at first, so the inbox starts empty.
        RootActivity root = AppStartTest.logIn("telderix", "wangqiang", "wq123456");
        RadioButton tab = (RadioButton) root.findViewById(R.id.rb_message);
        ListView list = (ListView) root.findViewById(R.id.listview);
        AppRun.click(root, R.id.rb_message);
        // nothing in the inbox: the empty layout
        assertTrue(AppRun.waitFor(() -> root.findViewById(R.id.empty).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("消息", tab.getText().toString());

        List<JsonObject> added = new ArrayList<>();
        // Received one second ago, so it is dated today and should be labelled as today.
        Date received = new Date(System.currentTimeMillis() - 1000);
        added.add(message(89001, "20003", received, 0, "今天的通知"));
        added.add(message(89002, "20003", daysAgo(1, 12), 1, "昨天的通知"));
        added.add(message(89003, "20003", daysAgo(2, 12), 2, "已删除的通知"));
        added.add(message(89004, "20003", daysAgo(-1, 12), 0, "明天的通知"));
        // One hundred older messages, one minute apart going back from three days ago at noon; i %
        // 2 gives status 0 (unread) for even i, so 50 of them are unread.
        for (int i = 0; i < 100; i++) {
            added.add(message(89100 + i, "20003", new Date(daysAgo(3, 12).getTime() - i * 60000L), i % 2, "旧通知" + i));
        }
        synchronized (store) {
            for (JsonObject m : added) {
                store.table("messages").add(m);
            }
        }
        try {
            // a pull reloads the first page (100: 99 shown, the deleted one left out, and the footer) and the unread count
            HomeTabTest.pullDown((ViewGroup) root.findViewById(R.id.swipeRefreshLayout));
            assertTrue(AppRun.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 100));
            assertEquals(View.GONE, root.findViewById(R.id.empty).getVisibility());
            // 51 unread: today's message plus the 50 old ones with even i.
            assertTrue(AppRun.waitFor(() -> "消息(51)".equals(tab.getText().toString())));
            List<String> shown = rows(list);
            assertEquals("今天的通知|今天 " + new SimpleDateFormat("a HH:mm").format(received) + "|unread", shown.get(0));
            assertEquals("昨天的通知|昨天 " + new SimpleDateFormat("a HH:mm").format(daysAgo(1, 12)) + "|read", shown.get(1));
            // Older messages are labelled with month and day before the time, while today's and
            // yesterday's use a word and the time only.
            assertEquals("旧通知0|" + new SimpleDateFormat("MM月dd日 a HH:mm").format(daysAgo(3, 12)) + "|unread", shown.get(2));
            // the footer row loads the next, last page: 102 shown, no footer
            list.performItemClick(null, 99, 0);
            assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 102));
            assertEquals(0, list.getFooterViewsCount());
            // the badge counts the unread rows shown, not the message dated later
            int unread = 0;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                unread += ((Message) list.getAdapter().getItem(i)).getReceivestatus() == 0 ? 1 : 0;
            }
            assertEquals("消息(" + unread + ")", tab.getText().toString());

            // opening the first shows it and marks it read
            List<Intent> sent = parcelAtStart();
            list.performItemClick(list.getChildAt(0), 0, 0);
            started(MessageDetailActivity.class);
            // The detail screen is created from the copy taken at start time, so it sees the
            // extras as they were sent.
            MessageDetailActivity detail = AppRun.launch(MessageDetailActivity.class, sent.get(sent.size() - 1));
            assertTrue(AppRun.shows(detail, "今天的通知"));
            // The detail's time row shows the stored time text unchanged.
            assertEquals(Store.str(added.get(0), "reveiceDatetime"), ((CommonLeftIconRightButtonRelativeLayout) detail.findViewById(R.id.message_time)).getContent());
            // Opening the message sets its stored status to "1"; the wait is needed because the
            // update is a request.
            assertTrue(AppRun.waitFor(() -> "1".equals(Store.str(added.get(0), "receivestatus"))));
            detail.finish();
            // read on the next load too (99 and the footer again)
            HomeTabTest.pullDown((ViewGroup) root.findViewById(R.id.swipeRefreshLayout));
            // The badge drops from 51 to 50 after the read message is reloaded.
            assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 100 && "消息(50)".equals(tab.getText().toString())));
            assertTrue(rows(list).get(0), rows(list).get(0).endsWith("|read"));

            // another pull, the date changing and the tab shown again: each message once, one footer until the last page
            HomeTabTest.pullDown((ViewGroup) root.findViewById(R.id.swipeRefreshLayout));
            // Each reload is waited out with the request counter, so the count below reflects all
            // of them together.
            assertTrue(AppRun.waitFor(() -> pending.get() == 0));
            // A date change also makes the inbox load again; after it and the tab switch, the
            // first page still holds 100 rows, so no reload added rows twice.
            root.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
            assertTrue(AppRun.waitFor(() -> pending.get() == 0));
            assertEquals(100, list.getAdapter().getCount());
            AppRun.click(root, R.id.rb_main);
            AppRun.click(root, R.id.rb_message);
            assertTrue(AppRun.waitFor(() -> pending.get() == 0));
            // The footer is back after the reloads and goes once the last page is loaded.
            assertEquals(1, list.getFooterViewsCount());
            list.performItemClick(null, 99, 0);
            assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 102));
            assertEquals(0, list.getFooterViewsCount());
        } finally {
            synchronized (store) {
                for (JsonObject m : added) {
                    store.table("messages").remove(m);
                }
            }
        }
    }

    @Test
    public void meShowsTheUserChangesThePasswordAndLogsOut() {
        Store store = AppRun.backend().store();
        // The stored user row is fetched first so the password change can be checked on it
        // directly.
        JsonObject user = store.first("users", u -> "20003".equals(Store.str(u, "userId")));
        RootActivity root = AppStartTest.logIn("telderix", "wangqiang", "wq123456");
        AppRun.click(root, R.id.rb_me);
        // The me tab's views are looked up inside its fragment's view.
        View me = root.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RootMeFragment).findFirst().get().getView();
        assertEquals("王强", ((TextView) me.findViewById(R.id.name)).getText().toString());
        assertEquals("销售二部   业务员", ((TextView) me.findViewById(R.id.title)).getText().toString());
        assertEquals("上海泰德瑞克斯贸易有限公司", ((TextView) me.findViewById(R.id.company)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppRun.click(root, R.id.profile_pane);
        MeSelfProfileActivity profile = AppRun.await(MeSelfProfileActivity.class);
        assertTrue(AppRun.texts(profile.getWindow().getDecorView()).containsAll(Arrays.asList("王强", "销售二部", "业务员", "上海泰德瑞克斯贸易有限公司")));
        // The profile row opens the same screen as the profile pane above it.
        AppRun.click(root, R.id.item_self_profile);
        opens(MeSelfProfileActivity.class);
        AppRun.click(root, R.id.item_sign_list);
        opens(SignRecordsActivity.class);
        AppRun.click(root, R.id.item_about);
        AboutActivity about = AppRun.await(AboutActivity.class);
        // The about screen shows the app's version name with a leading "V".
        assertTrue(AppRun.shows(about, "V" + AppUtils.getVersionName(about)));

        try {
            AppRun.click(root, R.id.item_change_pwd);
            ChangePwdActivity change = AppRun.await(ChangePwdActivity.class);
            ((EditText) change.findViewById(R.id.et_old_pwd)).setText("wrong999");
            ((EditText) change.findViewById(R.id.et_new_pwd)).setText("wq654321");
            ((EditText) change.findViewById(R.id.et_confirm_pwd)).setText("wq654321");
            AppRun.click(change, R.id.btn_submit);
            // A wrong old password keeps the screen open and the stored password unchanged.
            assertTrue(AppRun.waitFor(() -> AppRun.shows(change, "原密码错误")));
            assertEquals("wq123456", Store.str(user, "password"));
            assertFalse(change.isFinishing());

            ((EditText) change.findViewById(R.id.et_old_pwd)).setText("wq123456");
            AppRun.click(change, R.id.btn_submit);
            // With the right old password the screen closes and the stored password becomes the
            // new one.
            assertTrue(AppRun.waitFor(change::isFinishing));
            assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
            assertEquals("wq654321", Store.str(user, "password"));

            // exit: back to the login screen, the admin name kept; the new password signs in
            AppRun.click(root, R.id.item_exit);
            DialogExitActivity exit = AppRun.await(DialogExitActivity.class);
            AppRun.click(exit, R.id.btn_exit);
            // Exiting signs out and returns to the login screen with the admin name kept and the
            // password field empty.
            LoginActivity login = AppRun.await(LoginActivity.class);
            assertFalse(AppConfig.getIsLogin());
            assertEquals("telderix", ((EditText) login.findViewById(R.id.et_login_username)).getText().toString());
            assertEquals("", ((EditText) login.findViewById(R.id.et_login_pwd)).getText().toString());
            // Signing in with the new password proves the change reached the store.
            AppStartTest.logIn("telderix", "wangqiang", "wq654321");
            assertEquals("20003", AppConfig.getUserId());
        } finally {
            synchronized (store) {
                // The old password is put back so later tests can sign in with it.
                user.addProperty("password", "wq123456");
            }
        }
    }

    @Test
    public void scanButtonStartsTheScannerAndItsResultReachesTheTab() {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        AppRun.click(root, R.id.main_tab_id_scan);
        ShadowActivity.IntentForResult sent = shadowOf(root).getNextStartedActivityForResult();
        // The scan button starts the scanner for a result with IntentIntegrator's request code.
        assertEquals(IntentIntegrator.REQUEST_CODE, sent.requestCode);
        assertEquals(ScanQrCodeActivity.class.getName(), sent.intent.getComponent().getClassName());
        ScanQrCodeActivity scanner = AppRun.await(ScanQrCodeActivity.class);
        assertNotNull(scanner.findViewById(R.id.zxing_barcode_scanner));
        // The scanner's back button closes it.
        AppRun.click(scanner, R.id.toolbar_left);
        assertTrue(scanner.isFinishing());

        // the camera is a device: the scan's result is handed in as the scanner returns it
        Intent result = new Intent(com.google.zxing.client.android.Intents.Scan.ACTION);
        result.putExtra(com.google.zxing.client.android.Intents.Scan.RESULT, "SHINE-30001");
        result.putExtra(com.google.zxing.client.android.Intents.Scan.RESULT_FORMAT, "QR_CODE");
        // The default true is passed so a missing extra fails; only an explicit false passes.
        assertFalse(sent.intent.getBooleanExtra(com.google.zxing.client.android.Intents.Scan.BEEP_ENABLED, true));
        shadowOf(root).receiveResult(sent.intent, Activity.RESULT_OK, result);
        // IntentIntegrator reads the same result intent and returns its content, "SHINE-30001".
        IntentResult scanned = IntentIntegrator.parseActivityResult(sent.requestCode, Activity.RESULT_OK, result);
        assertEquals("SHINE-30001", scanned.getContents());
        assertFalse(root.isFinishing());
    }

    /**
     * An order of company 10001 for the given point, 10.00 in amount, with ctime formatted by
     * TIME.
     */
    private static JsonObject order(String tid, String point, long ctime) {
        JsonObject o = new JsonObject();
        o.addProperty("tid", tid);
        o.addProperty("belongTo", "10001");
        o.addProperty("pointUserId", point);
        o.addProperty("ctime", TIME.format(new Date(ctime)));
        o.addProperty("totalTradeFee", "10.00");
        return o;
    }

    @Test
    public void callAgainCountsOnlyMemberPointsThatOrderedWithinTwoDays() {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        AppRun.click(root, R.id.rb_function);
        assertTrue(AppRun.waitFor(() -> subTitle(root, R.id.item_func_call_again).endsWith("个会员网点需要回访")));
        // The count is parsed from the subtitle with its suffix removed, e.g. "3个会员网点需要回访" gives
        // 3.
        int before = Integer.parseInt(subTitle(root, R.id.item_func_call_again).replace("个会员网点需要回访", ""));
        long now = System.currentTimeMillis();
        long hour = 60 * 60 * 1000L;
        Store store = AppRun.backend().store();
        // 30004 is a potential point, 30003 a member that last ordered ten days ago
        List<JsonObject> orders = Arrays.asList(order("79801", "30004", now - hour), order("79802", "30003", now - 49 * hour));
        // 47 hours ago is inside the window, so adding it makes 30003 count and the total grows by
        // one.
        JsonObject recent = order("79803", "30003", now - 47 * hour);
        synchronized (store) {
            for (JsonObject o : orders) {
                store.table("orders").add(o);
            }
        }
        try {
            // Switching tabs makes the function menu load its count again.
            AppRun.click(root, R.id.rb_main);
            AppRun.click(root, R.id.rb_function);
            assertTrue(AppRun.waitFor(() -> !subTitle(root, R.id.item_func_call_again).isEmpty()));
            assertEquals(before + "个会员网点需要回访", subTitle(root, R.id.item_func_call_again));
            synchronized (store) {
                store.table("orders").add(recent);
            }
            AppRun.click(root, R.id.rb_main);
            AppRun.click(root, R.id.rb_function);
            assertTrue(AppRun.waitFor(() -> ((before + 1) + "个会员网点需要回访").equals(subTitle(root, R.id.item_func_call_again))));
        } finally {
            synchronized (store) {
                for (JsonObject o : orders) {
                    store.table("orders").remove(o);
                }
                store.table("orders").remove(recent);
            }
        }
    }

    @Test
    public void changingThePasswordChecksTheFieldsBeforeSending() {
        // The stored row of the signed-in user, checked at the end to show nothing was sent.
        JsonObject user = AppRun.backend().store().first("users", u -> "20001".equals(Store.str(u, "userId")));
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        AppRun.click(root, R.id.rb_me);
        AppRun.click(root, R.id.item_change_pwd);
        ChangePwdActivity change = AppRun.await(ChangePwdActivity.class);
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText("zhang456");
        ((EditText) change.findViewById(R.id.et_confirm_pwd)).setText("zhang456");
        // An empty old password is refused on the screen before any request.
        AppRun.click(change, R.id.btn_submit);
        assertTrue(AppRun.shows(change, "密码不能为空"));

        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("zhang123");
        ((EditText) change.findViewById(R.id.et_confirm_pwd)).setText("zhang457");
        AppRun.click(change, R.id.btn_submit);
        assertTrue(AppRun.shows(change, "两次输入的密码不一致"));
        // The condition is never true, so this just waits out the timeout of 300, giving any
        // wrongly sent request time to finish before the checks.
        AppRun.waitFor(() -> false, 300);
        assertFalse(change.isFinishing());
        assertEquals("zhang123", Store.str(user, "password"));
    }

    @Test
    public void openingAMessageAfterTheSignInExpiredLogsOut() {
        Store store = AppRun.backend().store();
        JsonObject unread = message(89501, "20003", new Date(System.currentTimeMillis() - 1000), 0, "过期登录时打开的通知");
        synchronized (store) {
            store.table("messages").add(unread);
        }
        try {
            AtomicInteger pending = HomeTabTest.pendingRequests();
            // The counter is created before login so the date-change reload below is counted.
            RootActivity root = AppStartTest.logIn("telderix", "wangqiang", "wq123456");
            // the date changing before the tab was ever shown
            root.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
            assertTrue(AppRun.waitFor(() -> pending.get() == 0));
            ListView list = (ListView) root.findViewById(R.id.listview);
            AppRun.click(root, R.id.rb_message);
            assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
            List<Intent> sent = parcelAtStart();
            list.performItemClick(list.getChildAt(0), 0, 0);
            started(MessageDetailActivity.class);
            // The token expires after the click but before the detail screen loads, so its request
            // is refused.
            AppConfig.setToken("expired");
            MessageDetailActivity detail = AppRun.launch(MessageDetailActivity.class, sent.get(sent.size() - 1));
            LoginActivity login = AppRun.await(LoginActivity.class);
            // The refusal signs the user out with a toast and the login screen.
            assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
            assertFalse(AppConfig.getIsLogin());
            // The message stays unread in the store, since the read request was refused.
            assertEquals("0", Store.str(unread, "receivestatus"));
            assertNotNull(detail);
            assertNotNull(login);
        } finally {
            synchronized (store) {
                store.table("messages").remove(unread);
            }
        }
    }
}
