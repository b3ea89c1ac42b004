/*
 * Lets the user choose a place on a Baidu map and hands it back to the caller as a POI extra under
 * "poi_info" with RESULT_OK. A starting point comes from the last saved coordinates in initMap or
 * from a fix delivered to onReceiveLocation; mark puts it on the map and reverse-geocodes it into
 * the list header, and searchNearby requests a page of nearby places that onGetPoiResult adds to
 * poiList for the list. In the default center-pick mode, a user drag that ends runs restartSearch
 * at the map's center pin; with the "poi_touch" extra, searches use the last fix and a marker is
 * drawn. The flags searchOnIdle and searching, the paging counter pageNum and the selection held
 * in currentPoi and selectedIndex are shared by these callbacks.
 */
package com.telderix.shine.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.data.POI;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.event.SelectMaoKey;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.BaiduMapPOISearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度POI
 */
public class BaiduPOIActivity extends BaseActivity implements BDLocationListener,OnGetPoiSearchResultListener {
    /**
     * Header row at ListView position 0. It shows the reverse-geocoded address, so list positions
     * are one higher than their indexes in poiList.
     */
    View headerView = null;
    @Bind(R.id.listView_adress)
    ListView mListView;
    @Bind(R.id.tv_load)
    TextView tvLoad;

    @Bind(R.id.toolbar_right)
    TextView tvRight;

    private MapView mapView;
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private BaiduMap baiduMap = null;
    /**
     * Search keyword for nearby searches. It is replaced by the "key_word" extra, by the search
     * view, or by a "poi_keyword" result.
     */
    private String keyword = "公司";
    private final int radius = 500;
    private int pageCapacity = 25;
    /**
     * True from a search request until its result arrives, which stops scroll paging from sending
     * an overlapping request.
     */
    private boolean searching = false;
    private CommonAdapter<PoiInfo> adapter;
    /**
     * ListView index of the last visible row, counting the header, as updated by onScroll.
     */
    private int lastVisibleIndex = 0;
    /**
     * Center of the latest search. Scroll paging reuses it, and tapping the header selects it.
     */
    private LatLng lastLocation = new LatLng(0, 0);
    /**
     * The selection that onRightClick returns; its address and location are filled by a row tap,
     * the header tap or a reverse geocode.
     */
    private PoiInfo currentPoi = new PoiInfo();
    private GeoCoder geoCoder = null;
    /**
     * Index in poiList of the tapped row, or -1 when the header (or nothing) is selected.
     */
    private int selectedIndex = -1;

    @Bind(R.id.mapCenter)
    View mapCenter;

    @Bind(R.id.image_center)
    ImageView imageCenter;

    /**
     * Last fix that passed the check in onReceiveLocation; both stay 0 until one arrives.
     */
    private double longitude, latitude;

    @OnClick(R.id.toolbar_right)
    void onRightClick(View view) {
        // With no address or no location there is nothing to return, so a fresh search runs
        // instead and the activity stays open.
        if (StrUtils.isNull(currentPoi.address) || currentPoi.location == null) {
            restartSearch();
            return;
        }
        // The result goes on the launching intent, so any extras the caller passed come back with
        // "poi_info".
        Intent intent = getIntent();
        POI poi = new POI();
        poi.setAddress(currentPoi.address);
        poi.setLat(currentPoi.location.latitude);
        poi.setLng(currentPoi.location.longitude);
        intent.putExtra("poi_info", poi);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.location_now)
    void location(View view) {
        // Only asks for a new fix; the fix arrives later in onReceiveLocation, which this activity
        // registers for in onCreate.
        application.getLocationHandler().requestAsync();
    }

    @OnClick(R.id.toolbar_keyword)
    void onKeywordClick(View view) {
        baiduMapPOISearchView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.search_layout)
    void searchLayoutClick(View view) {
        baiduMapPOISearchView.setVisibility(View.VISIBLE);
    }

