/*
 * Shows a map on which a point's position is either marked and sent to the server, or, in nav
 * mode, shown and used as a navigation target. onCreate reads the point from the intent, registers
 * for location fixes, sets up the reverse geocoder and the starting map state, and then requests a
 * fix. A centering fix records the current coordinates. One second later it either loads the
 * point's details by user id or marks the coordinates that were passed in. mark() replaces the
 * marker and starts reverse geocoding, and the result is written to the address label. The remark
 * button sends the tapped or current position through markRequest(). onDestroy unregisters and
 * clears mapView, which the delayed tasks and mark() check.
 */
package com.telderix.shine.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.SearchInfo;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.PointAddRequest;
import com.telderix.shine.request.PointDetailRequest;
import com.telderix.shine.request.PointDetailResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the application's location handler in onCreate and removed in onDestroy. Fixes
 * arrive in onReceiveLocation().
 */
public class MarkMapActivity extends BaseActivity implements BDLocationListener {

    /**
     * Request code for the search screen. onActivityResult() acts only on this code and only with
     * RESULT_OK.
     */
    public static final int REQ_CODE = 300;
    @Bind(R.id.toolbar_title)
    protected TextView toolBarTitle;

    @Bind(R.id.location_current_info)
    protected TextView locationCurrentInfo;
    @Bind(R.id.location_alert)
    protected TextView locationAlert;
    /**
     * Shows the reverse-geocoded address of the latest marker, or the loading and error texts set
     * during requests.
     */
    @Bind(R.id.msg_count)
    protected TextView address;
    @Bind(R.id.location_information)
    protected LinearLayout locationInformation;
    @Bind(R.id.remark)
    protected ImageView remark;
    @Bind(R.id.location_top_msg)
    protected LinearLayout locationTopMsg;
    @Bind(R.id.toolbar_right)
    protected ImageButton toolbarRight;
    @Bind(R.id.search_layout)
    protected RelativeLayout searchLayout;

    private MapView mapView;
    /**
     * Filled by mark(). Each call removes every overlay listed here before adding the new one, so
     * only the newest marker stays on the map.
     */
    private List<Overlay> overlays = new ArrayList<>();
    private GeoCoder geoCoder = null;
    /**
     * While true, the next fix moves the camera, records the current coordinates and schedules
     * loading of the point. That fix then clears the flag, and location_now sets it again.
     */
    private boolean centerOnNextLocation = true;
    /**
     * Written only by a centering fix and 0 until one arrives. The remark check treats 0,0 as
     * having no position.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Set by a map tap. remark then sends the tapped point already stored in pointUser instead of
     * the current fix.
     */
    private boolean userMarked = false;

    private CustomApplication app = CustomApplication.getInstance();
    /**
     * The point being marked or shown. It is not null after onCreate, and loadPointDetail() may
     * replace it with the server's copy.
     */
    private PointUser pointUser;

