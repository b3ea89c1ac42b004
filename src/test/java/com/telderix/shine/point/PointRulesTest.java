/*
 * Robolectric tests that drive the point screens against an in-process backend, which the app
 * finds through the "shine.server" system property. Most tests create a fresh company with the
 * PointJobsTest helpers, seed rows in the backend store, log in, launch or open an activity, then
 * check both what the screen shows and what the store holds. A network failure is produced by
 * pointing the property at an address the app cannot reach, then setting it back before the retry.
 * Direct edits to stored rows are made while synchronized on the store object.
 */
package com.telderix.shine.point;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.TestSdk;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.telderix.shine.AppRun;
import com.telderix.shine.R;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.map.BaiduPOIActivity;
import com.telderix.shine.activity.point.PointAddActivity;
import com.telderix.shine.activity.point.PointEditActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.activity.point.PointManageActivity;
import com.telderix.shine.activity.point.PointMemberRegisterActivity;
import com.telderix.shine.activity.point.PointNormalInfoActivity;
import com.telderix.shine.activity.point.PointQueryActivity;
import com.telderix.shine.bean.Member;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.data.POI;
import com.telderix.shine.widget.AutoQmListView;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;
import com.telderix.shine.widget.CommonEditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import stub.backend.Store;

import static com.telderix.shine.point.PointJobsTest.LAT;
import static com.telderix.shine.point.PointJobsTest.LNG;
import static com.telderix.shine.point.PointJobsTest.addPoint;
import static com.telderix.shine.point.PointJobsTest.clickRow;
import static com.telderix.shine.point.PointJobsTest.companyId;
import static com.telderix.shine.point.PointJobsTest.levelDialog;
import static com.telderix.shine.point.PointJobsTest.logIn;
import static com.telderix.shine.point.PointJobsTest.named;
import static com.telderix.shine.point.PointJobsTest.newCompany;
import static com.telderix.shine.point.PointJobsTest.openFunction;
import static com.telderix.shine.point.PointJobsTest.pickDay;
import static com.telderix.shine.point.PointJobsTest.setPics;
import static com.telderix.shine.point.PointJobsTest.pickLevel;
import static com.telderix.shine.point.PointJobsTest.placeNames;
import static com.telderix.shine.point.PointJobsTest.pointNames;
import static com.telderix.shine.point.PointJobsTest.scrollToEnd;
import static com.telderix.shine.point.PointJobsTest.storedObject;
import static com.telderix.shine.point.PointJobsTest.storedPoint;
import static com.telderix.shine.point.PointJobsTest.takePhoto;
import static com.telderix.shine.point.PointJobsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the point jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PointRulesTest extends AppRun {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so a test that stopped while the server property pointed at the
        // unreachable address cannot leave the next test without a backend.
        System.setProperty("shine.server", AppRun.backend().url());
        TestSdk.freshProcess();
    }

    /**
     * Counts the stored "points" rows whose "belongTo" equals the company's id, so zero means
     * nothing was saved for that company; the tests use it to prove a refused form sent nothing.
     */
    private static int pointsOf(String company) {
        String id = companyId(company);
        return AppRun.backend().store().rows("points", r -> id.equals(Store.str(r, "belongTo"))).size();
    }

    /** A bad mobile stops the form at the field; with no device position the store is not sent either. */
    @Test
    public void addingAStoreNeedsAGoodMobileAndAPosition() {
        String company = newCompany();
        logIn(company);
        // no location permission: the location stand-in fixes nothing
        PointAddActivity add = AppRun.launch(PointAddActivity.class);
        type((CommonEditTextLayout) add.findViewById(R.id.store_name), "无位置小店");
        pickLevel(levelDialog(add, R.id.store_level), "普通会员");
        type((CommonEditTextLayout) add.findViewById(R.id.store_contact_name), "周小周");
        CommonEditTextLayout mobile = (CommonEditTextLayout) add.findViewById(R.id.store_contact_cell_phone);
        // The form refuses this number: submitting must put the validate_phone error on the mobile
        // field itself rather than send anything.
        type(mobile, "12912340001");
        AppRun.click(add, R.id.btn_submit);
        assertEquals(add.getString(R.string.validate_phone), String.valueOf(mobile.getEditView().getError()));
        // Lets queued work run before counting, so a request that had been sent would already show
        // up as a stored row.
        AppRun.idle();
        assertEquals(0, pointsOf(company));

        // A number the form accepts, so the only thing left to stop the submit is the missing
        // location permission.
        type(mobile, "13912340001");
        // The toolbar's right action submits as well; the form must stay open with the permission
        // toast.
        AppRun.click(add, R.id.toolbar_right);
        assertEquals(add.getString(R.string.location_permission_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The condition is never true, so this is a fixed 300 ms pause that gives any stray save
        // time to reach the store before the count.
        AppRun.waitFor(() -> false, 300);
        assertEquals(0, pointsOf(company));
    }

    /** Mismatched or too simple passwords are refused on the form; a name the server refuses keeps the form open. */
    @Test
    public void memberRegistrationChecksPasswordsAndShowsTheServerRefusal() {
        String company = newCompany();
        // The point being registered; the second point only exists to own the user name the form
        // will try.
        String id = addPoint(company, "双林便利", "0", LAT, LNG, "2026-01-05 10:00:00");
        String taken = addPoint(company, "已注册店", "4", LAT, LNG, "2026-01-05 10:00:00");
        synchronized (AppRun.backend().store()) {
            // Giving the other point this nickName makes the same name taken on the server, which
            // is what the last step relies on.
            storedPoint(taken).addProperty("nickName", "shuanglin");
        }
        logIn(company);
        // Built by hand with just the fields the register form reads, and passed under the same
        // "serialPointUser" key the app uses.
        PointUser point = new PointUser();
        point.setUserId(id);
        point.setCompanyName("双林便利");
        point.setContactMan("孙小店");
        point.setMobile("13811112222");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointMemberRegisterActivity.class);
        intent.putExtra("serialPointUser", point);
        PointMemberRegisterActivity register = AppRun.launch(PointMemberRegisterActivity.class, intent);
        EditText password = (EditText) register.findViewById(R.id.password);
        EditText confirm = (EditText) register.findViewById(R.id.confirm_password);
        ((EditText) register.findViewById(R.id.username)).setText("shuanglin");

        // Two different passwords: the error lands on the confirm field.
        password.setText("shuang01");
        confirm.setText("shuang02");
        AppRun.click(register, R.id.tv_ok);
        assertEquals(register.getString(R.string.two_pwd_is_not_same), String.valueOf(confirm.getError()));

        // Both fields match, but this value fails the password rule, so the error moves to the
        // password field.
        password.setText("12345678");
        confirm.setText("12345678");
        AppRun.click(register, R.id.tv_ok);
        assertEquals(register.getString(R.string.regex_message_password), String.valueOf(password.getError()));
        AppRun.waitFor(() -> false, 300);
        // After a pause, the stored userType still has its seeded value, which shows that neither
        // refused attempt reached the server.
        assertEquals("0", Store.str(storedPoint(id), "userType"));

        // the name is another member's: the server's message, the form stays
        password.setText("shuang01");
        // A password pair that passes both checks, so the request goes out and only the server can
        // refuse it, on the taken name.
        confirm.setText("shuang01");
        AppRun.click(register, R.id.tv_ok);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(register, "用户名已存在")));
        assertFalse(register.isFinishing());
        assertEquals("0", Store.str(storedPoint(id), "userType"));
    }

    /** In register mode a point another registrar added goes through the edit form, which hands it on unsaved. */
    @Test
    public void registeringAnotherRegistrarsPointGoesThroughTheEditForm() {
        String company = newCompany();
        // Sets the device position, so the register list can find the point added at the same
        // coordinates.
        AppRun.locateAt(LAT, LNG);
        String id = addPoint(company, "外来小店", "0", LAT, LNG, "2026-01-05 10:00:00");
        synchronized (AppRun.backend().store()) {
            // A regNickName other than the one logged in marks the point as added by another
            // registrar.
            storedPoint(id).addProperty("regNickName", "lina");
        }
        RootActivity root = logIn(company);
        openFunction(root, R.id.item_func_store_reg);
        PointListActivity list = AppRun.await(PointListActivity.class);
        AutoQmListView rows = (AutoQmListView) list.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> pointNames(rows).contains("外来小店")));
        clickRow(rows, named("外来小店"));
        PointEditActivity edit = AppRun.await(PointEditActivity.class);
        // The list opens the edit form at step 1 of registering.
        assertEquals(1, edit.getIntent().getIntExtra("register_step", 0));
        type((CommonEditTextLayout) edit.findViewById(R.id.store_name), "外来小店改");
        // Submitting the changed name must open the register form and close the edit form,
        // carrying the same point id along.
        AppRun.click(edit, R.id.btn_submit);
        PointMemberRegisterActivity register = AppRun.await(PointMemberRegisterActivity.class);
        assertTrue(edit.isFinishing());
        assertEquals(id, ((PointUser) register.getIntent().getSerializableExtra("serialPointUser")).getUserId());
        // The store still holds the old name: the edit form handed the point on without saving the
        // change.
        assertEquals("外来小店", Store.str(storedPoint(id), "companyName"));
    }

    /** Scrolling to the end asks the next page; with none left the list stays. The header row returns the geocoded address. */
    @Test
    public void poiListAsksTheNextPageAndTheHeaderReturnsTheGeocodedPlace() throws Exception {
        String company = newCompany();
        AppRun.locateAt(LAT, LNG);
        logIn(company);
        BaiduPOIActivity poi = AppRun.launch(BaiduPOIActivity.class);
        ListView places = (ListView) poi.findViewById(R.id.listView_adress);
        TextView header = (TextView) places.findViewById(R.id.first_tv);
        // Waits for the first page of three nearby places and for the header row to show the
        // reverse-geocoded address.
        assertTrue(AppRun.waitFor(() -> placeNames(places).size() == 3 && header.getText().toString().contains("张江路88号")));
        // Reaching the end asks for the next page; after the pause the same three places remain,
        // in order, because the backend has no more.
        scrollToEnd(places);
        AppRun.waitFor(() -> false, 300);
        assertEquals(Arrays.asList("张江云启科技有限公司", "碧波软件有限公司", "晨晖信息技术有限公司"), placeNames(places));

        // Picks a place first, then the header row (whose item is null), so the header's selection
        // is the one that counts.
        clickRow(places, o -> o instanceof PoiInfo && ((PoiInfo) o).name.equals("碧波软件有限公司"));
        clickRow(places, o -> o == null);
        AppRun.click(poi, R.id.toolbar_right);
        // The result carries the header's address and the device coordinates, not those of the
        // place picked earlier.
        POI chosen = (POI) shadowOf(poi).getResultIntent().getSerializableExtra("poi_info");
        assertEquals(Activity.RESULT_OK, shadowOf(poi).getResultCode());
        assertEquals(header.getText().toString(), chosen.getAddress());
        assertEquals(LAT, chosen.getLat(), 1e-6);
        assertEquals(LNG, chosen.getLng(), 1e-6);
    }

    /** A potential point without orders: no order button in the menu, and the no-orders text. */
    @Test
    public void detailOfAPotentialPointWithoutOrders() {
        String company = newCompany();
        String id = addPoint(company, "新开小铺", "0", LAT, LNG, "2026-01-05 10:00:00");
        logIn(company);
        PointUser point = new PointUser();
        point.setUserId(id);
        point.setCompanyName("新开小铺");
        point.setUserType("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointNormalInfoActivity.class);
        intent.putExtra("serialPointUser", point);
        PointNormalInfoActivity info = AppRun.launch(PointNormalInfoActivity.class, intent);
        TextView operate = (TextView) info.findViewById(R.id.tv_text_cont);
        // Waits until the contact block has been filled from the server before checking the rest
        // of the screen.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(info.findViewById(R.id.layout_connect)).contains("孙小店")));
        assertTrue(operate.getText().toString().contains(info.getString(R.string.point_no_orderrun)));
        // With no orders, the common-item row stays hidden.
        assertEquals(View.GONE, info.findViewById(R.id.linear_common_item).getVisibility());

        // Opening the menu must show it without the order button; the delete icon then closes it,
        // and no other screen is started.
        AppRun.click(info, R.id.toolbar_image_right);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_point_visit_menu).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.image_btn3).getVisibility());
        AppRun.click(info, R.id.image_delete);
        assertEquals(View.GONE, info.findViewById(R.id.ll_point_visit_menu).getVisibility());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** The edit form shows no add tile at the photo cap; new photos keep names of their own, listed once when a failed save is sent again. */
    @Test
    public void editedPhotosStayUnderTheCapAndKeepTheirOwnNames() throws Exception {
        String company = newCompany();
        String full = addPoint(company, "满图小店", "0", LAT, LNG, "2026-01-05 10:00:00");
        String id = addPoint(company, "一图小店", "0", LAT, LNG, "2026-01-05 10:00:00");
        // One point gets four photos, the other one.
        setPics(full, "a.jpg", "b.jpg", "c.jpg", "d.jpg");
        setPics(id, "old.jpg");
        logIn(company);
        PointEditActivity fullEdit = AppRun.launch(PointEditActivity.class, editIntent(full));
        // Four tiles for four photos: at the cap the grid has no extra tile for adding.
        assertEquals(4, ((AdapterView<?>) fullEdit.findViewById(R.id.store_pic_container)).getAdapter().getCount());

        // This edit starts with one photo, so the add tile sits at position 1.
        PointEditActivity edit = AppRun.launch(PointEditActivity.class, editIntent(id));
        AdapterView<?> photos = (AdapterView<?>) edit.findViewById(R.id.store_pic_container);
        List<File> taken = new ArrayList<>();
        // Each pass taps the add tile, which moves one place right per photo taken: positions 1,
        // 2, 3 give photos two to four, and the cap is reached.
        for (int i = 1; i <= 3; i++) {
            photos.performItemClick(null, i, i);
            taken.add(takePhoto(edit));
        }
        // The first save goes to an address the app cannot reach and must fail with the network
        // error; the form stays open with its photos.
        System.setProperty("shine.server", "http://127.0.0.1:1");
        AppRun.click(edit, R.id.btn_submit);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(edit, edit.getString(R.string.net_work_connect_error))));
        System.setProperty("shine.server", AppRun.backend().url());
        // The second save, against the real backend, must go through and close the form.
        AppRun.click(edit, R.id.btn_submit);
        assertTrue(AppRun.waitFor(edit::isFinishing));
        JsonArray pics = storedPoint(id).getAsJsonObject("pointJsoninfo").getAsJsonArray("pics");
        // Four names and four distinct ones: the retry lists each new photo once, with no copies
        // left over from the failed attempt.
        assertEquals(4, pics.size());
        assertEquals(4, new HashSet<>(pics.asList()).size());
        // Entries 1 to 3 are the new photos in the order they were taken; entry 0 is not checked
        // here.
        for (int i = 1; i <= 3; i++) {
            String key = pics.get(i).getAsString();
            // The upload can finish after the form has closed, so each object is awaited for up to
            // 20 seconds before its bytes are compared with the photo file.
            assertTrue(AppRun.waitFor(() -> storedObject(key) != null, 20000));
            assertArrayEquals(Files.readAllBytes(taken.get(i - 1).toPath()), storedObject(key));
        }
    }

    private static Intent editIntent(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointEditActivity.class);
        // Fills the point from the stored row through Gson, so the edit form starts with the
        // stored photos and fields.
        intent.putExtra("serialPointUser", new Gson().fromJson(storedPoint(id), PointUser.class));
        return intent;
    }

    /** Reset in the drawer drops the member type too; with no start day a past end day can be picked. */
    @Test
    public void drawerResetDropsTheMemberTypeAndAPastEndDayCanBePicked() throws Exception {
        String company = newCompany();
        // Yesterday's date, formatted yyyy-MM-dd, is used both as a point's creation day and as
        // the end day picked later.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
        // One point added yesterday evening, one added now; neither has coordinates.
        addPoint(company, "昨晚小店", "0", null, null, day + " 20:00:00");
        addPoint(company, "今日会员", "4", null, null, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        logIn(company);
        PointManageActivity manage = AppRun.launch(PointManageActivity.class);
        ListView rows = (ListView) manage.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> pointNames(rows).size() == 2));
        // Picks a member type in the filter drawer and confirms; only the row seeded with type "4"
        // is left.
        AppRun.click(manage, R.id.point_filter);
        AppRun.click(manage, R.id.pMember);
        AppRun.click(manage, R.id.release);
        AppRun.click(manage, R.id.btn_ok);
        assertTrue(AppRun.waitFor(() -> pointNames(rows).equals(Arrays.asList("今日会员"))));

        AppRun.click(manage, R.id.point_filter);
        // Reset must put the member type back to the "all" entry, not just clear the dates.
        AppRun.click(manage, R.id.btn_reset);
        assertEquals(manage.getString(Member.ALL.getResId()),
                ((CommonLeftIconRightButtonRelativeLayout) manage.findViewById(R.id.pMember)).getContent());
        // Opens the end-day calendar, moves it to yesterday's month and lets it redraw before the
        // day is tapped.
        AppRun.click(manage, R.id.pEndTime);
        MaterialCalendarView calendar = (MaterialCalendarView) manage.findViewById(R.id.calendarView);
        calendar.setCurrentDate(CalendarDay.from(yesterday));
        AppRun.idle();
        pickDay(calendar, yesterday);
        // With no start day set, the past day is accepted and shown as the end day.
        assertEquals(day, ((CommonLeftIconRightButtonRelativeLayout) manage.findViewById(R.id.pEndTime)).getContent());
        AppRun.click(manage, R.id.btn_ok);
        // An end day of yesterday keeps the evening point and drops the one added today.
        assertTrue(AppRun.waitFor(() -> pointNames(rows).equals(Arrays.asList("昨晚小店"))));
    }

    /** A failed next page keeps the query list's rows; a pull reloads it from page 0, fresh marks included. */
    @Test
    public void pointQueryKeepsItsRowsOnAFailedPageAndAPullReloads() throws Exception {
        String company = newCompany();
        // Fifty older points plus one newer makes 51, one more than the first page holds.
        for (int i = 0; i < 50; i++) {
            addPoint(company, String.format("查询店%02d", i), "0", null, null, "2025-06-01 10:00:00");
        }
        String newest = addPoint(company, "最新小店", "0", null, null, "2025-07-01 10:00:00");
        logIn(company);
        PointQueryActivity query = AppRun.launch(PointQueryActivity.class);
        ListView rows = (ListView) query.findViewById(R.id.listView);
        // The first page fills the list with 50 rows.
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 50));
        // The next page goes to an unreachable address; after the error the list must still be
        // shown.
        System.setProperty("shine.server", "http://127.0.0.1:1");
        scrollToEnd(rows);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(query, query.getString(R.string.net_work_connect_error))));
        System.setProperty("shine.server", AppRun.backend().url());
        assertEquals(View.VISIBLE, rows.getVisibility());

        // Gives the newest point coordinates after the first load, so only a fresh load can show
        // it as marked.
        synchronized (AppRun.backend().store()) {
            storedPoint(newest).addProperty("latitude", LAT);
            storedPoint(newest).addProperty("longitude", LNG);
        }
        // Takes SwipeRefreshLayout's private listener by reflection to fire a refresh without a
        // touch gesture.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(query.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // Waits until the first row shows the marked tag, which only data loaded after the
        // coordinates were added can give.
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() > 0 && query.getString(R.string.point_tag_marked).equals(
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.store_tag_info)).getText().toString())));
        // Still 50 rows and not more, so the pull replaced the rows from page 0 instead of adding
        // to them.
        assertEquals(50, rows.getAdapter().getCount());
    }
}