    @Bind(R.id.flyPoiSearchView)
    BaiduMapPOISearchView baiduMapPOISearchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_poi);

        // The "poi_touch" extra turns off center-pick mode: searches then use the last fix instead
        // of the map center, and mark draws a marker.
        if (getIntent().hasExtra("poi_touch")) {
            pickFromCenter = false;
        }

        if (getIntent().hasExtra("key_word")) {
            keyword = getIntent().getStringExtra("key_word");
        }

        mapView = (MapView) findViewById(R.id.mapView);
        poiSearch = PoiSearch.newInstance();
        // Registers for location fixes; onDestroy removes the registration.
        application.getLocationHandler().add(this);
        poiSearch.setOnGetPoiSearchResultListener(this);
        suggestionSearch = SuggestionSearch.newInstance();
        baiduMap = mapView.getMap();
        // The header is added before setAdapter, since older ListView versions reject
        // addHeaderView once an adapter is set.
        initListHeader();
        adapter = getAdapter(poiList);
        mListView.setAdapter(adapter);
        initMap();

        initKeywordListener();

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // A finger lifting off the map re-arms searchOnIdle, so the status change
                        // that ends this drag triggers a search.
                        searchOnIdle = true;
                        break;
                }
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                L.v("onMapStatusChangeStart");
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                L.v("onMapStatusChangeFinish");
                // Camera moves made by code clear searchOnIdle first. The first finish after such
                // a move only re-arms the flag and returns, so the animation does not start a
                // search; for example, onReceiveLocation clears it and animates, this finish sets
                // it back to true, and only a later user drag reaches restartSearch.
                if (pickFromCenter) {
                    if (searchOnIdle == false) {
                        searchOnIdle = true;
                        return;
                    }

                    restartSearch();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                L.v("pos = " + pos);
                // Position 0 is the header: it reselects the reverse-geocoded address at
                // lastLocation and clears the row selection through showListHeader.
                if (pos == 0) {
                    showListHeader();
                    if (lastLocation != null) {
                        baiduMap.clear();
                        mark(lastLocation, false);
                        currentPoi.location = lastLocation;
                        currentPoi.address = ((TextView) headerView.findViewById(R.id.first_tv)).getText().toString();
                    }
                    return;
                }
                // Rows past the data are ignored; otherwise position pos maps to poiList index pos
                // - 1, so a tap at position 3 selects poiList.get(2) and sets selectedIndex to 2.
                if (pos > poiList.size()) {
                    return;
                }
                PoiInfo info = poiList.get(pos - 1);
                if (info.location != null) {
                    baiduMap.clear();
                    mark(info.location, false);
                }
                currentPoi.location = info.location;
                currentPoi.address = info.address;
                currentPoi.city = info.city;
                currentPoi.name = info.name;
                selectedIndex = pos - 1;
                // The redraw moves the location icon to the selected row, because bindHolder
                // compares each row with selectedIndex.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the keyword search view if it is showing, and leaves the activity only
        // when it is hidden.
        if (baiduMapPOISearchView.isObvious()) {
            baiduMapPOISearchView.hidden();
        } else
            super.onBackPressed();
    }

    private void initKeywordListener() {
        baiduMapPOISearchView.setSelectMapKey(new SelectMaoKey() {
            @Override
            public void selectKeyWord(String keyWords) {
                refreshKeyWords(keyWords);
                hideSoftKeyboard();
            }
        });
    }

    /**
     * Clears overlays and starts over from page 0 with an empty list and the loading text. In
     * center-pick mode the point is the screen position of mapCenter's left and top edges turned
     * into coordinates; otherwise it is the last fix (0,0 before one arrives). When the map cannot
     * project, centerLatlng is null and nothing happens.
     */
    private void restartSearch() {
        baiduMap.clear();

        Point centerPoint = new Point(mapCenter.getLeft(), mapCenter.getTop());
        LatLng centerLatlng = screenToLatLng(centerPoint);
        if (!pickFromCenter) {
            centerLatlng = new LatLng(latitude, longitude);
        }
        if (centerLatlng != null) {
            mark(centerLatlng, true);
            pageNum = 0;
            poiList.clear();
            adapter.notifyDataSetChanged();
            tvLoad.setText(R.string.loading);
            tvLoad.setVisibility(View.VISIBLE);
            searchNearby(centerLatlng);
        }
    }

    /**
     * Returns null while the map or its projection is unavailable.
     */
    private LatLng screenToLatLng(Point screenPoint) {
        if (baiduMap != null && baiduMap.getProjection() != null) {
            return baiduMap.getProjection().fromScreenLocation(screenPoint);
        }
        return null;
    }

    private void startCenterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(BaiduPOIActivity.this, R.anim.location_up_down);
        imageCenter.startAnimation(animation);
    }

    /**
     * One option object is reused for every request, and each call sets all the fields it uses
     * again.
     */
    PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();

    /**
     * Records the point as lastLocation and as the current selection, enables the confirm button,
     * requests page pageNum and then advances it. For example, restartSearch sets pageNum to 0,
     * this call asks for page 0 and leaves 1, and the next scroll-paging call asks for page 1.
     */
    private void searchNearby(LatLng latlng) {
        searching = true;
        this.lastLocation = latlng;
        currentPoi.location = latlng;
        tvRight.setEnabled(true);
        poiSearch.searchNearby(nearbySearchOption
                .location(latlng)
                .sortType(PoiSortType.distance_from_near_to_far)
                .radius(radius)
                .keyword(keyword)
                .pageCapacity(pageCapacity)
                .pageNum(pageNum));
        L.v("keywords = " + keyword);
        pageNum++;
    }

    /**
     * Entry point for the search view and for onActivityResult: the new keyword replaces the old
     * one and the search restarts from page 0.
     */
    public void refreshKeyWords(String keywords) {
        keyword = keywords;
        restartSearch();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the search objects and the location registration before the map view is
        // destroyed. geoCoder exists only after initMap has run.
        poiSearch.destroy();
        suggestionSearch.destroy();
        geoCoder.destroy();
        baiduMap.setMyLocationEnabled(false);
        application.getLocationHandler().remove(this);
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The header uses the row layout with its title and address hidden, and it stays hidden until
     * a reverse geocode or a header tap shows it.
     */
    private void initListHeader() {
        headerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.adapter_map_adress, null, false);
        if (!pickFromCenter) {
            imageCenter.setVisibility(View.GONE);
        }
        mListView.addHeaderView(headerView);
        headerView.findViewById(R.id.title).setVisibility(View.GONE);
        headerView.findViewById(R.id.address).setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // last item index in the list, counting the header view
                int lastItemIndex = adapter.getCount() - 1 + 1;
                // Example: with 25 results the adapter count is 25, so lastItemIndex is 25 (the
                // header is index 0). When index 25 is visible, scrolling has stopped and no
                // request is pending, the next page is fetched around lastLocation.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleIndex == lastItemIndex && lastLocation != null && !searching) {
                    searchNearby(lastLocation);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    private void initMap() {
        baiduMap.setMyLocationEnabled(true);
        application.getLocationHandler().requestAsync();
        baiduMap.setMyLocationEnabled(true);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                L.d(geoCodeResult.getAddress());
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                L.d(reverseGeoCodeResult.getAddress());
                ReverseGeoCodeResult.AddressComponent component = reverseGeoCodeResult.getAddressDetail();
                if (component != null) {
                    currentPoi.address = component.street + component.streetNumber;
                }
                currentPoi.location = lastLocation;
                TextView tv = (TextView) (headerView.findViewById(R.id.first_tv));
                tv.setVisibility(View.VISIBLE);
                tv.setText(reverseGeoCodeResult.getAddress());
                showListHeader();
            }
        });
        // The last saved fix is read as floats, with 0 when none is stored.
        float tempLat = (float) SPUtils.get(mContext, Constant.LAST_LAT, (float)(0.000));
        float tempLng = (float) SPUtils.get(mContext, Constant.LAST_LNG, (float)(0.000));

        // The saved point is centered only when both coordinates are nonzero. The zoomTo(15) call
        // below then sets the zoom to 15.
        if (tempLat != 0.000 && tempLng != 0.000) {
            LatLng ll = new LatLng(tempLat, tempLng);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(18).build());
            mapView.getMap().setMapStatus(mapStatusUpdate);
        }
        mapView.showZoomControls(false);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        baiduMap.clear();
        // The first mark and search use the saved point even when it is (0,0). Clearing
        // searchOnIdle makes the first status-change finish skip its search.
        mark(new LatLng(tempLat, tempLng), true);
        searchNearby(new LatLng(tempLat, tempLng));
        searchOnIdle = false;
    }

    /**
     * Resetting selectedIndex to -1 and redrawing hides every row's icon, so only the header shows
     * one.
     */
    private void showListHeader() {
        headerView.setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.image_location).setVisibility(View.VISIBLE);
        selectedIndex = -1;
        adapter.notifyDataSetChanged();
    }

    private List<PoiInfo> poiList = new ArrayList<>();

    CustomApplication application= CustomApplication.getInstance();

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        searching = false;
        // A missing result, or one with any error, shows the empty text only when nothing is
        // listed yet, and leaves the list unchanged.
        if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
            if (poiList.size() == 0) {
                tvLoad.setText("");
                tvLoad.setVisibility(View.VISIBLE);
            }
            return;
        } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if(poiResult!=null&&poiResult.getAllPoi()!=null){
                // Page 0 replaces the list and later pages append to it, so scroll paging grows
                // the list.
                if (poiResult.getCurrentPageNum() == 0) {
                    poiList.clear();
                }
                poiList.addAll(poiResult.getAllPoi());
                // The loading or empty text is hidden once at least one place is listed.
                if (poiList != null && poiList.size() > 0) {
                    tvLoad.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            return;
        }
    }

    /**
     * The next page number searchNearby will request; restartSearch and onReceiveLocation reset it
     * to 0.
     */
    private int pageNum = 0;

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    private boolean pickFromCenter = true;
    /**
     * When false, the next map-status finish is skipped. It is cleared before camera moves made by
     * code and set by a touch up or a skipped finish.
     */
    private boolean searchOnIdle = true;

    /**
     * Sends an asynchronous reverse geocode; the result goes to the listener set in initMap.
     */
    public void geoCode(LatLng latLng) {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(latLng);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    View locationIcon = null;

    @Override
    public void onClick(View v) {

    }

    /**
     * Only the non-center mode draws a marker overlay, while both modes play the center pin
     * animation. With zoomToMake true the point is reverse-geocoded and the camera stays where it
     * is. With false the camera animates to the point, and searchOnIdle is cleared first so that
     * move does not start a search.
     */
    public void mark(LatLng latLng, boolean zoomToMake) {
        if (mapView == null) {
            return;
        }
        if (!pickFromCenter) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.dtbz_icon_location);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                    .icon(bitmapDescriptor).zIndex(9).draggable(true).animateType(
                            MarkerOptions.MarkerAnimateType.grow);
            baiduMap.addOverlay(markerOptions);
        }
        startCenterAnimation();
        if (zoomToMake) {
            geoCode(latLng);
            return;
        }

        searchOnIdle = false;
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
        mapView.getMap().animateMapStatus(u);
    }

    public CommonAdapter<PoiInfo> getAdapter(List<PoiInfo> poiList) {
        return new CommonAdapter(this, poiList, R.layout.adapter_map_adress) {
            @Override
            public void convert(ViewHolder holder, Object o, int position) {
                bindHolder(holder, (PoiInfo) o, position);
            }

            public void bindHolder(ViewHolder holder, PoiInfo info, int pos) {
                // Missing names or addresses show the "unknow" string instead of an empty line.
                holder.setText(R.id.title, StrUtils.isNull(info.name) ? BaiduPOIActivity.this.getString(R.string.unknow) : info.name);
                holder.setText(R.id.address, StrUtils.isNull(info.address) ? BaiduPOIActivity.this.getString(R.string.unknow) : info.address);
                // The field is overwritten on every row bind, so it holds the icon of the row
                // bound most recently.
                locationIcon = holder.getConvertView().findViewById(R.id.image_location);
                // The selected row shows its icon and hides the header's, which keeps a single
                // icon shown.
                if (pos == selectedIndex) {
                    locationIcon.setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.image_location).setVisibility(View.GONE);
                } else {
                    locationIcon.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void onReceiveLocation(BDLocation bLocation) {

        if (bLocation == null || mapView == null) {
            return;
        }
        L.v("mlon = " + longitude);
        // Fixes with a latitude or longitude under 1 in absolute value are rejected; for example,
        // latitude 0.3 is skipped. If nothing has been chosen yet, a search still runs from the
        // map center, or from the last valid fix in non-center mode.
        if (Math.abs(bLocation.getLatitude()) < 1.0 || Math.abs(bLocation.getLongitude()) < 1.0) {
            if (StrUtils.isNull(currentPoi.address)) {
                restartSearch();
            }
            return;
        }

        // A valid fix updates the location dot, moves the camera without searching, clears the
        // list, reverse-geocodes the point and searches page 0 around it.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bLocation.getRadius())
                .direction(100).latitude(bLocation.getLatitude())
                .longitude(bLocation.getLongitude()).build();
        mapView.getMap().setMyLocationData(locData);

        LatLng ll = new LatLng(bLocation.getLatitude(),
                bLocation.getLongitude());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        searchOnIdle = false;
        mapView.getMap().animateMapStatus(u);
        poiList.clear();
        adapter.notifyDataSetChanged();
        baiduMap.clear();
        mark(ll, true);
        pageNum=0;
        searchNearby(ll);

        latitude = bLocation.getLatitude();
        longitude = bLocation.getLongitude();
        // The coordinates are saved as floats so the next initMap can start from them.
        SPUtils.put(mContext, Constant.LAST_LAT, (float)latitude);
        SPUtils.put(mContext, Constant.LAST_LNG, (float)longitude);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A keyword picked in a launched screen comes back as "poi_keyword" and restarts the
        // search with it.
        if (resultCode == Activity.RESULT_OK && data.hasExtra("poi_keyword")) {
            refreshKeyWords(data.getStringExtra("poi_keyword"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