    /**
     * Read from the intent. In nav mode the search box and tap marking are off and the navigation
     * button stays visible.
     */
    private boolean navMode = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_map);
        mapView = (MapView) findViewById(R.id.bmapView);

        address.setText(R.string.loading);
        // 初始化业务状态
        int intExtra = getIntent().getIntExtra(Constant.TITLE, 0);
        // The title extra is a string resource id. 0 means none was passed, so the nearby title is
        // used.
        if (intExtra == 0) {
            toolBarTitle.setText(R.string.latticepoint_title_nearby);
        } else {
            toolBarTitle.setText(intExtra);
        }
        pointUser = (PointUser) getIntent().getSerializableExtra(Constant.USER_OBJ);
        navMode = getIntent().getBooleanExtra(Constant.MODEL_NAV, false);
        // An empty point stands in when the intent carries none, so later calls on pointUser never
        // meet null.
        pointUser = pointUser == null ? new PointUser() : pointUser;
        L.v("pointuser = " + pointUser.getLatitude());
        locationCurrentInfo.setText(pointUser.getAddressDetail());

        // No fix is requested until initViewsAndLocate() runs, after initGeoCoderAndMap() has created
        // geoCoder. mark() calls geoCode(), which needs it.
        app.getLocationHandler().add(this);

        initGeoCoderAndMap();
        initViewsAndLocate();

        // 移除地图上的默认子视图
        mapView.removeViewAt(1);
        mapView.getMap().getUiSettings().setCompassEnabled(false);

    }

    private void initGeoCoderAndMap() {
        BaiduMap map = mapView.getMap();
        // Created before any fix is requested and destroyed in onDestroy.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    L.d(result.getAddress());
                }

            }

            /**
             * 反地理编码查询结果回调函数
             * @param result 反地理编码查询结果
             */
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                L.d(result.getAddress());
                // Results arrive asynchronously after geoCode(). Each success overwrites the
                // address label, so the latest finished lookup wins.
                address.setText(result.getAddress());
            }
        });


        // 恢复上次位置的地图状态
        float lat = (float) SPUtils.get(mContext, Constant.LAST_LAT, 0f);
        float lng = (float) SPUtils.get(mContext, Constant.LAST_LNG, 0f);
        if (lat == 0f || lng == 0f) {
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
            map.setMapStatus(msu);
        } else {
            LatLng ll = new LatLng(lat, lng);
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(18).build()));
        }

        // Tap marking exists only outside nav mode. A tap places the marker and stores the
        // coordinates in pointUser, but nothing is sent until remark is pressed.
        if (!navMode) {
            locationTopMsg.setVisibility(View.GONE);
            toolbarRight.setVisibility(View.GONE);
            map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    userMarked = true;
                    mark(latLng);

                    pointUser.setLatitude(latLng.latitude);
                    pointUser.setLongitude(latLng.longitude);
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    return false;
                }
            });
        } else {
            locationAlert.setText(R.string.location_customer);
        }

        map.setMyLocationEnabled(true); // 定位图层开启
        mapView.showZoomControls(false);
        map.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));

    }

    private void initViewsAndLocate() {
        // Each id listed here is routed to onClick().
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.location_now);
        ids.add(R.id.zoom_in);
        ids.add(R.id.zoom_out);
        ids.add(R.id.remark);
        ids.add(R.id.toolbar_right);
        ids.add(R.id.search_layout);
        setViewClickListener(ids, getWindow().getDecorView());

        if (navMode) {
            // In nav mode the info panel is collapsed by setting its height to 0 instead of hiding
            // it.
            locationInformation.getLayoutParams().height = 0;
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
        }

        // Asynchronous request. The fix arrives in onReceiveLocation() while centerOnNextLocation
        // is still true.
        app.getLocationHandler().requestAsync();
    }

    /**
     * Starts an asynchronous reverse lookup whose result goes to the listener set in
     * initGeoCoderAndMap(). geoCoder must already exist.
     */
    public void geoCode(LatLng latLng) {
        // 反Geo搜索

        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(latLng);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Returns null once onDestroy has cleared mapView. Callers use that null to skip moving the
     * map.
     */
    public Overlay mark(LatLng latLng) {

        if (mapView == null) {
            return null;
        }
        for (Overlay o : overlays) {
            if (o != null) {
                o.remove();
            }
        }

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.dtbz_icon_location);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap).zIndex(9).draggable(true).animateType(MarkerOptions.MarkerAnimateType.grow);

        Overlay overlay = mapView.getMap().addOverlay(option);
        overlays.add(overlay);

        // Every new marker triggers a reverse lookup, so the address label follows the marker.
        geoCode(latLng);

        return overlay;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_now:
            case R.id.refresh_btn:
                // The next fix recenters the map, re-records the current coordinates and schedules
                // the delayed point load again.
                centerOnNextLocation = true;
                app.getLocationHandler().requestAsync();
                break;
            case R.id.zoom_in:
                mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomBy(-1));
                break;
            case R.id.zoom_out:
                mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomBy(1));
                break;
            case R.id.search_layout:
                // 打开地址搜索页,结果返回坐标
                startActivityForResult(new Intent(this, MapSearchActivity.class), REQ_CODE);
                // The label shows loading while the search screen is open. It changes only if a
                // result comes back with RESULT_OK.
                address.setText(R.string.loading);
                break;
            case R.id.toolbar_right:
                startNav();
                break;
            case R.id.remark:
                // With no tapped point and no fix yet, or only a failed one (Double.MIN_VALUE on
                // both axes), there is no position to send.
                if (!userMarked && ((0 == currentLatitude && 0 == currentLongitude)
                        || (Double.MIN_VALUE == currentLatitude && Double.MIN_VALUE == currentLongitude))) {
                    showSnackMsg(R.string.point_alert_tag);
                    break;
                }

                // The icon changes before the request is sent. Both failure paths in markRequest()
                // set it back to the enter icon.
                remark.setImageResource(R.drawable.dtbz_btn_mark);
                // With no tapped point, the current fix becomes the point's position and is marked
                // on the map.
                if (!userMarked) {
                    pointUser.setLongitude(currentLongitude);
                    pointUser.setLatitude(currentLatitude);
                    mark(new LatLng(currentLatitude, currentLongitude));
                }

                // Sends the coordinates now held in pointUser, whether they came from a tap or
                // from the current fix.
                markRequest(pointUser.getLatitude(), pointUser.getLongitude());

                MobclickAgent.onEvent(mContext, "pointMark");

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and mapView cleared before teardown ends. Any later fix or
        // delayed task or mark() then finds mapView null and returns early.
        app.getLocationHandler().remove(this);
        // The location layer is switched off before the map view is destroyed.
        mapView.getMap().setMyLocationEnabled(false);
        mapView.onDestroy();
        geoCoder.destroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView的生命周期与Activity同步
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mapView.onPause();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // The mapView check drops fixes that arrive after onDestroy.
        if (bdLocation == null || mapView == null) {
            return;
        }
        // The direction is always set to 100, and only accuracy and position come from the fix.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius()) // 设置定位数据的精度信息
                .direction(100).latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mapView.getMap().setMyLocationData(locData);

        // Only the first fix after the flag is set moves the camera. Later fixes update only the
        // my-location layer and the labels below.
        if (centerOnNextLocation) {
            centerOnNextLocation = false;
            // 移动到我的位置
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(new LatLng(bdLocation.getLatitude(),
                            bdLocation.getLongitude()));
            mapView.getMap().animateMapStatus(u);

            currentLatitude = bdLocation.getLatitude();
            currentLongitude = bdLocation.getLongitude();

            // 加载请求,获取用户标记点的信息
            Handler handler = new Handler();
            // Runs one second after a centering fix. If the point has a user id, its details are
            // fetched. Otherwise, given lat 30.5 and lng 114.3, a marker is placed there and, in
            // nav mode, the map zooms to it.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Skipped once onDestroy has cleared mapView.
                    if (mapView == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(pointUser.getUserId())) {
                        // 如果有UserId
                        loadPointDetail();
                    } else {

                        // A null or 0 coordinate counts as unset, so no marker is placed.
                        if (pointUser.getLatitude() != null && pointUser.getLongitude() != null
                                && 0 != pointUser.getLatitude()
                                && 0 != pointUser.getLongitude()
                                ) {

                            Overlay mark = mark(new LatLng(pointUser.getLatitude(), pointUser.getLongitude()));
                            if (mark != null && navMode) {
                                LatLng ll = new LatLng(pointUser.getLatitude(), pointUser.getLongitude());
                                moveMapTo(ll);
                            }

                        }

                    }

                }

            }, 1000);


        }


        // Outside nav mode the top label follows each fix's address. In nav mode it keeps the
        // point's address set in onCreate.
        if (!navMode) {
            String address = bdLocation.getAddrStr();
            locationCurrentInfo.setText(address);
        }

        // Each fix passes its city to the shared location handler.
        app.getLocationHandler().setCity(bdLocation.getCity());
    }

    /**
     * Sends pointUser with the given coordinates written into the request's point. The listener
     * marks the map only after the server reports success.
     */
    public void markRequest(final double latitude, final double longitude) {
        final PointAddRequest request = new PointAddRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setPointUser(pointUser);
        request.setUpdateLocation(true);

        request.getPointUser().setLatitude(latitude);
        request.getPointUser().setLongitude(longitude);

        startRequest(new GsonRequest<>("https://api.example/api/point/update",
                request, BaseResponse.class, new Response.Listener<BaseResponse>() {

            @Override
            public void onResponse(BaseResponse response) {

                handleResponse(response);

            }

            private void handleResponse(BaseResponse response) {
                // Status codes: positive means success, -2 is an auth failure that logs the user
                // out, and any other value shows the server's message and restores the button
                // icon.
                if (response.getStatus() > 0) {

                    // 标记地图
                    mark(new LatLng(latitude, longitude));

                    // The label shows loading until the reverse lookup started by mark() just
                    // above returns.
                    address.setText(R.string.loading);

                    showSnackMsg(R.string.point_mark_success);
                } else if (response.getStatus() == -2) {
                    Toast.makeText(MarkMapActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                    CustomApplication.getInstance().logout();
                } else {
                    address.setText(R.string.login_request_error);
                    remark.setImageResource(R.drawable.dtbz_btn_enter);
                    showSnackMsg(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showSnackMsg(R.string.net_work_connect_error);
                remark.setImageResource(R.drawable.dtbz_btn_enter);
                L.e(error.toString());

            }

        }));
    }

    /**
     * Requires non-null, non-zero coordinates on the point. The start position is the coordinates
     * recorded by the last centering fix.
     */
    public void startNav() {

        if (pointUser.getLatitude() == null || pointUser.getLongitude() == null
                || 0 == pointUser.getLatitude() || 0 == pointUser.getLongitude()) {
            showSnackMsg(R.string.point_alert_tag);
            return;
        }
        LatLng pt_end = new LatLng(pointUser.getLatitude(), pointUser.getLongitude());
        LatLng pt_start = new LatLng(currentLatitude, currentLongitude);

        // 构建 导航参数
        NaviParaOption para = new NaviParaOption().startPoint(pt_start).endPoint(pt_end)
                .startName(getString(R.string.location_me)).endName(pointUser.getCompanyName());

        try {

            BaiduMapNavigation.openBaiduMapNavi(para, this);

        } catch (BaiduMapAppNotSupportNaviException e) {
            L.e(e.getMessage());
        }

    }

    /**
     * Jumps the map without animation to the target at zoom 18, unlike the animated move on a
     * centering fix.
     */
    private void moveMapTo(LatLng ll) {
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).target(ll).build());
        mapView.getMap().setMapStatus(msu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Any result other than RESULT_OK is ignored, which leaves the label with the loading text
        // set in onClick().
        if (RESULT_OK == resultCode) {

            switch (requestCode) {
                case REQ_CODE:
                    // The search screen returns its pick as a SearchInfo under the "r" extra.
                    final SearchInfo searchInfo = (SearchInfo) data.getSerializableExtra("r");
                    Handler handler = new Handler();
                    // After one second the map moves to the pick and both labels show its address.
                    // The pick is neither marked nor stored in pointUser.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Skipped once onDestroy has cleared mapView.
                            if (mapView == null) {
                                return;
                            }
                            moveMapTo(new LatLng(searchInfo.getLatitude(), searchInfo.getLongitude()));
                            locationCurrentInfo.setText(searchInfo.getAddress());
                            address.setText(searchInfo.getAddress());
                        }

                    }, 1000);

            }
        }

        // The superclass receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 查询网点详情并在地图上标记
     */
    private void loadPointDetail() {
        // Queries the point by its user id, shows the server's copy on the map and shows a loading
        // dialog until either listener closes it.
        final PointDetailRequest request = new PointDetailRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setPointUserId(pointUser.getUserId());

        startRequest(new GsonRequest<>("https://api.example/api/point/query", request,
                PointDetailResponse.class, new Response.Listener<PointDetailResponse>() {

            @Override
            public void onResponse(PointDetailResponse response) {
                handleDetailResponse(response);
            }

            private void handleDetailResponse(PointDetailResponse response) {
                dismissLoadingDialog();
                // The server's copy replaces pointUser, so a later remark sends that object.
                if (response.getStatus() > 0 && response.getData() != null) {
                    // 设置返还的数据为当前的数据
                    pointUser = response.getData();

                    // 标记地图
                    if (pointUser.getLatitude() != null && pointUser.getLongitude() != null
                            && mark(new LatLng(pointUser.getLatitude(), pointUser.getLongitude())) != null && navMode) {
                        // mark() runs only when both coordinates are non-null. The map moves only
                        // if mark() placed a marker and nav mode is on.
                        moveMapTo(new LatLng(pointUser.getLatitude(), pointUser.getLongitude()));
                    }

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showSnackMsg(R.string.net_work_connect_error);
                dismissLoadingDialog();
                L.e(error.toString());
            }

        }));
        // The dialog is shown after the request is queued. Both listeners dismiss it, including on
        // a failed status.
        showLoadingDialog();
    }
}
