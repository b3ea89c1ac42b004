/*
 * Lets the user choose an address by tapping the map and returns it to the caller. onCreate sets
 * up the geocoder, location listener and map, and a map tap calls mark, which drops a marker and
 * starts a reverse geocode. The geocode callback fills the shared searchInfo and reveals the
 * confirm button, which returns searchInfo under "r". Location fixes arrive in onReceiveLocation,
 * which draws the user's position, recentres the map once per request and saves the coordinates
 * for the next launch; onDestroy releases overlays, map, listener and geocoder.
 */
package com.telderix.shine.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.bean.SearchInfo;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能：百度地图地址选择
 */
public class CallMapActivity extends BaseActivity implements BDLocationListener {
  @Bind(R.id.bmapView) protected MapView mMapView;
  @Bind(R.id.toolbar_right) protected TextView submitView;

  /**
   * Created in initGeoCoderAndMap and destroyed in onDestroy; its reverse-geocode callback is the
   * only writer of searchInfo.
   */
  private GeoCoder geoCoder = null;
  /**
   * Markers added by mark; clearOverlays removes them from the map.
   */
  private List<Overlay> overlays = new ArrayList();
  /**
   * True while the next location fix should recentre the map; the locate button sets it back to
   * true.
   */
  private boolean followLocation = true;
  CustomApplication app = CustomApplication.getInstance();
  /**
   * Result returned under "r"; starts empty and is filled only by successful reverse-geocode
   * results.
   */
  private SearchInfo searchInfo = new SearchInfo();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_call_map);
    initGeoCoderAndMap();
    List<Integer> viewIds = new ArrayList<>();
    viewIds.add(R.id.location_now);//定位
    viewIds.add(R.id.zoom_in);    //缩小
    viewIds.add(R.id.zoom_out);   //放大
    viewIds.add(R.id.toolbar_right);//确认
    setViewClickListener(viewIds, getWindow().getDecorView());
    mMapView.removeViewAt(1);
    mMapView.getMap().getUiSettings().setCompassEnabled(false);
    // The confirm button stays hidden until a reverse geocode succeeds, so the user cannot confirm
    // before any point has been resolved.
    submitView.setVisibility(View.GONE);
    Toast.makeText(this, R.string.point_address_add_manual, Toast.LENGTH_LONG).show();
  }

  private void initGeoCoderAndMap() {
    //创建地理编码对象
    geoCoder = GeoCoder.newInstance();
    //设置查询结果监听者
    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
      @Override
      public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
          return;
        } else {
          L.d(geoCodeResult.getAddress());
        }
      }

      // Each successful result replaces the stored position and street, so confirming returns the
      // most recent resolved point.
      @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A failed result, or one without a location or address detail, is dropped, so the confirm
        // button and searchInfo keep their earlier state.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
            || result.getLocation() == null || result.getAddressDetail() == null) {
          return;
        }
        submitView.setVisibility(View.VISIBLE);
        L.d(result.getAddress());
        LatLng latLng = result.getLocation();
        searchInfo.setLatitude(latLng.latitude);
        searchInfo.setLongitude(latLng.longitude);
        // Only the street part of the address detail is stored as the address.
        searchInfo.setAddress(result.getAddressDetail().street);
      }
    });
    // Registers this activity before requesting, so the resulting fix is delivered to
    // onReceiveLocation.
    app.getLocationHandler().add(this);
    app.getLocationHandler().requestAsync();
    BaiduMap mBaiduMap = mMapView.getMap();
    // 开启定位图层
    mBaiduMap.setMyLocationEnabled(true);
    // Reads the last fix saved by onReceiveLocation; a 0 in either coordinate is treated as
    // nothing saved, and the map keeps its default centre.
    float lat = (float) SPUtils.get(mContext, Constant.LAST_LAT, 0.0f);
    float lng = (float) SPUtils.get(mContext, Constant.LAST_LNG, 0.0f);
    if (lat != 0 && lng != 0) {
      LatLng latLng = new LatLng(lat, lng);
      MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(18).build());
      mMapView.getMap().setMapStatus(u);
    }
    mMapView.showZoomControls(false);
    // Applied after the saved-position update, so the map ends at zoom 15 even when zoom 18 was
    // just set; only the centre set above survives.
    mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(15));
    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
    mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
      @Override
      public void onMapClick(LatLng latLng) {
        // Each tap replaces the marker and starts a new reverse geocode for the tapped point.
        mark(latLng.latitude, latLng.longitude);
      }

      @Override
      public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
      }
    });
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.location_now: //定位
        // Re-arms the one-time recentre so the fix from this request moves the map.
        followLocation = true;
        app.getLocationHandler().requestAsync();
        break;
      case R.id.zoom_in: //地图缩小
        // zoomBy(-1) lowers the zoom level by one, for example from 15 to 14, showing a wider
        // area.
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomBy(-1));
        break;
      case R.id.zoom_out: //地图放大
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomBy(1));
        break;
      case R.id.toolbar_right://确认地址
        Intent intent = new Intent();
        // Passed as an intent extra, so SearchInfo must be a type putExtra accepts, such as
        // Serializable or Parcelable.
        intent.putExtra("r", searchInfo);
        setResult(RESULT_OK, intent);
        finish();
        break;
    }
  }

  /**
   * 描述：根据经纬度加标志
   */
  public void mark(double latitude, double longitude) {
    // mMapView is null after onDestroy, so a late call does nothing.
    if (mMapView != null) {
      // Earlier markers are removed first, so only the newest tap's marker stays on the map.
      clearOverlays();
      BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dtbz_icon_location);
      LatLng latLng = new LatLng(latitude, longitude);
      MarkerOptions option = new MarkerOptions()
          .position(latLng)
          .icon(bitmap)
          .zIndex(9)
          .draggable(true)
          .animateType(MarkerOptions.MarkerAnimateType.grow);
      Overlay overlay = mMapView.getMap().addOverlay(option);
      overlays.add(overlay);
      geoCode(latLng);
    }
  }

  private void clearOverlays() {
    for (Overlay o : overlays) {
      // Null entries are skipped.
      if (o != null) {
        o.remove();
      }
    }
  }

  @Override protected void onDestroy() {
    // Overlays and the location layer are released while the map still exists, before
    // mMapView.onDestroy and the null assignment that guards mark and onReceiveLocation.
    clearOverlays();
    mMapView.getMap().setMyLocationEnabled(false);
    mMapView.onDestroy();
    mMapView = null;
    // Unregistering stops further fixes from reaching this finished activity.
    app.getLocationHandler().remove(this);
    geoCoder.destroy();
    super.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();
    // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
    mMapView.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
    // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
    mMapView.onPause();
  }

  @Override public void onReceiveLocation(BDLocation bdLocation) {
    // A fix arriving after onDestroy finds mMapView null and is ignored.
    if (bdLocation == null || mMapView == null) {
      return;
    }
    MyLocationData locData = new MyLocationData.Builder()
        .accuracy(bdLocation.getRadius())
        .direction(100)
        .latitude(bdLocation.getLatitude())
        .longitude(bdLocation.getLongitude()).build();
    mMapView.getMap().setMyLocationData(locData);
    if (followLocation) { //定位 只走一次
      // The flag is cleared before animating, so later fixes only move the location dot and leave
      // the map centre alone.
      followLocation = false;
      MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
      mMapView.getMap().animateMapStatus(update);
    }
    // Saved as floats, the same type initGeoCoderAndMap reads back on the next launch.
    SPUtils.put(mContext, Constant.LAST_LAT, (float) bdLocation.getLatitude());
    SPUtils.put(mContext, Constant.LAST_LNG, (float) bdLocation.getLongitude());
  }

  /**
   * 描述：根据经纬度获得地理信息
   */
  public void geoCode(LatLng latLng) {
    // 反Geo搜索
    ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(latLng);
    // The result arrives asynchronously in the reverse-geocode callback set up in
    // initGeoCoderAndMap.
    geoCoder.reverseGeoCode(reverseGeoCodeOption);
  }
}
