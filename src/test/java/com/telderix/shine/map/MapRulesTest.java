/*
 * Checks the rules behind the map screens, each test driving one screen launched straight from an
 * intent instead of through login. Before each test the admin and user ids are set and the token
 * is cleared. Helpers seed stores with or without a position, build mark-map intents for edit or
 * navigation mode, and read the next started activity as an action or a class name. The stores sit
 * near a fix north-east of Hangzhou, so no seeded store falls within 3 km. No navigation app is
 * registered in this class, so each "go" is expected to start nothing.
 */
package com.telderix.shine.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.telderix.shine.AppConfig;
import com.telderix.shine.AppRun;
import com.telderix.shine.R;
import com.telderix.shine.activity.ChinaRegionActivity;
import com.telderix.shine.activity.LoginActivity;
import com.telderix.shine.activity.map.BaiduMapActivity;
import com.telderix.shine.activity.map.BaiduPOIKeywordActivity;
import com.telderix.shine.activity.map.CallMapActivity;
import com.telderix.shine.activity.map.MapSearchActivity;
import com.telderix.shine.activity.map.MarkMapActivity;
import com.telderix.shine.activity.point.PointQueryActivity;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.SearchInfo;
import com.telderix.shine.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the map jobs rest on: marking and its refusals, navigation mode, marker reloads, region steps, search and pickers. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest extends AppRun {

    /** North-east of Hangzhou: no seeded store, nor one of the job tests, within 3 km. */
    private static final double QJ_LAT = 30.3000;
    /**
     * The fix and the store offsets in this class are derived from this point. DEG_PER_KM converts
     * kilometres to degrees of latitude, about 0.008983 degrees per km.
     */
    private static final double QJ_LNG = 120.3000;
    private static final double DEG_PER_KM = 1 / 111.32;

    @Before
    public void signedIn() {
        // The backend is touched first, and then the config is set to company 10001 and user 20001
        // with no token.
        AppRun.backend();
        AppConfig.setAdminId("10001");
        AppConfig.setUserId("20001");
        AppConfig.setToken(null);
    }


    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean loading() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static PointF screenOf(MapView view, double lat, double lng) {
        Projection projection = view.getMap().getProjection();
        LatLng origin = projection.fromScreenLocation(new Point(0, 0));
        LatLng east = projection.fromScreenLocation(new Point(1000, 0));
        LatLng south = projection.fromScreenLocation(new Point(0, 1000));
        return new PointF((float) ((lng - origin.longitude) * 1000 / (east.longitude - origin.longitude)),
                (float) ((lat - origin.latitude) * 1000 / (south.latitude - origin.latitude)));
    }

    private static LatLng centreOf(MapView view) {
        // Reads the coordinates under the view's centre pixel. This is where the map has moved to,
        // and the tests compare it with the requested point.
        return view.getMap().getProjection().fromScreenLocation(new Point(view.getWidth() / 2, view.getHeight() / 2));
    }

    private static void tap(MapView view, PointF p) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, p.x, p.y, 0));
        AppRun.idle();
    }

    private static MapView mapOf(Activity activity) {
        return (MapView) activity.findViewById(R.id.bmapView);
    }

    /**
     * Gives the given child's text for each row, in adapter order. The list is empty when the
     * adapter is null.
     */
    private static List<String> column(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void clickRow(AdapterView<?> list, int textId, String text) {
        int position = column(list, textId).indexOf(text);
        // The assertion message is the wanted text, so a failure names the row that was missing.
        assertTrue(text, position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRun.idle();
    }

    /**
     * A null latitude leaves out both coordinate properties, which makes the store unmarked; in
     * that case lng is ignored. Every store belongs to company 10001 with user type 0.
     */
    private static String store(String name, Double lat, Double lng) {
        JsonObject row = new JsonObject();
        row.addProperty("belongTo", "10001");
        row.addProperty("companyName", name);
        row.addProperty("userType", "0");
        row.addProperty("addressDetail", name + "门口");
        if (lat != null) {
            row.addProperty("latitude", lat);
            row.addProperty("longitude", lng);
        }
        row.addProperty("regTime", "2024-03-02 09:00:00");
        Store store = AppRun.backend().store();
        synchronized (store) {
            return String.valueOf(store.insert("points", "userId", row));
        }
    }

    private static JsonObject stored(String id) {
        Store store = AppRun.backend().store();
        synchronized (store) {
            return store.first("points", r -> id.equals(Store.str(r, "userId"))).deepCopy();
        }
    }

    /**
     * Builds the mark map's start intent: a PointUser under Constant.USER_OBJ and the navigation
     * flag under Constant.MODEL_NAV. The userId, latitude and longitude may each be null.
     */
    private static Intent markMap(String id, String name, Double lat, Double lng, boolean nav) {
        PointUser point = new PointUser();
        point.setUserId(id);
        point.setCompanyName(name);
        point.setLatitude(lat);
        point.setLongitude(lng);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkMapActivity.class);
        intent.putExtra(Constant.USER_OBJ, point);
        intent.putExtra(Constant.MODEL_NAV, nav);
        return intent;
    }

    private static String nextStartedTarget() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Implicit intents such as a geo route are reported by their action, explicit ones by
        // their class name. The result is null when nothing was started.
        return next == null ? null : next.getAction() != null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void markingWithoutATapSendsTheFixAndRefusalsAreShown() {
        String id = store("规则测试未标注店", null, null);
        // no fix yet: the remark asks for a position and sends nothing
        MarkMapActivity mark = AppRun.launch(MarkMapActivity.class, markMap(id, "规则测试未标注店", null, null, false));
        pass(1000);
        assertTrue(AppRun.waitFor(() -> !loading()));
        AppRun.click(mark, R.id.remark);
        pass(1000);
        assertTrue(AppRun.shows(mark, mark.getString(R.string.point_alert_tag)));
        // The point row still has no latitude, which shows that no request went out.
        assertFalse(stored(id).has("latitude"));

        // with a fix, an untapped remark sends the fix
        AppRun.locateAt(QJ_LAT, QJ_LNG);
        // The location button takes the fix that was just set. A remark with no map tap then sends
        // that fix.
        AppRun.click(mark, R.id.location_now);
        pass(1000);
        assertTrue(AppRun.waitFor(() -> !loading()));
        AppRun.click(mark, R.id.remark);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(mark, mark.getString(R.string.point_mark_success))));
        assertEquals(QJ_LAT, stored(id).get("latitude").getAsDouble(), 1e-6);
        assertEquals(QJ_LNG, stored(id).get("longitude").getAsDouble(), 1e-6);

        // the server's refusal is shown
        Store store = AppRun.backend().store();
        synchronized (store) {
            // The store's row is moved to another company, so the backend refuses the next save
            // with its own message.
            store.first("points", r -> id.equals(Store.str(r, "userId"))).addProperty("belongTo", "99999");
        }
        AppRun.click(mark, R.id.remark);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(mark, "网点不存在")));
        // On a refusal the info line shows the generic request-error text, while the toast shows
        // the server's message.
        assertEquals(mark.getString(R.string.login_request_error), ((TextView) mark.findViewById(R.id.msg_count)).getText().toString());

        // a refused token logs out
        AppConfig.setToken("expired");
        // With an expired token the save is rejected as unauthorised. The screen then clears the
        // login and starts the login screen.
        AppRun.click(mark, R.id.remark);
        assertTrue(AppRun.waitFor(() -> LoginActivity.class.getName().equals(AppRun.nextStarted())));
        assertEquals(mark.getString(R.string.error_auth_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.getIsLogin());
    }

    @Test
    public void navigationModeGoesToTheGivenPointAndNeedsItsPositionAndAnApp() {
        AppRun.locateAt(QJ_LAT, QJ_LNG);
        // The target is 1.5 km north of the fix, about 0.013475 degrees of latitude.
        double lat = QJ_LAT + 1.5 * DEG_PER_KM;
        MarkMapActivity nav = AppRun.launch(MarkMapActivity.class, markMap(null, "签到位置", lat, QJ_LNG, true));
        assertEquals(View.GONE, nav.findViewById(R.id.search_layout).getVisibility());
        // The location info block is collapsed to zero height in navigation mode.
        assertEquals(0, nav.findViewById(R.id.location_information).getLayoutParams().height);
        pass(1000);
        LatLng centre = centreOf(mapOf(nav));
        // The 1e-5 tolerance, about 1 m, shows the map centred on the given point itself, not on
        // the fix.
        assertEquals(lat, centre.latitude, 1e-5);
        assertEquals(QJ_LNG, centre.longitude, 1e-5);
        // no navigation app: nothing starts
        AppRun.click(nav, R.id.toolbar_right);
        assertNull(nextStartedTarget());

        // with a userId the point is fetched: the map goes to it; an unmarked one comes as 0,0
        String id = store("规则测试导航店", lat, QJ_LNG);
        // Only an id is passed, so the position must come from the backend's row.
        MarkMapActivity fetched = AppRun.launch(MarkMapActivity.class, markMap(id, "规则测试导航店", null, null, true));
        pass(1000);
        assertTrue(AppRun.waitFor(() -> !loading()));
        assertEquals(lat, centreOf(mapOf(fetched)).latitude, 1e-5);

        String unmarked = store("规则测试无位置店", null, null);
        MarkMapActivity nowhere = AppRun.launch(MarkMapActivity.class, markMap(unmarked, "无位置", null, null, true));
        pass(1000);
        assertTrue(AppRun.waitFor(() -> !loading()));
        AppRun.click(nowhere, R.id.toolbar_right);
        // A store with no position is answered with the "needs a position" alert instead of a
        // route.
        assertTrue(AppRun.shows(nowhere, nowhere.getString(R.string.point_alert_tag)));
        assertNull(nextStartedTarget());
    }

    @Test
    public void nearbyMapDropsTheOldMarkersWhenTheFixMoves() {
        // The two fixes are 10 and 15 km south of the base point, 5 km apart. Each store sits 0.5
        // km north of its own fix, so the first store is 5 km from the second fix, outside its 3
        // km range.
        double firstLat = QJ_LAT - 10 * DEG_PER_KM;
        double secondLat = QJ_LAT - 15 * DEG_PER_KM;
        store("规则测试旧处店", firstLat + 0.5 * DEG_PER_KM, QJ_LNG);
        store("规则测试新处店", secondLat + 0.5 * DEG_PER_KM, QJ_LNG);
        AppRun.locateAt(firstLat, QJ_LNG);
        BaiduMapActivity nearby = AppRun.launch(BaiduMapActivity.class);
        MapView map = mapOf(nearby);
        TextView name = (TextView) nearby.findViewById(R.id.username);
        // The info panel stays hidden until a marker is tapped.
        assertFalse(nearby.findViewById(R.id.info_operate).isShown());
        assertTrue(AppRun.waitFor(() -> {
            tap(map, screenOf(map, firstLat + 0.5 * DEG_PER_KM, QJ_LNG));
            return "规则测试旧处店".equals(name.getText().toString());
        }));
        // no navigation app: "go" starts nothing
        AppRun.click(nearby, R.id.customer_goto);
        assertNull(nextStartedTarget());

        AppRun.locateAt(secondLat, QJ_LNG);
        // Refresh reloads the stores around the new fix and clears the old markers.
        AppRun.click(nearby, R.id.refresh_btn);
        assertTrue(AppRun.waitFor(() -> {
            tap(map, screenOf(map, secondLat + 0.5 * DEG_PER_KM, QJ_LNG));
            return "规则测试新处店".equals(name.getText().toString());
        }));
        // A tap where the old marker stood leaves the panel on the new store, which shows that the
        // old marker is gone.
        tap(map, screenOf(map, firstLat + 0.5 * DEG_PER_KM, QJ_LNG));
        assertEquals("规则测试新处店", name.getText().toString());
    }

    @Test
    public void regionBackStepsDropThePicksOfTheLevelsLeft() {
        ChinaRegionActivity regions = AppRun.launch(ChinaRegionActivity.class);
        AdapterView<?> list = (AdapterView<?>) regions.findViewById(R.id.region);
        // After the province and city are picked the list shows districts, and back returns to the
        // three cities.
        clickRow(list, R.id.title, "浙江省");
        clickRow(list, R.id.title, "杭州市");
        AppRun.click(regions, R.id.toolbar_left);
        assertEquals(3, list.getAdapter().getCount());
        clickRow(list, R.id.title, "宁波市");
        clickRow(list, R.id.title, "海曙区");
        // The result has no trace of the city that was left, only the path finally picked.
        assertEquals("330000-浙江省;330200-宁波市;330203-海曙区;", shadowOf(regions).getResultIntent().getStringExtra("result"));

        ChinaRegionActivity again = AppRun.launch(ChinaRegionActivity.class);
        AdapterView<?> list2 = (AdapterView<?>) again.findViewById(R.id.region);
        clickRow(list2, R.id.title, "北京市");
        // Back from the city level returns to the three provinces, and the earlier province pick
        // is dropped from the result.
        AppRun.click(again, R.id.toolbar_left);
        assertEquals(3, list2.getAdapter().getCount());
        clickRow(list2, R.id.title, "上海市");
        clickRow(list2, R.id.title, "上海市市辖区");
        clickRow(list2, R.id.title, "黄浦区");
        assertEquals("310000-上海市;310100-上海市市辖区;310101-黄浦区;", shadowOf(again).getResultIntent().getStringExtra("result"));

        ChinaRegionActivity left = AppRun.launch(ChinaRegionActivity.class);
        // Back at the province level finishes with RESULT_CANCELED and returns no result.
        AppRun.click(left, R.id.toolbar_left);
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }

    @Test
    public void placeSearchNeedsTheFixCityAndSaysWhenNothingMatches() {
        MapSearchActivity blind = AppRun.launch(MapSearchActivity.class);
        ((EditText) blind.findViewById(R.id.toolbar_title)).setText("福州路");
        AppRun.click(blind, R.id.search_btn);
        // Without a fix there is no city to search in, so the list never gets an adapter.
        assertNull(((AdapterView<?>) blind.findViewById(R.id.listView)).getAdapter());

        AppRun.locateAt(31.2354, 121.4787);
        MapSearchActivity search = AppRun.launch(MapSearchActivity.class);
        AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.listView);
        EditText key = (EditText) search.findViewById(R.id.toolbar_title);
        // only places of the fix's city (Shanghai) are suggested
        key.setText("文三路");
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRun.idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.not_found).getVisibility());
        key.setText("药店");
        AppRun.click(search, R.id.search_btn);
        assertEquals(View.GONE, search.findViewById(R.id.not_found).getVisibility());
        assertTrue(column(list, R.id.address).contains("上海市黄浦区"));
        // Each address starts with the fix's city prefix.
        assertTrue(column(list, R.id.address).stream().allMatch(a -> a.startsWith("上海市")));
        clickRow(list, R.id.name, "仁济堂药店");
        SearchInfo place = (SearchInfo) shadowOf(search).getResultIntent().getSerializableExtra("r");
        // The picked place's exact coordinates come back in the SearchInfo under "r".
        assertEquals(31.2348, place.getLatitude(), 1e-6);
        assertEquals(121.4763, place.getLongitude(), 1e-6);

        // a pick that comes back to a map closed within the second is dropped
        ActivityController<MarkMapActivity> closing = Robolectric.buildActivity(MarkMapActivity.class,
                markMap(null, "搜索后关闭", null, null, false)).setup();
        // The search bar's start intent is captured, so the result can be delivered as its reply.
        AppRun.click(closing.get(), R.id.search_layout);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(closing.get()).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The map is destroyed before its one-second delay runs, and pass(1000) then runs the
        // delayed work. The test passes if nothing throws after the screen is gone.
        closing.pause().stop().destroy();
        pass(1000);
    }

    @Test
    public void pickersKeepTheLatestTapAndIgnoreABlankKeyword() {
        AppRun.locateAt(31.2354, 121.4787);
        CallMapActivity callMap = AppRun.launch(CallMapActivity.class);
        MapView map = mapOf(callMap);
        tap(map, screenOf(map, 31.2362, 121.4805));
        // Each tap replaces the previous pick, so confirm returns the second point and its street.
        tap(map, screenOf(map, 31.2316, 121.4737));
        AppRun.click(callMap, R.id.toolbar_right);
        SearchInfo picked = (SearchInfo) shadowOf(callMap).getResultIntent().getSerializableExtra("r");
        assertEquals("人民大道", picked.getAddress());
        assertEquals(31.2316, picked.getLatitude(), 1e-4);

        BaiduPOIKeywordActivity keywords = AppRun.launch(BaiduPOIKeywordActivity.class);
        ((EditText) keywords.findViewById(R.id.toolbar_search)).setText("   ");
        // A keyword that trims to empty is ignored, and the screen stays open.
        AppRun.click(keywords, R.id.search_btn);
        assertFalse(keywords.isFinishing());
    }

    @Test
    public void markFilterSplitsMarkedAndUnmarkedStores() {
        store("规则筛选已标注店", QJ_LAT, QJ_LNG);
        store("规则筛选未标注店", null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointQueryActivity.class);
        // Query mode opens the list directly, without the store-tag entry.
        intent.putExtra("pointListModel", PointQueryActivity.MODEL_QUERY);
        PointQueryActivity query = AppRun.launch(PointQueryActivity.class, intent);
        AdapterView<?> list = (AdapterView<?>) query.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> !loading()));
        EditText search = (EditText) query.findViewById(R.id.search_edit_text);
        // The search text matches only the two stores seeded here. The unmarked, marked and all
        // filters then give one, one and two rows.
        search.setText("规则筛选");
        AppRun.click(query, R.id.unmark);
        assertTrue(AppRun.waitFor(() -> !loading()));
        assertEquals(List.of("规则筛选未标注店"), column(list, R.id.store_name));
        AppRun.click(query, R.id.mark);
        assertTrue(AppRun.waitFor(() -> !loading()));
        assertEquals(List.of("规则筛选已标注店"), column(list, R.id.store_name));
        assertEquals(List.of(query.getString(R.string.point_tag_marked)), column(list, R.id.store_tag_info));
        AppRun.click(query, R.id.all);
        assertTrue(AppRun.waitFor(() -> !loading()));
        assertEquals(2, list.getAdapter().getCount());
    }
}
