/*
 * Drives the app's map screens end to end under Robolectric: it seeds rows straight into the stub
 * backend store, then acts only through the screens' views. Shared helpers turn coordinates into
 * pixels through the map's projection, send synthetic taps, find and click list rows by their
 * text, and wait out the screens' one-second delays and their progress dialog. Where one screen
 * hands a result to another, the test takes the finished screen's result intent and feeds it back
 * to the caller with receiveResult. Each test logs in or launches its own screens, and the stores
 * it seeds carry names or positions that no other test uses.
 */
package com.telderix.shine.map;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.telderix.shine.AppRun;
import com.telderix.shine.AppStartTest;
import com.telderix.shine.R;
import com.telderix.shine.activity.ChinaRegionActivity;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.map.BaiduMapActivity;
import com.telderix.shine.activity.map.BaiduPOIKeywordActivity;
import com.telderix.shine.activity.map.CallMapActivity;
import com.telderix.shine.activity.map.MapSearchActivity;
import com.telderix.shine.activity.map.MarkMapActivity;
import com.telderix.shine.activity.order.AddNewAddressActivity;
import com.telderix.shine.activity.point.PointNormalInfoActivity;
import com.telderix.shine.activity.point.PointQueryActivity;
import com.telderix.shine.bean.CustomOrder;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.SearchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Marking, navigation, the nearby map, regions, map and keyword pickers. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest extends AppRun {

    /** Where the device is: Nanjing East Road in Huangpu, beside the seeded store 30001. */
    private static final double HERE_LAT = 31.2354;
    private static final double HERE_LNG = 121.4787;


    /** Lets delayed posts (the screens' one-second waits) run. */
    private static void pass(long millis) {
        // Advances the main looper's clock, so runnables posted with a delay of up to millis run
        // now rather than waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Where the coordinates show on the map view now (inverting its projection). */
    private static PointF screenOf(MapView view, double lat, double lng) {
        // The screen is mapped back to coordinates at three pixels: the top-left corner, 1000 px
        // to the right and 1000 px down. This gives degrees per pixel along each axis.
        Projection projection = view.getMap().getProjection();
        LatLng origin = projection.fromScreenLocation(new Point(0, 0));
        LatLng east = projection.fromScreenLocation(new Point(1000, 0));
        LatLng south = projection.fromScreenLocation(new Point(0, 1000));
        // This is linear interpolation, and it assumes the map is not rotated. For example, if x=0
        // is 121.4700 and x=1000 is 121.4900, then longitude 121.4787 maps to 0.0087*1000/0.02 =
        // 435 px. The y value works the same way from the latitude at y=1000, which decreases
        // downward.
        return new PointF((float) ((lng - origin.longitude) * 1000 / (east.longitude - origin.longitude)),
                (float) ((lat - origin.latitude) * 1000 / (south.latitude - origin.latitude)));
    }

    /**
     * Sends a press and a release at the same pixel 60 ms apart, which the map treats as a click,
     * not a drag. It then idles so the click handlers and any posts they make run before the
     * caller asserts.
     */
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
     * Builds each row through the adapter and compares the text of the given child view. It
     * returns the first matching position, or -1 when nothing matches or the adapter is still
     * null.
     */
    private static int rowOf(AdapterView<?> list, int textId, String text) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // Passes the freshly built row view as the clicked view and uses the position as the id
        // too. The listener then sees the same arguments as for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRun.idle();
    }

    /**
     * A progress dialog that is still showing is taken to mean that a request is in flight. Waits
     * on !loading() therefore hold until the screen has its data.
     */
    private static boolean loading() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** A potential store of company 10001 with no position yet, under a name only this test uses. */
    private static String unmarkedStore(String name) {
        // The row has no latitude or longitude, so the point-query list shows it as unmarked until
        // the test saves a position.
        JsonObject row = new JsonObject();
        row.addProperty("belongTo", "10001");
        row.addProperty("companyName", name);
        row.addProperty("userType", "0");
        row.addProperty("addressDetail", "九江路1号");
        row.addProperty("regTime", "2024-03-01 10:00:00");
        Store store = AppRun.backend().store();
        // The test locks the store while it inserts, because the stub backend may read or write it
        // from another thread. insert returns the new userId, which the test keeps as a string.
        synchronized (store) {
            return String.valueOf(store.insert("points", "userId", row));
        }
    }

    private static JsonObject storedPoint(String id) {
        Store store = AppRun.backend().store();
        synchronized (store) {
            // The store is searched by userId, and the match is deep-copied so the assertions read
            // a snapshot that later backend writes cannot change.
            return store.first("points", r -> id.equals(Store.str(r, "userId"))).deepCopy();
        }
    }

    /**
     * Registers a fake activity that handles ACTION_VIEW on geo: URIs. The app's route intents
     * then resolve and get recorded as started; without it, the "go" buttons start nothing.
     */
    private static void registerNavigationApp() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        ComponentName navi = new ComponentName("com.example.navi", "com.example.navi.NaviActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(navi);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(navi, filter);
    }

    @Test
    public void queryAndMarkSavesTheSearchedPlaceAsThePointsPosition() {
        // The device fix is set before login, so each screen that asks for a location gets this
        // point.
        AppRun.locateAt(HERE_LAT, HERE_LNG);
        String id = unmarkedStore("标注测试烟酒店");
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        // The path runs from the function tab to the store-tag entry, which opens the point query
        // list.
        AppRun.click(root, R.id.rb_function);
        AppRun.click(root, R.id.item_func_store_tag);
        PointQueryActivity query = AppRun.await(PointQueryActivity.class);
        AdapterView<?> list = (AdapterView<?>) query.findViewById(R.id.listView);
        // The test first waits for the initial list, so the search below doesn't race the first
        // load.
        assertTrue(AppRun.waitFor(() -> !loading() && list.getAdapter().getCount() > 0));
        AppRun.click(query, R.id.search_btn);
        EditText search = (EditText) query.findViewById(R.id.search_edit_text);
        search.setText("标注测试");
        // Enter is sent as a key down and a key up, which is how the search box's key listener
        // starts the query.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The search text matches only the store seeded above, so a list of exactly one row proves
        // the filter was applied.
        assertTrue(AppRun.waitFor(() -> !loading() && list.getAdapter().getCount() == 1));
        assertEquals(0, rowOf(list, R.id.store_name, "标注测试烟酒店"));
        assertEquals(query.getString(R.string.point_tag_unmark),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.store_tag_info)).getText().toString());
        // Tapping the unmarked row opens the mark map for that store.
        clickRow(list, 0);

        MarkMapActivity mark = AppRun.await(MarkMapActivity.class);
        AppRun.idle();
        // The mark map waits one second before its first work, so the clock is moved forward
        // before the test waits for the dialog to close.
        pass(1000);
        assertTrue(AppRun.waitFor(() -> !loading()));
        // The search bar opens the place search. The place it returns then moves the mark map
        // there.
        AppRun.click(mark, R.id.search_layout);
        MapSearchActivity search2 = AppRun.await(MapSearchActivity.class);
        ((EditText) search2.findViewById(R.id.toolbar_title)).setText("福州路");
        AppRun.click(search2, R.id.search_btn);
        AdapterView<?> places = (AdapterView<?>) search2.findViewById(R.id.listView);
        // Results come back asynchronously, so the test waits until the adapter exists and has
        // rows.
        assertTrue(AppRun.waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0));
        int row = rowOf(places, R.id.name, "福州路好又多超市");
        clickRow(places, row);
        assertTrue(search2.isFinishing());
        // The picked place is returned under the extra "r" as a SearchInfo, and its address here
        // is the district of the search result.
        SearchInfo place = (SearchInfo) shadowOf(search2).getResultIntent().getSerializableExtra("r");
        assertEquals("上海市黄浦区", place.getAddress());
        // The search result is delivered to the mark map as if the search screen had returned.
        // pass(1000) then runs the map's delayed update, which writes the address into the info
        // line.
        shadowOf(mark).receiveResult(search2.getIntent(), Activity.RESULT_OK, shadowOf(search2).getResultIntent());
        pass(1000);
        assertEquals("上海市黄浦区", ((TextView) mark.findViewById(R.id.msg_count)).getText().toString());

        MapView map = mapOf(mark);
        // Tapping the map's centre picks the place the search moved the map to, so saving stores
        // the searched place's position.
        tap(map, new PointF(map.getWidth() / 2f, map.getHeight() / 2f));
        AppRun.click(mark, R.id.remark);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(mark, mark.getString(R.string.point_mark_success))));
        JsonObject stored = storedPoint(id);
        // The 1e-4 tolerance, about 11 m of latitude, allows for the pixel rounding of the centre
        // tap.
        assertEquals(31.2333, stored.get("latitude").getAsDouble(), 1e-4);
        assertEquals(121.4785, stored.get("longitude").getAsDouble(), 1e-4);
        mark.finish();

        // Opens the filter and picks "marked". The reloaded list still shows the one store, now
        // with the marked tag.
        AppRun.click(query, R.id.select_btn);
        AppRun.click(query, R.id.mark);
        assertTrue(AppRun.waitFor(() -> !loading() && list.getAdapter().getCount() == 1));
        assertEquals(query.getString(R.string.point_tag_marked),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.store_tag_info)).getText().toString());
    }

    /** Binjiang, Hangzhou: no seeded store near it, so the stores around it are this class's own. */
    private static final double BJ_LAT = 30.2100;
    private static final double BJ_LNG = 120.2100;
    /** About 111 m of latitude per 0.001 degree. */
    private static final double DEG_PER_KM = 1 / 111.32;

    /**
     * Like unmarkedStore, but the row comes with a position, an owning company and a user type.
     * These are the fields the nearby map filters on.
     */
    private static String markedStore(String company, String name, String type, double lat, double lng) {
        JsonObject row = new JsonObject();
        row.addProperty("belongTo", company);
        row.addProperty("companyName", name);
        row.addProperty("userType", type);
        row.addProperty("addressDetail", name + "门口");
        row.addProperty("latitude", lat);
        row.addProperty("longitude", lng);
        row.addProperty("regTime", "2024-03-01 10:00:00");
        Store store = AppRun.backend().store();
        synchronized (store) {
            return String.valueOf(store.insert("points", "userId", row));
        }
    }

    /** Opens the nearby map from the main tab and waits until the marker at the coordinates answers a tap. */
    private static BaiduMapActivity nearbyMap(double lat, double lng, String name) {
        // Each call logs in again and opens the nearby map from the main tab.
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        AppRun.click(root, R.id.main_tab_id_nearby);
        BaiduMapActivity nearby = AppRun.await(BaiduMapActivity.class);
        TextView userName = (TextView) nearby.findViewById(R.id.username);
        // Markers load after the fix and the backend reply, so the marker's position is tapped
        // again on each poll. The wait ends once the panel shows the expected name.
        assertTrue(AppRun.waitFor(() -> {
            tap(mapOf(nearby), screenOf(mapOf(nearby), lat, lng));
            return name.equals(userName.getText().toString());
        }));
        return nearby;
    }

    @Test
    public void nearbyMapMarksTheStoresWithin3kmAndTheirPanelOpensTheStore() {
        AppRun.locateAt(BJ_LAT, BJ_LNG);
        // DEG_PER_KM is about 0.008983 degrees, so these offsets put stores 0.3 km north and 2.5
        // km south of the fix, both inside 3 km. A third store sits 3.5 km north, outside the 3 km
        // range.
        markedStore("10001", "滨江近处会员店", "4", BJ_LAT + 0.3 * DEG_PER_KM, BJ_LNG);
        String potential = markedStore("10001", "滨江潜在小卖部", "0", BJ_LAT - 2.5 * DEG_PER_KM, BJ_LNG);
        markedStore("10001", "滨江远处超市", "4", BJ_LAT + 3.5 * DEG_PER_KM, BJ_LNG);
        // A store of company 10002, about 0.96 km east (0.01 degrees at this latitude). It is
        // within range but belongs to another company.
        markedStore("10002", "滨江别家店", "4", BJ_LAT, BJ_LNG + 0.01);

        BaiduMapActivity nearby = nearbyMap(BJ_LAT + 0.3 * DEG_PER_KM, BJ_LNG, "滨江近处会员店");
        assertTrue(nearby.findViewById(R.id.info_operate).isShown());
        // Both isShown and a positive height are checked, because the panel can be visible in the
        // tree while collapsed to zero height.
        assertTrue(nearby.findViewById(R.id.info_operate).getLayoutParams().height > 0);
        assertEquals("滨江近处会员店门口", ((TextView) nearby.findViewById(R.id.user_detail_info)).getText().toString());
        MapView map = mapOf(nearby);
        // A tap on the second marker swaps the panel to that store. This shows that user type 0
        // stores are marked as well.
        tap(map, screenOf(map, BJ_LAT - 2.5 * DEG_PER_KM, BJ_LNG));
        assertEquals("滨江潜在小卖部", ((TextView) nearby.findViewById(R.id.username)).getText().toString());
        // beyond 3 km, and another company's store: no marker, the panel keeps the last one
        tap(map, screenOf(map, BJ_LAT + 3.5 * DEG_PER_KM, BJ_LNG));
        // If either of these taps had hit a marker, the panel would show a different name.
        tap(map, screenOf(map, BJ_LAT, BJ_LNG + 0.01));
        assertEquals("滨江潜在小卖部", ((TextView) nearby.findViewById(R.id.username)).getText().toString());

        // The detail button starts the point info screen with the store's userId as the extra
        // "pointId".
        AppRun.click(nearby, R.id.customer_message_detail);
        assertEquals(PointNormalInfoActivity.class.getName(), AppRun.nextStarted());
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(potential, detail.getStringExtra("pointId"));
    }

    @Test
    public void goAndTheStoresMapHandTheRouteToANavigationApp() {
        // The navigation app must be registered before the route intent is built, or the app finds
        // no handler.
        registerNavigationApp();
        AppRun.locateAt(BJ_LAT, BJ_LNG);
        // The store is placed 0.8 km north and 0.004 degrees east of the fix.
        double lat = BJ_LAT + 0.8 * DEG_PER_KM;
        double lng = BJ_LNG + 0.004;
        markedStore("10001", "滨江导航便利店", "4", lat, lng);
        BaiduMapActivity nearby = nearbyMap(lat, lng, "滨江导航便利店");
        // The route intent's data is a geo: URI for the store, with its name in the query. The
        // device fix is passed as the "origin" extra.
        AppRun.click(nearby, R.id.customer_goto);
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // Locale.US makes the format use a dot as the decimal mark, so the six-decimal prefix
        // matches whatever the device locale is.
        assertTrue(route.getData().toString().startsWith(String.format(Locale.US, "geo:%.6f,%.6f", lat, lng)));
        assertTrue(route.getData().getQuery().contains("滨江导航便利店"));
        assertEquals(String.format(Locale.US, "%.6f,%.6f", BJ_LAT, BJ_LNG), route.getStringExtra("origin"));

        // the store's own map, in navigation mode
        AppRun.click(nearby, R.id.customer_message_detail);
        PointNormalInfoActivity detail = AppRun.await(PointNormalInfoActivity.class);
        // The decor view's texts are scanned, because the store name may appear in any view once
        // the detail has loaded.
        assertTrue(AppRun.waitFor(() -> !loading() && AppRun.texts(detail.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("滨江导航便利店"))));
        // The map row opens the store's own mark map. In navigation mode its search bar is hidden
        // and its title is the location title.
        detail.findViewById(R.id.relative_map_look).performClick();
        MarkMapActivity storeMap = AppRun.await(MarkMapActivity.class);
        assertEquals(View.GONE, storeMap.findViewById(R.id.search_layout).getVisibility());
        assertEquals(storeMap.getString(R.string.test_location), ((TextView) storeMap.findViewById(R.id.toolbar_title)).getText().toString());
        // The map fetches the store after its one-second delay. The navigation button then starts
        // a route to the same coordinates, again from the fix.
        pass(1000);
        assertTrue(AppRun.waitFor(() -> !loading()));
        AppRun.click(storeMap, R.id.toolbar_right);
        route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(route);
        assertTrue(route.getData().toString().startsWith(String.format(Locale.US, "geo:%.6f,%.6f", lat, lng)));
        assertEquals(String.format(Locale.US, "%.6f,%.6f", BJ_LAT, BJ_LNG), route.getStringExtra("origin"));
    }

    @Test
    public void regionPickReturnsProvinceCityAndDistrictToTheAddressForm() {
        // The address form is started with an order whose buyer has only a company name, which is
        // all the form needs here.
        CustomOrder order = new CustomOrder();
        PointUser buyer = new PointUser();
        buyer.setCompanyName("好又多便利店(黄浦店)");
        order.setPointUser(buyer);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddNewAddressActivity.class);
        start.putExtra("serialGoodOrder", order);
        AddNewAddressActivity form = AppRun.launch(AddNewAddressActivity.class, start);
        AppRun.click(form, R.id.rece_adress);
        ChinaRegionActivity regions = AppRun.await(ChinaRegionActivity.class);
        AdapterView<?> list = (AdapterView<?>) regions.findViewById(R.id.region);
        // The seeded region data has three top-level provinces. The chosen province has one city
        // entry, and that entry has three districts.
        assertEquals(3, list.getAdapter().getCount());
        clickRow(list, rowOf(list, R.id.title, "上海市"));
        assertEquals(1, list.getAdapter().getCount());
        clickRow(list, rowOf(list, R.id.title, "上海市市辖区"));
        assertEquals(3, list.getAdapter().getCount());
        clickRow(list, rowOf(list, R.id.title, "浦东新区"));
        assertTrue(regions.isFinishing());
        Intent result = shadowOf(regions).getResultIntent();
        // The result holds one "code-name;" item per level, in province, city, district order.
        assertEquals("310000-上海市;310100-上海市市辖区;310115-浦东新区;", result.getStringExtra("result"));
        shadowOf(form).receiveResult(regions.getIntent(), Activity.RESULT_OK, result);
        // The form joins the three names with no separator in its address field.
        assertTrue(AppRun.shows(form, "上海市上海市市辖区浦东新区"));
    }

    @Test
    public void callMapReturnsThePickedAddressAndKeywordPickerTheKeyword() {
        AppRun.locateAt(HERE_LAT, HERE_LNG);
        // The call map is launched with a fix set, so a tap can be resolved into an address.
        CallMapActivity callMap = AppRun.launch(CallMapActivity.class);
        View confirm = callMap.findViewById(R.id.toolbar_right);
        // Confirm stays hidden until a point has been tapped, so the map cannot return an empty
        // pick.
        assertEquals(View.GONE, confirm.getVisibility());
        MapView map = mapOf(callMap);
        tap(map, screenOf(map, 31.2362, 121.4805));
        assertEquals(View.VISIBLE, confirm.getVisibility());
        AppRun.click(callMap, R.id.toolbar_right);
        assertTrue(callMap.isFinishing());
        // Confirm finishes with RESULT_OK. The SearchInfo under "r" holds the tapped coordinates
        // and the street the map resolved for them.
        assertEquals(Activity.RESULT_OK, shadowOf(callMap).getResultCode());
        SearchInfo picked = (SearchInfo) shadowOf(callMap).getResultIntent().getSerializableExtra("r");
        assertEquals("南京东路", picked.getAddress());
        assertEquals(31.2362, picked.getLatitude(), 1e-4);
        assertEquals(121.4805, picked.getLongitude(), 1e-4);

        BaiduPOIKeywordActivity keywords = AppRun.launch(BaiduPOIKeywordActivity.class);
        AdapterView<?> grid = (AdapterView<?>) keywords.findViewById(R.id.grid);
        // The keyword grid offers six preset keywords, and tapping one returns it under
        // "poi_keyword".
        assertEquals(6, grid.getAdapter().getCount());
        clickRow(grid, rowOf(grid, R.id.keyword, "药店"));
        assertTrue(keywords.isFinishing());
        assertEquals("药店", shadowOf(keywords).getResultIntent().getStringExtra("poi_keyword"));

        BaiduPOIKeywordActivity typed = AppRun.launch(BaiduPOIKeywordActivity.class);
        ((EditText) typed.findViewById(R.id.toolbar_search)).setText(" 烟酒 ");
        // Typed text is trimmed before it is returned, so the padded input comes back without its
        // spaces.
        AppRun.click(typed, R.id.search_btn);
        assertEquals("烟酒", shadowOf(typed).getResultIntent().getStringExtra("poi_keyword"));
    }
}
