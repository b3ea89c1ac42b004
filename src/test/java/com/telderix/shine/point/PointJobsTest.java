package com.telderix.shine.point;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.TestSdk;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.telderix.shine.AppRun;
import com.telderix.shine.AppStartTest;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.map.BaiduPOIActivity;
import com.telderix.shine.activity.order.OrderQueryActivity;
import com.telderix.shine.activity.order.SetProductCountActivity;
import com.telderix.shine.activity.point.PointAddActivity;
import com.telderix.shine.activity.point.PointEditActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.activity.point.PointManageActivity;
import com.telderix.shine.activity.point.PointMemberRegisterActivity;
import com.telderix.shine.activity.point.PointNormalInfoActivity;
import com.telderix.shine.activity.visit.VisitRecordActivity;
import com.telderix.shine.activity.visit.VisitTempActivity;
import com.telderix.shine.bean.Level;
import com.telderix.shine.bean.Member;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.data.POI;
import com.telderix.shine.utils.FileUtil;
import com.telderix.shine.utils.OSSAndroid;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.AutoQmListView;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import stub.backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points, each from the start through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class PointJobsTest extends AppRun {

    /** Zhangjiang, Shanghai: a few places of the Baidu place data lie within 500 m. */
    static final double LAT = 31.2041;
    static final double LNG = 121.5987;
    /**
     * The salesman login that newCompany stores for every company and that logIn signs in with, so
     * each company has the same user name and password.
     */
    static final String EMPLOYEE = "dianzhang";
    static final String PASSWORD = "pt123456";

    /**
     * Counter shared by every test in the JVM and appended to each company name. It keeps two
     * names distinct even when their nanoTime remainders happen to match.
     */
    private static final AtomicInteger COMPANIES = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // the object store's tokens come from this JVM's backend stand-in, fetched afresh
        System.setProperty("shine.server", AppRun.backend().url());
        TestSdk.freshProcess();
    }

    // ---- helpers shared with PointRulesTest ----

    /** A company of its own (admin and one salesman), so its points are this test's alone; returns the admin name. */
    static String newCompany() {
        // Example: a nanoTime ending in ...123456, with the counter reaching 3, gives the name
        // pointsco123456_3.
        Store store = AppRun.backend().store();
        String adminName = "pointsco" + System.nanoTime() % 1000000 + "_" + COMPANIES.incrementAndGet();
        // Both inserts are made under the Store's lock, so other writers never see an admin whose
        // salesman is not stored yet.
        synchronized (store) {
            JsonObject admin = new JsonObject();
            admin.addProperty("adminName", adminName);
            admin.addProperty("companyName", "点位测试公司");
            // The admin is inserted first because the salesman's belongTo needs the id that this
            // insert returns.
            int adminId = store.insert("admins", "adminId", admin);
            JsonObject user = new JsonObject();
            user.addProperty("belongTo", String.valueOf(adminId));
            user.addProperty("adminName", adminName);
            user.addProperty("companyName", "点位测试公司");
            user.addProperty("nickName", EMPLOYEE);
            user.addProperty("realName", "钱点长");
            user.addProperty("password", PASSWORD);
            user.addProperty("mobile", "13912349999");
            user.addProperty("department", "销售部");
            user.addProperty("roleName", "业务员");
            user.addProperty("isSalesman", "1");
            store.insert("users", "userId", user);
        }
        return adminName;
    }

    static RootActivity logIn(String company) {
        // Signs in as this company's salesman, whose credentials newCompany stored.
        return AppStartTest.logIn(company, EMPLOYEE, PASSWORD);
    }

    /** The signed-in company's id. */
    static String companyId(String adminName) {
        // Finds the admin record by name. The result can be trusted because newCompany gives each
        // company a distinct name.
        JsonObject admin = AppRun.backend().store().first("admins", r -> adminName.equals(Store.str(r, "adminName")));
        return Store.str(admin, "adminId");
    }

    /** A stored point of the company; coordinates null for an unmarked one. Returns its id. */
    static String addPoint(String adminName, String name, String userType, Double lat, Double lng, String regTime) {
        // The record is built and inserted while the Store is locked, so it becomes visible all at
        // once with its generated userId.
        Store store = AppRun.backend().store();
        synchronized (store) {
            JsonObject p = new JsonObject();
            p.addProperty("belongTo", companyId(adminName));
            p.addProperty("nickName", "");
            p.addProperty("regNickName", "saleassistant");
            p.addProperty("companyName", name);
            p.addProperty("realName", "孙小店");
            p.addProperty("contactMan", "孙小店");
            p.addProperty("mobile", "13811112222");
            p.addProperty("addressDetail", "张江路1号");
            // Gson stores a null Double as JSON null. The lists then treat such a point as
            // unmarked, as in the nearby and paging tests.
            p.addProperty("latitude", lat);
            p.addProperty("longitude", lng);
            p.addProperty("userType", userType);
            p.addProperty("levelId", "1");
            p.addProperty("levelName", "普通会员");
            p.addProperty("manageType", "3");
            p.addProperty("regTime", regTime);
            // An empty pointJsoninfo object gives setPics a place to attach a pics array later.
            p.add("pointJsoninfo", new JsonObject());
            // The Store returns a numeric id, which is turned into the string form that the
            // screens and intents compare against.
            return String.valueOf(store.insert("points", "userId", p));
        }
    }

    static JsonObject storedPoint(String id) {
        // Reads the live stored record, so its values reflect whatever the app has saved since the
        // point was seeded.
        return AppRun.backend().store().first("points", r -> id.equals(Store.str(r, "userId")));
    }


    /** RootActivity → function tab → a row. */
    static void openFunction(RootActivity root, int row) {
        // Switches to the function tab before clicking the row, because the row's view is found
        // through the root activity.
        AppRun.click(root, R.id.rb_function);
        AppRun.click(root, row);
    }

    static void type(CommonEditTextLayout field, String text) {
        // Focuses the edit view before setting the text, the same order a user follows when typing
        // into it.
        field.getEditView().requestFocus();
        field.setContent(text);
    }

    /** Clicks the adapter row whose item satisfies the test (header rows counted). */
    static void clickRow(AdapterView<?> list, Predicate<Object> which) {
        // The adapter's indexes are used as click positions. For a list with header rows, ListView
        // wraps its adapter so that these indexes line up with item positions.
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (which.test(adapter.getItem(i))) {
                // The view argument is null, so the list's item click listener must manage without
                // the row view. The app then gets a chance to run its follow-up work before the
                // helper returns.
                list.performItemClick(null, i, adapter.getItemId(i));
                AppRun.idle();
                return;
            }
        }
        // Fails the test when no item matches, instead of going on as if nothing were wrong.
        throw new AssertionError("no such row");
    }

    static int rowsMatching(AdapterView<?> list, Predicate<Object> which) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter is read again on each pass, so a refresh during the count is seen. The
            // predicate decides how header or non-point items are handled.
            if (which.test(list.getAdapter().getItem(i))) {
                n++;
            }
        }
        return n;
    }

    static Predicate<Object> named(String name) {
        // The type check keeps header, footer or placeholder items from matching, and from causing
        // a ClassCastException.
        return o -> o instanceof PointUser && name.equals(((PointUser) o).getCompanyName());
    }

    /** Hands the child's result back to the parent that started it for a result. */
    static void returnResult(Activity parent, Activity child) {
        // The child must already be finishing, which means its result code and data are final
        // before they are delivered.
        assertTrue(child.isFinishing());
        // Robolectric matches the child's starting intent to the parent's pending request, so the
        // parent's onActivityResult receives the right request code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idle();
    }

    /** Plays the camera for the last capture intent the activity started: writes the picture and answers RESULT_OK. */
    static File takePhoto(Activity activity) throws IOException {
        // Takes the intent that was started most recently for a result. The camera intent must
        // therefore be the latest one launched.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file is written to the output Uri the app chose, as a real camera would be, so the
        // app reads the picture from where it expects it.
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content includes the file name, so each picture's bytes are distinct and later
            // byte comparisons tell one upload from another.
            out.write(("photo " + file.getName()).getBytes("UTF-8"));
        }
        // The result data is null, because the picture travels through EXTRA_OUTPUT and not
        // through the returned intent.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        AppRun.idle();
        return file;
    }

    /** The object's bytes in the object store stand-in, or null while it is not there. */
    static byte[] storedObject(String key) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppRun.backend().url() + "/oss/shine/" + key).openConnection();
            // Any status other than 200 is reported as null, so callers can poll with waitFor
            // until an upload arrives.
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            // A failed connection also counts as not there yet, so polling keeps waiting instead
            // of throwing.
            return null;
        }
    }

    /** Opens the level dialog of a point form (BaseActivity keeps it as mAlertDialog). */
    static AlertDialog levelDialog(BaseActivity form, int levelRow) {
        ((CommonLeftIconRightButtonRelativeLayout) form.findViewById(levelRow)).getTvSubTitleName().performClick();
        // The dialog is read from the activity's mAlertDialog field, so this works only while the
        // form keeps its level dialog there.
        AppRun.idle();
        return form.mAlertDialog;
    }

    static void pickLevel(AlertDialog dialog, String levelName) {
        // The dialog's list is found through the window's decor view, because it is not part of
        // the activity's own layout.
        ListView levels = (ListView) dialog.getWindow().getDecorView().findViewById(R.id.listView);
        // The dialog can open before its levels arrive, so the helper waits until the list has at
        // least one row. Every item is then cast to Level.
        assertTrue(AppRun.waitFor(() -> levels.getAdapter() != null && levels.getAdapter().getCount() > 0));
        clickRow(levels, o -> levelName.equals(((Level) o).getLevelName()));
    }

    // ---- jobs ----

    /** Point management → add a store with level, picked position and a photo → addQ → member registration. */
    @Test
    public void addAStoreFromPointManagement() throws Exception {
        // Every job starts with a company of its own, so points left by other tests never show in
        // its lists.
        String company = newCompany();
        AppRun.locateAt(LAT, LNG);
        RootActivity root = logIn(company);
        openFunction(root, R.id.item_func_store_mgr);
        PointManageActivity manage = AppRun.await(PointManageActivity.class);
        AppRun.click(manage, R.id.toolbar_right);
        PointAddActivity add = AppRun.await(PointAddActivity.class);

        CommonEditTextLayout address = (CommonEditTextLayout) add.findViewById(R.id.store_address);
        // the located position fills the address from the fix's street
        assertTrue(AppRun.waitFor(() -> address.getContent().contains("张江路")));

        type((CommonEditTextLayout) add.findViewById(R.id.store_name), "云启便利店");
        // Silver is picked here and is expected later as levelId 2 in the stored point.
        pickLevel(levelDialog(add, R.id.store_level), "银牌会员");
        type((CommonEditTextLayout) add.findViewById(R.id.store_contact_name), "赵小云");
        type((CommonEditTextLayout) add.findViewById(R.id.store_contact_cell_phone), "13912340001");
        type((CommonEditTextLayout) add.findViewById(R.id.store_contact_phone), "021-58881234");
        type((CommonEditTextLayout) add.findViewById(R.id.store_contact_qq), "2468135");
        type((CommonEditTextLayout) add.findViewById(R.id.store_contact_email), "yunqi@example.cn");

        // exact position on the POI screen (opened with the store name as keyword): the preset 超市
        AppRun.click(add, R.id.store_location);
        BaiduPOIActivity poi = AppRun.await(BaiduPOIActivity.class);
        ListView places = (ListView) poi.findViewById(R.id.listView_adress);
        // The preset keyword chosen here replaces the store name that the POI screen was opened
        // with.
        poiSearch(poi, "超市");
        assertTrue(AppRun.waitFor(() -> placeNames(places).contains("邻里惠超市(张江店)")));
        clickRow(places, o -> o instanceof PoiInfo && ((PoiInfo) o).name.equals("邻里惠超市(张江店)"));
        AppRun.click(poi, R.id.toolbar_right);
        // Hands the chosen place back to the add form. The address field then takes the place's
        // address, and the stored coordinates later match this place.
        returnResult(add, poi);
        assertEquals("上海市浦东新区张江路121号", address.getContent());

        ((AdapterView<?>) add.findViewById(R.id.store_pic_container)).performItemClick(null, 0, 0);
        File photo = takePhoto(add);

        AppRun.click(add, R.id.btn_submit);
        PointMemberRegisterActivity register = AppRun.await(PointMemberRegisterActivity.class);
        // The form finishes only after submitting and moving on to member registration. It
        // therefore ends up finishing with the registration screen on top.
        assertTrue(add.isFinishing());

        String companyId = companyId(company);
        JsonObject stored = AppRun.backend().store().first("points",
                r -> companyId.equals(Store.str(r, "belongTo")) && "云启便利店".equals(Store.str(r, "companyName")));
        assertNotNull(stored);
        // A newly added point is stored with userType 0. Registration later turns it into a
        // member, 4.
        assertEquals("0", Store.str(stored, "userType"));
        assertEquals("2", Store.str(stored, "levelId"));
        assertEquals("赵小云", Store.str(stored, "contactMan"));
        assertEquals("13912340001", Store.str(stored, "mobile"));
        assertEquals("021-58881234", Store.str(stored, "telNumber"));
        assertEquals("2468135", Store.str(stored, "qq"));
        assertEquals("yunqi@example.cn", Store.str(stored, "email"));
        assertEquals(31.2045, stored.get("latitude").getAsDouble(), 1e-6);
        assertEquals(121.5972, stored.get("longitude").getAsDouble(), 1e-6);
        String key = stored.getAsJsonObject("pointJsoninfo").getAsJsonArray("pics").get(0).getAsString();
        // Uploaded picture keys begin with the company id as a folder prefix.
        assertTrue(key.startsWith(companyId(company) + "/"));
        // The upload is polled for up to 20 seconds, because it completes apart from the submit.
        assertTrue(AppRun.waitFor(() -> storedObject(key) != null, 20000));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), storedObject(key));

        // Registration receives the new point as a serialized PointUser, and its id must equal the
        // one the Store assigned.
        PointUser handed = (PointUser) register.getIntent().getSerializableExtra("serialPointUser");
        assertEquals(Store.str(stored, "userId"), handed.getUserId());
    }

    /** The add form recreated (e.g. on rotation) gives every typed field back its own text. */
    @Test
    public void addFormKeepsEachFieldsTextWhenRecreated() {
        String company = newCompany();
        AppRun.locateAt(LAT, LNG);
        RootActivity root = logIn(company);
        openFunction(root, R.id.item_func_store_mgr);
        AppRun.click(AppRun.await(PointManageActivity.class), R.id.toolbar_right);
        // Waits until the add form's start is recorded, then builds that activity itself. This way
        // the test holds the controller that recreate needs.
        assertTrue(AppRun.waitFor(() -> PointAddActivity.class.getName().equals(AppRun.nextStarted())));
        ActivityController<PointAddActivity> controller = Robolectric.buildActivity(PointAddActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        PointAddActivity add = controller.get();
        type((CommonEditTextLayout) add.findViewById(R.id.store_name), "晨光文具店");
        type((CommonEditTextLayout) add.findViewById(R.id.store_contact_name), "周晨光");
        ((CommonEditTextMultiLineLayout) add.findViewById(R.id.store_contact_memo)).setContent("周末不营业");

        // Recreation destroys the activity and builds a new one from its saved state. The
        // assertions then check that each field gets its own text back, not a neighbour's.
        controller.recreate();
        AppRun.idle();
        PointAddActivity again = controller.get();
        assertEquals("晨光文具店", ((CommonEditTextLayout) again.findViewById(R.id.store_name)).getContent());
        assertEquals("周晨光", ((CommonEditTextLayout) again.findViewById(R.id.store_contact_name)).getContent());
        assertEquals("周末不营业", ((CommonEditTextMultiLineLayout) again.findViewById(R.id.store_contact_memo)).getContent());
    }

    /** Types or picks a keyword in the POI screen's search overlay. */
    static void poiSearch(BaiduPOIActivity poi, String keyword) {
        AppRun.click(poi, R.id.toolbar_keyword);
        // The preset keywords lie in a grid whose items are the keyword strings themselves, so
        // equals on the string picks the right cell.
        GridView presets = (GridView) poi.findViewById(R.id.grid);
        clickRow(presets, keyword::equals);
    }

    /** The POI screen lists the places near the fix nearest first, searches a typed keyword, and returns the chosen one. */
    @Test
    public void pickAnExactLocationOnThePoiScreen() {
        String company = newCompany();
        AppRun.locateAt(LAT, LNG);
        RootActivity root = logIn(company);
        openFunction(root, R.id.item_func_store_mgr);
        AppRun.click(AppRun.await(PointManageActivity.class), R.id.toolbar_right);
        PointAddActivity add = AppRun.await(PointAddActivity.class);
        AppRun.click(add, R.id.store_location);
        BaiduPOIActivity poi = AppRun.await(BaiduPOIActivity.class);
        ListView places = (ListView) poi.findViewById(R.id.listView_adress);

        // no store name: the preset keyword 公司, companies within 500 m, nearest first
        assertTrue(AppRun.waitFor(() -> placeNames(places).equals(
                Arrays.asList("张江云启科技有限公司", "碧波软件有限公司", "晨晖信息技术有限公司"))));

        // a typed keyword
        AppRun.click(poi, R.id.toolbar_keyword);
        View overlay = poi.findViewById(R.id.flyPoiSearchView);
        ((EditText) overlay.findViewById(R.id.toolbar_title)).setText("药店");
        AppRun.click(poi, R.id.search_btn);
        // A search closes the overlay, so the results list is visible again.
        assertEquals(View.GONE, poi.findViewById(R.id.flyPoiSearchView).getVisibility());
        assertTrue(AppRun.waitFor(() -> placeNames(places).equals(Arrays.asList("康宁大药房(祖冲之路店)"))));

        // Only one place matches the typed keyword, so the first place item is the one to choose.
        clickRow(places, o -> o instanceof PoiInfo);
        AppRun.click(poi, R.id.toolbar_right);
        assertEquals(Activity.RESULT_OK, shadowOf(poi).getResultCode());
        // The chosen place returns as a serialized POI under poi_info, which carries its address
        // and coordinates.
        POI chosen = (POI) shadowOf(poi).getResultIntent().getSerializableExtra("poi_info");
        assertEquals("上海市浦东新区祖冲之路887号", chosen.getAddress());
        assertEquals(31.203, chosen.getLat(), 1e-6);
        assertEquals(121.5956, chosen.getLng(), 1e-6);
    }

    static List<String> placeNames(ListView places) {
        List<String> names = new ArrayList<>();
        // Items that are not PoiInfo, such as header rows, are skipped, so the list holds place
        // names only.
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            Object o = places.getAdapter().getItem(i);
            if (o instanceof PoiInfo) {
                names.add(((PoiInfo) o).name);
            }
        }
        return names;
    }

    /** Function menu → points to register → a store → member registration at q2p; it becomes a member. */
    @Test
    public void registerAStoreAsAMember() {
        String company = newCompany();
        AppRun.locateAt(LAT, LNG);
        // The point is seeded as userType 0, a point not yet registered, so it appears in the
        // to-register list.
        String id = addPoint(company, "晨曦杂货铺", "0", 31.2043, 121.5990, "2026-01-05 10:00:00");
        RootActivity root = logIn(company);
        openFunction(root, R.id.item_func_store_reg);
        PointListActivity list = AppRun.await(PointListActivity.class);
        AutoQmListView rows = (AutoQmListView) list.findViewById(R.id.listView);
        // The row list loads after the screen opens, so the test waits until exactly one row with
        // this name appears.
        assertTrue(AppRun.waitFor(() -> rowsMatching(rows, named("晨曦杂货铺")) == 1));
        clickRow(rows, named("晨曦杂货铺"));

        PointMemberRegisterActivity register = AppRun.await(PointMemberRegisterActivity.class);
        // the point's contact fills the form
        assertEquals("孙小店", ((EditText) register.findViewById(R.id.person_name)).getText().toString());
        assertEquals("13811112222", ((EditText) register.findViewById(R.id.phone_no)).getText().toString());
        ((EditText) register.findViewById(R.id.username)).setText("chenxi_shop");
        ((EditText) register.findViewById(R.id.password)).setText("chenxi88");
        ((EditText) register.findViewById(R.id.confirm_password)).setText("chenxi88");
        ((EditText) register.findViewById(R.id.phone_no)).setText("13811113333");
        AppRun.click(register, R.id.tv_ok);
        // Waits for the screen to finish, which happens only after registration succeeds.
        assertTrue(AppRun.waitFor(register::isFinishing));

        JsonObject stored = storedPoint(id);
        // After registration the point has userType 4, and it has taken the chosen login, the
        // password and the new mobile.
        assertEquals("4", Store.str(stored, "userType"));
        assertEquals("chenxi_shop", Store.str(stored, "nickName"));
        assertEquals("chenxi88", Store.str(stored, "password"));
        assertEquals("13811113333", Store.str(stored, "mobile"));
    }

    /** Store detail → edit: the form shows the point; changes and a new photo are saved at /api/point/update. */
    static void setPics(String id, String... names) {
        // The lock is held while pics is replaced, because the app may read the same record at the
        // same time.
        synchronized (AppRun.backend().store()) {
            JsonArray pics = new JsonArray();
            Arrays.stream(names).forEach(pics::add);
            // The new array replaces any earlier pics on the stored point, in place.
            storedPoint(id).getAsJsonObject("pointJsoninfo").add("pics", pics);
        }
    }

    @Test
    public void editAStore() throws Exception {
        String company = newCompany();
        String id = addPoint(company, "老街烟酒店", "0", 31.2043, 121.5990, "2026-01-05 10:00:00");
        // The stored photo key uses the company id as its folder, the same form uploads use.
        setPics(id, companyId(company) + "/old.jpg");
        RootActivity root = logIn(company);
        openFunction(root, R.id.item_func_store_mgr);
        PointManageActivity manage = AppRun.await(PointManageActivity.class);
        ListView rows = (ListView) manage.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> rowsMatching(rows, named("老街烟酒店")) == 1));
        clickRow(rows, named("老街烟酒店"));
        PointNormalInfoActivity info = AppRun.await(PointNormalInfoActivity.class);
        AppRun.click(info, R.id.point_edit);
        PointEditActivity edit = AppRun.await(PointEditActivity.class);

        CommonEditTextLayout name = (CommonEditTextLayout) edit.findViewById(R.id.store_name);
        assertEquals("老街烟酒店", name.getContent());
        assertEquals("普通会员", ((CommonLeftIconRightButtonRelativeLayout) edit.findViewById(R.id.store_level)).getContent());
        assertEquals("孙小店", ((CommonEditTextLayout) edit.findViewById(R.id.store_contact_name)).getContent());
        assertEquals("13811112222", ((CommonEditTextLayout) edit.findViewById(R.id.store_contact_cell_phone)).getContent());
        AdapterView<?> photos = (AdapterView<?>) edit.findViewById(R.id.store_pic_container);
        // A stored photo with no local copy is shown by its object store URL. The last item is the
        // UPLOAD slot, here at position 1.
        assertEquals(Arrays.asList(OSSAndroid.URL + companyId(company) + "/old.jpg", "UPLOAD"),
                Arrays.asList(photos.getAdapter().getItem(0), photos.getAdapter().getItem(1)));

        type(name, "老街烟酒行");
        pickLevel(levelDialog(edit, R.id.store_level), "金牌会员");
        type((CommonEditTextLayout) edit.findViewById(R.id.store_contact_name), "孙大店");
        // Position 1 is the UPLOAD slot, because one photo is already in front of it.
        photos.performItemClick(null, 1, 1);
        File photo = takePhoto(edit);
        AppRun.click(edit, R.id.btn_submit);
        assertTrue(AppRun.waitFor(edit::isFinishing));
        assertEquals(edit.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());

        JsonObject stored = storedPoint(id);
        assertEquals("老街烟酒行", Store.str(stored, "companyName"));
        // Gold is picked, so it is saved as levelId 3 together with its name.
        assertEquals("3", Store.str(stored, "levelId"));
        assertEquals("金牌会员", Store.str(stored, "levelName"));
        assertEquals("孙大店", Store.str(stored, "contactMan"));
        JsonArray pics = stored.getAsJsonObject("pointJsoninfo").getAsJsonArray("pics");
        assertEquals(2, pics.size());
        // The old key stays first and the new upload is appended, giving 2 entries.
        assertEquals(companyId(company) + "/old.jpg", pics.get(0).getAsString());
        String key = pics.get(1).getAsString();
        assertTrue(AppRun.waitFor(() -> storedObject(key) != null, 20000));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), storedObject(key));
    }

    /** Submitting the edit form unchanged keeps a stored photo with a local copy once: the copy is not uploaded again. */
    @Test
    public void editKeepsACachedStoredPhotoOnce() throws Exception {
        String company = newCompany();
        String id = addPoint(company, "河畔水果店", "0", 31.2043, 121.5990, "2026-01-05 10:00:00");
        String name = companyId(company) + "/front.jpg";
        setPics(id, name);
        // The cached copy is placed at LOCAL_PATH plus the stored key, where the edit form looks
        // for local copies.
        File cached = new File(FileUtil.LOCAL_PATH + name);
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "photo front.jpg".getBytes("UTF-8"));
        RootActivity root = logIn(company);
        openFunction(root, R.id.item_func_store_mgr);
        ListView rows = (ListView) AppRun.await(PointManageActivity.class).findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> rowsMatching(rows, named("河畔水果店")) == 1));
        clickRow(rows, named("河畔水果店"));
        AppRun.click(AppRun.await(PointNormalInfoActivity.class), R.id.point_edit);
        PointEditActivity edit = AppRun.await(PointEditActivity.class);
        AdapterView<?> photos = (AdapterView<?>) edit.findViewById(R.id.store_pic_container);
        // With a local copy present, the form shows the local path instead of the object store
        // URL.
        assertEquals(FileUtil.LOCAL_PATH + name, photos.getAdapter().getItem(0));

        AppRun.click(edit, R.id.btn_submit);
        assertTrue(AppRun.waitFor(edit::isFinishing));
        JsonArray pics = storedPoint(id).getAsJsonObject("pointJsoninfo").getAsJsonArray("pics");
        // The message prints the whole array, so a repeated or re-uploaded entry is visible when
        // the count is wrong.
        assertEquals(pics.toString(), 1, pics.size());
        // The local path must map back to the original key, and no new key may be created for it.
        assertEquals(name, pics.get(0).getAsString());
    }

    /** Store detail shows info, contact, photos, business type, time since the last order; its menu opens visit, records and order. */
    @Test
    public void storeDetailAndItsMenu() {
        String company = newCompany();
        // The point is seeded as userType 4, a member, which makes the menu show the new-order
        // button.
        String id = addPoint(company, "百合药房", "4", 31.2043, 121.5990, "2026-01-05 10:00:00");
        synchronized (AppRun.backend().store()) {
            JsonArray pics = new JsonArray();
            pics.add(companyId(company) + "/front.jpg");
            storedPoint(id).getAsJsonObject("pointJsoninfo").add("pics", pics);
            JsonObject order = new JsonObject();
            order.addProperty("pointUserId", id);
            order.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000 - 3600 * 1000)));
            order.addProperty("belongTo", companyId(company));
            // The order names the point twice, as pointUserId and as buyUsercode.
            order.addProperty("buyUsercode", id);
            order.addProperty("totalTradeFee", 88.0);
            AppRun.backend().store().insert("orders", "tid", order);
        }
        RootActivity root = logIn(company);
        openFunction(root, R.id.item_func_store_mgr);
        PointManageActivity manage = AppRun.await(PointManageActivity.class);
        ListView rows = (ListView) manage.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> rowsMatching(rows, named("百合药房")) == 1));
        clickRow(rows, named("百合药房"));
        PointNormalInfoActivity info = AppRun.await(PointNormalInfoActivity.class);

        // business type name from the dictionary, time since the last order
        assertTrue(AppRun.waitFor(() -> "药店".equals(((TextView) info.findViewById(R.id.tv_operate)).getText().toString())));
        TextView operate = (TextView) info.findViewById(R.id.tv_text_cont);
        // Waits for a day count of 3 followed by the app's own day word, so the check does not
        // depend on the language.
        assertTrue(AppRun.waitFor(() -> operate.getText().toString().contains("3" + info.getString(R.string.date_day))));
        String infoText = ((TextView) info.findViewById(R.id.tv_point_info)).getText().toString();
        assertTrue(infoText, infoText.contains("百合药房") && infoText.contains(id) && infoText.contains("张江路1号"));
        assertTrue(AppRun.texts(info.findViewById(R.id.layout_connect)).contains("孙小店"));
        assertTrue(AppRun.texts(info.findViewById(R.id.layout_phone)).contains("13811112222"));
        AdapterView<?> photos = (AdapterView<?>) info.findViewById(R.id.gridViewImage);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(OSSAndroid.URL + companyId(company) + "/front.jpg", photos.getAdapter().getItem(0));

        // the menu: a member also gets a new order
        AppRun.click(info, R.id.toolbar_image_right);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_point_visit_menu).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.image_btn3).getVisibility());
        AppRun.click(info, R.id.image_btn1);
        // Robolectric removes each started intent from its queue when it is read, so this read
        // returns the visit screen's intent.
        Intent visit = shadowOf(info).getNextStartedActivity();
        assertEquals(VisitTempActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(id, ((PointUser) visit.getSerializableExtra("serialPointUser")).getUserId());

        // The menu is opened again before each button is tapped.
        AppRun.click(info, R.id.toolbar_image_right);
        AppRun.click(info, R.id.image_btn2);
        Intent records = shadowOf(info).getNextStartedActivity();
        assertEquals(VisitRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(id, records.getStringExtra("pointId"));

        AppRun.click(info, R.id.toolbar_image_right);
        AppRun.click(info, R.id.image_btn3);
        // The order screen is awaited as a started activity, and it receives the same point as a
        // serialized PointUser.
        SetProductCountActivity order = AppRun.await(SetProductCountActivity.class);
        assertEquals(id, ((PointUser) order.getIntent().getSerializableExtra("serialPointUser")).getUserId());
    }

    /** Nearby points by distance (mode 0), points to register with the name search (mode 1), and select mode (mode 2). */
    @Test
    public void pointListsNearbyToRegisterAndSelect() {
        String company = newCompany();
        AppRun.locateAt(LAT, LNG);
        // The two near points lie about 45 and 100 m north of the fix.
        addPoint(company, "近邻商店", "0", 31.2045, 121.5990, "2026-01-05 10:00:00");
        addPoint(company, "近邻药房", "0", 31.2050, 121.5987, "2026-01-06 10:00:00");
        // 0.0135 degrees of latitude is about 1.5 km, inside 3 km. This is the one member.
        String member = addPoint(company, "中程商店", "4", 31.2176, 121.5987, "2026-01-07 10:00:00");
        // 0.045 degrees of latitude is about 5.0 km, outside 3 km, so the nearby list leaves it
        // out.
        addPoint(company, "远处商店", "0", 31.2491, 121.5987, "2026-01-08 10:00:00");
        addPoint(company, "未标记商店", "0", null, null, "2026-01-09 10:00:00");
        RootActivity root = logIn(company);

        // mode 0 (point management → nearby): marked points within 3 km of the fix, nearest first
        openFunction(root, R.id.item_func_store_mgr);
        AppRun.click(AppRun.await(PointManageActivity.class), R.id.point_nearBy);
        PointListActivity nearby = AppRun.await(PointListActivity.class);
        AutoQmListView rows = (AutoQmListView) nearby.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> pointNames(rows).equals(Arrays.asList("近邻商店", "近邻药房", "中程商店"))));
        assertEquals(nearby.getString(R.string.location_about_formate, 3),
                ((TextView) nearby.findViewById(R.id.location_nearby_point)).getText().toString());
        // The third nearby row is the member about 1.5 km away, and StrUtils formats its distance
        // as 1.5km.
        assertEquals("1.5km", StrUtils.getFormatedDistance(((PointUser) rows.getAdapter().getItem(2)).getDistance()));
        clickRow(rows, named("中程商店"));
        assertEquals(member, ((PointUser) AppRun.await(PointNormalInfoActivity.class).getIntent()
                .getSerializableExtra("serialPointUser")).getUserId());

        // mode 1 (function → store registration): potential points near the fix; search by name
        openFunction(root, R.id.item_func_store_reg);
        PointListActivity toRegister = AppRun.await(PointListActivity.class);
        AutoQmListView regRows = (AutoQmListView) toRegister.findViewById(R.id.listView);
        // The to-register list shows only the near points with userType 0. The member, the far
        // point and the unmarked point are missing.
        assertTrue(AppRun.waitFor(() -> pointNames(regRows).equals(Arrays.asList("近邻商店", "近邻药房"))));
        AppRun.click(toRegister, R.id.toolbar_right);
        assertEquals(View.VISIBLE, toRegister.findViewById(R.id.search_toolbar).getVisibility());
        EditText query = (EditText) toRegister.findViewById(R.id.search_edit_text);
        query.setText("药房");
        // Enter is sent as a key down and then a key up, as a keyboard would send it, to run the
        // name search.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(AppRun.waitFor(() -> pointNames(regRows).equals(Arrays.asList("近邻药房"))));

        // mode 2 (order search → choose a point): members, returned to the caller as serialPointUser
        openFunction(root, R.id.item_func_order_search);
        OrderQueryActivity orderQuery = AppRun.await(OrderQueryActivity.class);
        AppRun.click(orderQuery, R.id.l_choose_point);
        PointListActivity select = AppRun.await(PointListActivity.class);
        AutoQmListView selRows = (AutoQmListView) select.findViewById(R.id.listView);
        // The select mode lists only members, so the single member is the only row.
        assertTrue(AppRun.waitFor(() -> pointNames(selRows).equals(Arrays.asList("中程商店"))));
        clickRow(selRows, named("中程商店"));
        // Choosing a row ends the picker, which returns RESULT_OK and the chosen point.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(member, ((PointUser) shadowOf(select).getResultIntent().getSerializableExtra("serialPointUser")).getUserId());
    }

    static List<String> pointNames(AdapterView<?> rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object o = rows.getAdapter().getItem(i);
            // Only PointUser items are counted, so header and footer rows leave the names out of
            // it.
            if (o instanceof PointUser) {
                names.add(((PointUser) o).getCompanyName());
            }
        }
        return names;
    }

    /** Point management pages its list by 50 and filters it from the right drawer. */
    @Test
    public void managePointsWithDrawerFiltersAndPaging() throws Exception {
        String company = newCompany();
        Calendar today = Calendar.getInstance();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
        // 52 unmarked prospects with an old registration time fill more than the first page of 50.
        for (int i = 0; i < 52; i++) {
            addPoint(company, String.format("潜在店%02d", i), "0", null, null, "2025-06-01 10:00:00");
        }
        // This is the only point that meets every drawer filter: member, silver, marked and
        // created today. Each point below fails exactly one of them.
        String wanted = addPoint(company, "银牌标注会员", "4", 31.2045, 121.5990, day + " 08:00:00");
        setLevel(wanted, "2", "银牌会员");
        setLevel(addPoint(company, "金牌标注会员", "4", 31.2046, 121.5990, day + " 08:00:00"), "3", "金牌会员");
        setLevel(addPoint(company, "银牌未标注会员", "4", null, null, day + " 08:00:00"), "2", "银牌会员");
        setLevel(addPoint(company, "银牌老会员", "4", 31.2047, 121.5990, "2025-01-01 08:00:00"), "2", "银牌会员");

        RootActivity root = logIn(company);
        openFunction(root, R.id.item_func_store_mgr);
        PointManageActivity manage = AppRun.await(PointManageActivity.class);
        ListView rows = (ListView) manage.findViewById(R.id.listView);
        // 52 prospects and 4 members make 56 points. The first page holds 50 of them.
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 50));
        scrollToEnd(rows);
        // The second page adds the remaining 6, giving 56.
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 56));
        scrollToEnd(rows);
        AppRun.idle();
        // A further scroll finds nothing more, so the count stays at 56.
        assertEquals(56, rows.getAdapter().getCount());

        // drawer: members, silver level, marked, created from the 1st of this month to today
        AppRun.click(manage, R.id.point_filter);
        AppRun.click(manage, R.id.pMember);
        AppRun.click(manage, R.id.release);
        AppRun.click(manage, R.id.pLevel);
        ListView levels = (ListView) manage.findViewById(R.id.level);
        // The level list loads apart from the drawer, so the test waits for all 4 levels first.
        assertTrue(AppRun.waitFor(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 4));
        clickRow(levels, o -> "银牌会员".equals(((Level) o).getLevelName()));
        AppRun.click(manage, R.id.pTag);
        AppRun.click(manage, R.id.marked);
        AppRun.click(manage, R.id.pCreateTime);
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The start is the first of this month. When today is the first, the start and the end
        // fall on the same day.
        pickDay(manage.findViewById(R.id.calendarView), first);
        AppRun.click(manage, R.id.pEndTime);
        pickDay(manage.findViewById(R.id.calendarView), today);
        assertEquals(manage.getString(Member.RELEASE.getResId()),
                ((CommonLeftIconRightButtonRelativeLayout) manage.findViewById(R.id.pMember)).getContent());
        assertEquals("银牌会员", ((CommonLeftIconRightButtonRelativeLayout) manage.findViewById(R.id.pLevel)).getContent());
        // The end day is shown in the same yyyy-MM-dd form as the day string built above.
        assertEquals(day, ((CommonLeftIconRightButtonRelativeLayout) manage.findViewById(R.id.pEndTime)).getContent());
        AppRun.click(manage, R.id.btn_ok);
        assertTrue(AppRun.waitFor(() -> pointNames(rows).equals(Arrays.asList("银牌标注会员"))));
    }

    static void setLevel(String id, String levelId, String levelName) {
        synchronized (AppRun.backend().store()) {
            // The level id and name are both replaced under the lock, overriding the normal level
            // set by addPoint.
            storedPoint(id).addProperty("levelId", levelId);
            storedPoint(id).addProperty("levelName", levelName);
        }
    }

    /** What the list reports when the user scrolls its last row into view and lets go. */
    static void scrollToEnd(AbsListView list) throws Exception {
        // The list's scroll listener is read through reflection from AbsListView's private field.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int count = list.getAdapter().getCount();
        // Example: with a count of 50, the call reports first visible 44, 6 visible and a total of
        // 50, so rows 44 to 49 are on screen and the last row is in view.
        listener.onScroll(list, count - 6, 6, count);
        // The idle state after the scroll is when the list reports that the user let go, and the
        // next page is then requested.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppRun.idle();
    }

    /** Taps the day in a material calendar view. */
    static void pickDay(View calendar, Calendar day) throws Exception {
        CalendarDay wanted = CalendarDay.from(day);
        List<View> all = new ArrayList<>();
        collect(calendar, all);
        for (View v : all) {
            // Day cells are matched by their class's simple name. Hidden cells are skipped, so a
            // day from a neighbouring month that is not shown cannot be tapped.
            if (v.getClass().getSimpleName().equals("DayView") && v.getVisibility() == View.VISIBLE) {
                // getDate is called through reflection, and its CalendarDay is compared with
                // equals against the wanted day.
                Method date = v.getClass().getMethod("getDate");
                date.setAccessible(true);
                if (wanted.equals(date.invoke(v))) {
                    v.performClick();
                    AppRun.idle();
                    return;
                }
            }
        }
        // Fails when the wanted day is not shown, for example when the calendar displays another
        // month.
        throw new AssertionError("no day " + wanted);
    }

    private static void collect(View v, List<View> all) {
        // Adds each view before its children, collecting the whole tree depth first.
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), all);
            }
        }
    }
}
