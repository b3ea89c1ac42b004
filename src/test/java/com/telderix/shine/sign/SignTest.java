/*
 * Robolectric tests of signing in and out at a point, the sign records list, its detail and map,
 * against "tasks" rows in the backend store, logging in as users the store already holds. The
 * store lives across tests, so tests seed their own open signs with openSignOf, find a user's
 * signs with signs and latest, and close what they leave open. pickPoint walks the select-mode
 * point list and hands its result back to the calling screen through the Robolectric shadow.
 * openSign waits for the screen's first request via settle before a test goes on.
 */
package com.telderix.shine.sign;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telderix.shine.AppConfig;
import com.telderix.shine.AppRun;
import com.telderix.shine.AppStartTest;
import com.telderix.shine.R;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.map.MarkMapActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.activity.point.PointNormalInfoActivity;
import com.telderix.shine.activity.sign.SignActivity;
import com.telderix.shine.activity.sign.SignDetail;
import com.telderix.shine.activity.sign.SignRecordsActivity;
import com.telderix.shine.activity.visit.VisitTempActivity;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in and out at a point, and the sign records. */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends AppRun {


    /** Follows the caller into PointListActivity (select mode), taps the named point and hands it back. */
    public static void pickPoint(Activity caller, String companyName) {
        // The caller must already have started the point list, since this only waits for it.
        PointListActivity list = AppRun.await(PointListActivity.class);
        assertEquals(PointListActivity.MODE_SELECT_POINT, list.getIntent().getIntExtra("pointListModel", -1));
        final ListView view = (ListView) list.findViewById(R.id.listView);
        // Polls until the named point is among the loaded rows, then taps that row.
        assertTrue(AppRun.waitFor(() -> position(view, companyName) >= 0));
        int position = position(view, companyName);
        view.performItemClick(view.getChildAt(0), position, view.getAdapter().getItemId(position));
        AppRun.idle();
        // A pick in select mode must close the list.
        assertTrue(list.isFinishing());
        // Passes the list's result code and intent to the caller through the shadow, so the
        // caller's result handler runs.
        shadowOf(caller).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        AppRun.idle();
    }

    /**
     * Scans the adapter for the first point with this exact company name; returns -1 when there is
     * none, or no adapter yet.
     */
    private static int position(ListView view, String companyName) {
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PointUser && companyName.equals(((PointUser) item).getCompanyName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the store on every call: the "tasks" rows of type "1" whose executor is this user.
     */
    static List<JsonObject> signs(String userId) {
        return AppRun.backend().store().rows("tasks",
                r -> "1".equals(Store.str(r, "type")) && userId.equals(Store.str(r, "executorId")));
    }

    /**
     * Opens the sign screen from the main tab and returns only after its loading dialog is gone.
     */
    private static SignActivity openSign(RootActivity root) {
        AppRun.click(root, R.id.main_tab_id_signin);
        SignActivity sign = AppRun.await(SignActivity.class);
        settle();
        return sign;
    }

    /** Waits until the screen's loading dialog is gone (its request answered). */
    public static void settle() {
        // Also passes when no dialog has ever been shown.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signInAtAPickedPointAndFindItRestored() {
        // Sets the device position, which the screen turns into the address it shows.
        AppRun.locateAt(31.2356, 121.4814);
        RootActivity root = AppStartTest.logIn("telderix", "wangqiang", "wq123456");
        SignActivity sign = openSign(root);
        assertTrue(AppRun.waitFor(() -> "上海市黄浦区九江路333号".equals(text(sign, R.id.tv_location))));

        // Signing in before a point is picked only shows a toast.
        AppRun.click(sign, R.id.btn_sign_in);
        assertEquals(sign.getString(R.string.sign_no_select_point), ShadowToast.getTextOfLatestToast());
        // None of this user's signs is open: every row has an "updated" time.
        assertTrue(signs("20003").stream().noneMatch(r -> Store.millis(r, "updated") == null));

        AppRun.click(sign, R.id.select_point);
        pickPoint(sign, "好又多便利店(黄浦店)");
        assertEquals("好又多便利店(黄浦店)", text(sign, R.id.store_name));

        // Taken before the click; the stored start must not be earlier than this minus one second.
        long before = System.currentTimeMillis();
        AppRun.click(sign, R.id.btn_sign_in);
        assertTrue(AppRun.waitFor(() -> sign.getString(R.string.sign_in_successfully).equals(ShadowToast.getTextOfLatestToast())));
        // The one open row, lacking "updated", is the sign just made; the checks match it to the
        // picked point, the device position and the shown address.
        JsonObject task = signs("20003").stream().filter(r -> Store.millis(r, "updated") == null).findFirst().orElse(null);
        assertNotNull(task);
        assertEquals("30001", Store.str(task, "relatedUserId"));
        assertEquals(1, task.get("status").getAsInt());
        assertEquals(31.2356, task.get("startLat").getAsDouble(), 1e-6);
        assertEquals(121.4814, task.get("startLng").getAsDouble(), 1e-6);
        assertEquals("上海市黄浦区九江路333号", Store.str(task, "address"));
        assertTrue(Store.millis(task, "startDate") >= before - 1000);
        // Signed in: the sign-in button is disabled.
        assertFalse(sign.findViewById(R.id.btn_sign_in).isEnabled());
        sign.finish();

        // A fresh screen rebuilds the same state from the server: point name, sign-out enabled,
        // sign-in and point picking disabled, and the signed toast.
        SignActivity again = openSign(root);
        assertTrue(AppRun.waitFor(() -> again.findViewById(R.id.btn_sign_out).isEnabled()));
        assertEquals("好又多便利店(黄浦店)", text(again, R.id.store_name));
        assertFalse(again.findViewById(R.id.btn_sign_in).isEnabled());
        assertFalse(again.findViewById(R.id.select_point).isEnabled());
        assertEquals(again.getString(R.string.signed), ShadowToast.getTextOfLatestToast());
    }

    /** An open sign of the user in the store, as if signed in earlier (ids are the store's own). */
    static JsonObject openSignOf(String userId, String pointId, String pointName, String address, long start) {
        // The returned object is the stored row itself: tests read the server's later changes from
        // it and write to it directly.
        JsonObject row = new JsonObject();
        row.addProperty("type", "1");
        row.addProperty("status", 1);
        row.addProperty("priority", 0);
        row.addProperty("belongto", "10001");
        row.addProperty("creatorId", userId);
        row.addProperty("executorId", userId);
        row.addProperty("relatedUserId", pointId);
        row.addProperty("relatedUserName", pointName);
        row.addProperty("address", address);
        row.addProperty("addDate", start);
        row.addProperty("startDate", start);
        row.addProperty("startLat", 31.2216);
        row.addProperty("startLng", 121.5446);
        // The inserted row must have an "id" afterwards, since the records test reads it from the
        // returned object.
        AppRun.backend().store().insert("tasks", "id", row);
        return row;
    }

    @Test
    public void signOutOnALaterVisitClosesTheOpenSign() {
        // signed in now, so it is the user's latest sign whatever other tests left
        JsonObject open = openSignOf("20001", "30003", "联华超市(浦东店)", "上海市浦东新区张杨路500号",
                System.currentTimeMillis());
        // The position at sign-out, different from the seeded start position.
        AppRun.locateAt(31.1731, 121.4139);
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        SignActivity sign = openSign(root);
        // The seeded open sign makes the screen start signed in at that point.
        assertTrue(AppRun.waitFor(() -> sign.findViewById(R.id.btn_sign_out).isEnabled()));
        assertEquals("联华超市(浦东店)", text(sign, R.id.store_name));
        assertTrue(AppRun.waitFor(() -> "上海市徐汇区宜山路700号".equals(text(sign, R.id.tv_location))));

        long before = System.currentTimeMillis();
        // Signing out closes the screen and fills the same row: "status" 2, an "updated" time, the
        // end coordinates, and the address grown to start address + "@" + sign-out address.
        AppRun.click(sign, R.id.btn_sign_out);
        assertTrue(AppRun.waitFor(sign::isFinishing));
        assertEquals(sign.getString(R.string.sign_out_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(2, open.get("status").getAsInt());
        assertTrue(Store.millis(open, "updated") >= before - 1000);
        assertEquals(31.1731, open.get("endLat").getAsDouble(), 1e-6);
        assertEquals(121.4139, open.get("endLng").getAsDouble(), 1e-6);
        assertEquals("上海市浦东新区张杨路500号@上海市徐汇区宜山路700号", Store.str(open, "address"));
        assertEquals("30003", Store.str(open, "relatedUserId"));

        // With the sign closed, sign-in is enabled again, and sign-out only gives a toast.
        SignActivity again = openSign(root);
        assertTrue(again.findViewById(R.id.btn_sign_in).isEnabled());
        AppRun.click(again, R.id.btn_sign_out);
        assertEquals(again.getString(R.string.sign_under_out), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signRecordsPageByFiftyAndOpenTheDetailAndItsMap() {
        // Each seeded sign starts at 09:00 on one of the 52 days before today; k = 1 is yesterday.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        JsonObject yesterday = null;
        for (int k = 1; k <= 52; k++) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            JsonObject row = openSignOf("20003", "30002", "康乐大药房(徐汇店)", "徐汇入" + k + "@徐汇出" + k, day.getTimeInMillis());
            row.addProperty("status", 2);
            // Ends 8 h 30 min after the start, (8 × 60 + 30) × 60 × 1000 ms later, so 09:00
            // becomes 17:30.
            row.addProperty("updated", day.getTimeInMillis() + (8 * 60 + 30) * 60 * 1000L);
            row.addProperty("endLat", 31.1885);
            row.addProperty("endLng", 121.4365);
            if (k == 1) {
                yesterday = row;
            }
        }
        // Counts every sign of this user, other tests' included, since the full list must show
        // them all.
        int total = signs("20003").size();

        RootActivity root = AppStartTest.logIn("telderix", "wangqiang", "wq123456");
        AppRun.click(root, R.id.rb_me);
        AppRun.click(root, R.id.item_sign_list);
        SignRecordsActivity records = AppRun.await(SignRecordsActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listView);
        // 51 entries: a first page of 50 signs plus the load-more footer.
        assertTrue(AppRun.waitFor(() -> list.getCount() == 51));
        assertEquals(1, list.getFooterViewsCount());
        TaskInfo first = (TaskInfo) list.getItemAtPosition(0);
        // The first row is the user's sign with the latest start.
        assertEquals(Store.millis(latest(signs("20003")), "startDate").longValue(), first.getStartDate().getTime());

        // a "load more" that fails, then one that gets through: no page is skipped
        System.setProperty("shine.server", "http://127.0.0.1:1");
        // Position 50 is the footer: tapping it loads the next page, first against an unreachable
        // address.
        list.performItemClick(list.getAdapter().getView(50, null, list), 50, 50);
        assertTrue(AppRun.waitFor(() -> records.getString(R.string.requestError).equals(ShadowToast.getTextOfLatestToast())));
        System.setProperty("shine.server", AppRun.backend().url());
        // The retry must bring every remaining sign and remove the footer, so the count equals the
        // stored total with no page skipped.
        list.performItemClick(list.getAdapter().getView(50, null, list), 50, 50);
        assertTrue(AppRun.waitFor(() -> list.getFooterViewsCount() == 0));
        assertEquals(total, list.getCount());
        assertEquals(records.getString(R.string.loaded_all), ShadowToast.getTextOfLatestToast());

        // Finds yesterday's sign by its stored id rather than by position.
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (((TaskInfo) list.getItemAtPosition(i)).getId() == yesterday.get("id").getAsInt()) {
                position = i;
            }
        }
        View row = list.getAdapter().getView(position, null, list);
        SimpleDateFormat date = new SimpleDateFormat("yyyy.MM.dd");
        String signedIn = date.format(new Date(Store.millis(yesterday, "startDate")));
        // Yesterday's row shows its date as yyyy.MM.dd and the 09:00:00 and 17:30:00 times.
        assertTrue(AppRun.texts(row).containsAll(Arrays.asList(signedIn, "09:00:00", "17:30:00")));

        list.performItemClick(row, position, position);
        SignDetail detail = AppRun.await(SignDetail.class);
        List<String> shown = AppRun.texts(detail.findViewById(R.id.root));
        String when = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Store.millis(yesterday, "startDate")));
        // The detail splits the address at "@" into the in and out parts, and shows the 8 h 30 min
        // duration.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("康乐大药房(徐汇店)", when + " 09:00", when + " 17:30",
                "8小时30分钟", "徐汇入1", "徐汇出1")));

        // The sign-out address opens the map in navigation mode at the end coordinates, labelled
        // with the out part.
        AppRun.click(detail, R.id.sign_out_address);
        MarkMapActivity map = AppRun.await(MarkMapActivity.class);
        assertTrue(map.getIntent().getBooleanExtra(Constant.MODEL_NAV, false));
        PointUser at = (PointUser) map.getIntent().getSerializableExtra(Constant.USER_OBJ);
        assertEquals(31.1885, at.getLatitude(), 1e-6);
        assertEquals(121.4365, at.getLongitude(), 1e-6);
        assertTrue(AppRun.shows(map, "徐汇出1"));
        assertTrue(AppRun.shows(map, map.getString(R.string.location_customer)));
    }

    @Test
    public void signedInPaneOpensThePointInfoAndATempVisit() {
        // An open sign seeded for this user makes the signed-in action pane appear.
        openSignOf("20002", "30003", "联华超市(浦东店)", "上海市浦东新区张杨路500号", System.currentTimeMillis());
        RootActivity root = AppStartTest.logIn("telderix", "lina", "lina2024");
        SignActivity sign = openSign(root);
        assertTrue(AppRun.waitFor(() -> sign.findViewById(R.id.action_pane).getVisibility() == View.VISIBLE));

        AppRun.click(sign, R.id.action_point_info);
        // The point info screen gets the point id of the open sign.
        assertTrue(AppRun.waitFor(() -> PointNormalInfoActivity.class.getName().equals(AppRun.nextStarted())));
        Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("30003", info.getStringExtra("pointId"));

        AppRun.click(sign, R.id.action_temp_visit);
        assertTrue(AppRun.waitFor(() -> VisitTempActivity.class.getName().equals(AppRun.nextStarted())));
        Intent visit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The temp visit gets a PointUser built from the open sign's point id and name.
        PointUser point = (PointUser) visit.getSerializableExtra("serialPointUser");
        assertEquals("30003", point.getUserId());
        assertEquals("联华超市(浦东店)", point.getCompanyName());
    }

    @Test
    public void signRefusalsKeepTheTaskAsItIs() {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        // Saves the real token, uses one the backend refuses, and restores it once the refused
        // screen has been checked.
        String token = AppConfig.getToken();
        AppConfig.setToken("refused");
        SignActivity refused = openSign(root);
        // A refused first load closes the screen, and the toast ends with the retry text.
        assertTrue(refused.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("," + refused.getString(R.string.retry)));
        AppConfig.setToken(token);

        SignActivity sign = openSign(root);
        AppRun.click(sign, R.id.select_point);
        pickPoint(sign, "联华超市(浦东店)");
        AppRun.click(sign, R.id.btn_sign_in);
        assertTrue(AppRun.waitFor(() -> !sign.findViewById(R.id.btn_sign_in).isEnabled()));
        // The sign just made, closed in the finally block so later tests find this user signed
        // out.
        JsonObject task = latest(signs("20001"));
        try {
            // A second sign-in and an immediate sign-out are both refused with toasts.
            AppRun.click(sign, R.id.btn_sign_in);
            assertEquals(sign.getString(R.string.sign_under_in), ShadowToast.getTextOfLatestToast());
            AppRun.click(sign, R.id.btn_sign_out);
            assertEquals(sign.getString(R.string.sign_interval_too_short), ShadowToast.getTextOfLatestToast());
            AppRun.waitFor(() -> false, 200);
            // After a pause the row is still open, and there is still just one open sign.
            assertNull(Store.millis(task, "updated"));
            assertEquals(1, signs("20001").stream().filter(r -> Store.millis(r, "updated") == null).count());
        } finally {
            // leave the user signed out for the other tests
            task.addProperty("updated", System.currentTimeMillis());
        }
    }

    /**
     * Returns the row with the greatest start time, the first of any tie, or null for an empty
     * list.
     */
    private static JsonObject latest(List<JsonObject> rows) {
        JsonObject latest = null;
        for (JsonObject row : rows) {
            if (latest == null || Store.millis(row, "startDate") > Store.millis(latest, "startDate")) {
                latest = row;
            }
        }
        return latest;
    }
}
