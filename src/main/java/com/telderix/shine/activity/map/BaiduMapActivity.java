/*
 * Shows nearby points on a Baidu map around the device and lets the user inspect or navigate to
 * one. The activity registers with the application's location handler. Each fix in
 * onReceiveLocation moves the my-location dot and recenters the map when followLocation is set.
 * When the position has changed, it also clears old markers and calls getMarkPoints, whose
 * response feeds mark once per point. Each marker carries its PointUser, so a tap sets
 * selectedPoint and fills the info panel that the detail and navigate buttons use. The last fix is
 * persisted so the next launch can open near it.
 */
package com.telderix.shine.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.activity.point.PointNormalInfoActivity;
import com.telderix.shine.bean.Member;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.PointListRequest;
import com.telderix.shine.request.PointListResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapActivity extends BaseActivity implements BDLocationListener {

	@Bind(R.id.bmapView)
	protected MapView mMapView;

	@Bind(R.id.location_current_info)
	protected TextView locationCurrentInfo;

	@Bind(R.id.username)
	protected TextView userName;

	@Bind(R.id.user_detail_info)
	protected TextView userDetail;

	@Bind(R.id.info_operate)
	protected LinearLayout info;

	@Bind(R.id.root)
	protected LinearLayout root;
	@Bind(R.id.is_vip)
	protected ImageView isVip;
	@Bind(R.id.toolbar_title)
	protected TextView toolBarTitle;

	/**
	 * Last received fix, 0.0 until the first arrives. Each new fix is compared with it to decide
	 * whether to refetch points, and it is the navigation start point.
	 */
	private double currentLat;
	private double currentLng;

	/**
	 * Markers added by mark, kept so clearOverlays can remove them from the map before a refetch.
	 */
	private List<Overlay> overlays = new ArrayList<>();

	// 定位相关
	private boolean followLocation = true;
	/**
	 * Point behind the last tapped marker. It is null until a tap, and the detail and navigate
	 * buttons read it.
	 */
	private PointUser selectedPoint;
	CustomApplication application = CustomApplication.getInstance();
	/**
	 * Every point from every response is appended here.
	 */
	private List<PointUser> pointUsers = new ArrayList<>();
	/**
	 * Height the info panel was laid out with, saved so a marker tap can restore it after onCreate
	 * collapses the panel.
	 */
	private int infoHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		toolBarTitle.setText(R.string.latticepoint_title_nearby);

		initMap();
		// The original height may be a fixed size or a WRAP_CONTENT/MATCH_PARENT constant. It is
		// copied aside before being set to 0, which hides the panel until a marker is tapped.
		ViewGroup.LayoutParams layoutParams = info.getLayoutParams();
		infoHeight = layoutParams.height;
		layoutParams.height = 0;
		// The ids listed here match the cases handled in onClick below.
		List<Integer> ids = new ArrayList<>();
		ids.add(R.id.location_now);
		ids.add(R.id.zoom_in);
		ids.add(R.id.zoom_out);
		ids.add(R.id.customer_message_detail);
		ids.add(R.id.customer_goto);
		ids.add(R.id.refresh_btn);
		ids.add(R.id.toolbar_right);
		setViewClickListener(ids, root);
		mMapView.removeViewAt(1);
		mMapView.getMap().getUiSettings().setCompassEnabled(false);
	}


	private void  initMap() {
		// Registration comes first so the fix requested next can be delivered to
		// onReceiveLocation.
		application.getLocationHandler().add(this);
		application.getLocationHandler().requestAsync();
		BaiduMap baiduMap = mMapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		// onReceiveLocation stores these as floats. The 0f default means nothing was saved, e.g.
		// on first launch, so the map is only recentred when both values are non-zero.
		float lastLat = (Float) SPUtils.get(mContext, Constant.LAST_LAT, 0f);
		float lastLng = (Float) SPUtils.get(mContext, Constant.LAST_LNG, 0f);
		if (lastLat != 0 && lastLng != 0) {
			LatLng ll0 = new LatLng(lastLat, lastLng);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll0).zoom(18f).build());
			mMapView.getMap().setMapStatus(mapStatusUpdate);
		}
		mMapView.showZoomControls(false);
		// Applied after the saved-position update, so the map opens at zoom 15 rather than 18;
		// only the target of that update remains.
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(15f));
		// NORMAL mode shows the location dot without moving the map. true turns on direction
		// display, and null keeps the default dot icon.
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
		baiduMap.setMyLocationConfigeration(config);
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle extraInfo = marker.getExtraInfo();
				// Reads back the PointUser that mark stored under USER_OBJ. A marker without that
				// entry leaves selectedPoint null and the panel unchanged.
				selectedPoint = (PointUser) (extraInfo.getSerializable(Constant.USER_OBJ));
				if (selectedPoint != null) {
					ViewGroup.LayoutParams layoutParams =  info.getLayoutParams();
					// The first tap after onCreate shows the panel and restores its saved height;
					// later taps only refresh its text.
					if(!info.isShown()){
						info.setVisibility(View.VISIBLE);
						layoutParams.height = infoHeight;
					}
					userName.setText(selectedPoint.getCompanyName());
					userDetail.setText(selectedPoint.getAddressDetail());
					String userType = selectedPoint.getUserType();
					// userType "0" selects the non-VIP icon and any other value the VIP icon. A
					// type that StrUtils.isNotNull rejects falls back to non-VIP.
					if (StrUtils.isNotNull(userType)) {
						isVip.setImageResource("0".equals(userType) ? R.drawable.wdgl_icon_novip : R.drawable.wdgl_icon_vip);
					} else {
						isVip.setImageResource(R.drawable.wdgl_icon_novip);
					}

				}

				// Returning true marks the tap as consumed by this listener.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zoom_in:
				mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomBy(-1));
				break;
			case R.id.zoom_out:
				mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomBy(1));
				break;
			case R.id.location_now:
			// Both buttons set followLocation so the next fix recenters the map. Markers are
			// refetched only if that fix differs from the stored position.
			case R.id.refresh_btn:
				followLocation = true;
				application.getLocationHandler().requestAsync();
				break;
			case R.id.customer_message_detail:
				if(selectedPoint!=null){
					// 查看详情
					Intent intent = new Intent(BaiduMapActivity.this, PointNormalInfoActivity.class);
					// The detail screen receives the point's user id under "pointId". Without a
					// tapped marker, the button does nothing.
					intent.putExtra("pointId", selectedPoint.getUserId());
					startActivity(intent);
				}
				break;
			case R.id.customer_goto:
				startNav();
				break;
			case R.id.toolbar_right:
				startActivity(new Intent(BaiduMapActivity.this, PointListActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * Arguments come longitude first, then latitude, the reverse of mark's order.
	 * onReceiveLocation passes them in this order with a radius of 3000.
	 */
	public void getMarkPoints(double longitude, double latitude, double radius) {
		PointListRequest request = new PointListRequest();
		request.setSize(50);
		request.setAdminId(AppConfig.getAdminId());
		request.setUserId(AppConfig.getUserId());
		List<String> userTypes = new ArrayList<>();
		// 只请求 潜在客户和常规用户
		userTypes.add(Member.RELEASE.getId().toString());
		userTypes.add(Member.POTENTIAL.getId().toString());
		request.setUserTypeList(userTypes);
		// 设置只获取需要在地图上标注的积分点
		request.setMapMarkFlag("1");
		// 需要全部数据
		request.setSize(Integer.MAX_VALUE);
		request.setLongitude(longitude);
		request.setLatitude(latitude);
		request.setRadius(radius);

		// The request is queued through startRequest, and the listeners run when the reply
		// arrives. Markers therefore appear after this method has returned.
		GsonRequest<PointListResponse> pointRequest = new GsonRequest<>("http://eposapi.example/api/point/list",
				request, PointListResponse.class,
				new Response.Listener<PointListResponse>() {

					@Override
					public void onResponse(PointListResponse response) {
						handlePointList(response);
					}

					private void handlePointList(PointListResponse response) {
						if (response.getStatus() > 0) { //接口访问成功
							if (response.getData() != null) {
								List<PointUser> tmpList = response.getData().getContent();
								// Each point gets its own bundle holding the PointUser, which
								// becomes the marker's extra info read back on tap.
								for (PointUser p : tmpList) {
									Bundle bundle = new Bundle();
									bundle.putSerializable(Constant.USER_OBJ, p);
									mark(p.getLatitude(), p.getLongitude(), bundle, p.getUserType());
									if (pointUsers != null) {
										pointUsers.add(p);
									}
								}
							} else {
								showSnackMsg(R.string.no_data);
							}
						} else if (response.getStatus() == -2) {
							//登录失效时,返回登录页面
							Toast.makeText(BaiduMapActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
							CustomApplication.getInstance().logout();
						} else {
							showSnackMsg(R.string.request_fail);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures reported by Volley end here: the user sees a connection message
						// and the error is logged.
						showSnackMsg(R.string.net_work_connect_error);
						L.e(error.toString());
					}
				});
		startRequest(pointRequest);
	}

	/**
	 * Adds one marker at lat/lng with the bundle as its extra info. userType "0" or a rejected
	 * type picks one icon, and any other value picks the other. Once onDestroy has nulled
	 * mMapView, late responses add nothing.
	 */
	public void mark(double lat, double lng, Bundle bundle, String userType) {
		if (mMapView != null) {
			BitmapDescriptor bitmapDescriptor = null;
			if (StrUtils.isNotNull(userType)) {
				bitmapDescriptor = BitmapDescriptorFactory
						.fromResource("0".equals(userType) ?  R.drawable.dtbz_icon_location_qz : R.drawable.dtbz_icon_location);
			}else {
				bitmapDescriptor = BitmapDescriptorFactory
						.fromResource(R.drawable.dtbz_icon_location_qz);
			}


			LatLng ll = new LatLng(lat, lng);
			MarkerOptions option = new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(9).draggable(true).extraInfo(bundle)
					.animateType(MarkerOptions.MarkerAnimateType.grow);
			// 记录标注，位置变化时可清除
			overlays.add(mMapView.getMap().addOverlay(option));
		}
	}

	/**
	 * Removes every recorded marker from the map and empties the list. Null entries are skipped,
	 * and an empty list is left as is.
	 */
	private void clearOverlays() {
		if (!overlays.isEmpty()) {
			for (Overlay o : overlays) {
				if (o != null) {
					o.remove();
				}
			}
			overlays.clear();
		}
	}


	@Override
	protected void onDestroy() {
		// Stops the location layer and destroys the map before dropping the reference. Nulling
		// mMapView makes any later onReceiveLocation or mark call skip its work.
		mMapView.getMap().setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// Unregisters from the shared handler so later fixes are no longer delivered here.
		application.getLocationHandler().remove(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view follows the activity's resume and pause only through these forwarded calls.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	public void startNav() {

		// The boxed coordinates are checked for null before unboxing into LatLng. The start point
		// is the last fix, which stays 0,0 until one arrives.
		if (selectedPoint.getLatitude() == null || selectedPoint.getLongitude() == null) {
			showSnackMsg(R.string.point_tag_notarget);
		} else {
			LatLng ptEnd = new LatLng(selectedPoint.getLatitude(), selectedPoint.getLongitude());
			LatLng ptStart = new LatLng(currentLat, currentLng);
			NaviParaOption para = new NaviParaOption().startPoint(ptStart).endPoint(ptEnd).
					startName(getString(R.string.location_me)).endName(selectedPoint.getCompanyName());

			try {
				// Throws when the installed Baidu Maps app cannot navigate. The exception is only
				// logged, so the user sees no message.
				BaiduMapNavigation.openBaiduMapNavi(para, BaiduMapActivity.this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				L.e(e.getMessage());
			}
		}
	}


	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes arriving after onDestroy find mMapView null and are ignored.
		if (location != null && mMapView != null) {
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mMapView.getMap().setMyLocationData(locData);
			// Only the first fix after followLocation is set recenters the map. Later fixes move
			// the dot without panning.
			if (followLocation) {
				followLocation = false;
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
				mMapView.getMap().animateMapStatus(u);
			}

			// Example: starting from 0,0, a first fix at 31.2,121.5 differs, so markers are
			// cleared and refetched within radius 3000 around it. An identical repeat fix
			// refetches nothing.
			if (currentLat != location.getLatitude() || currentLng != location.getLongitude()){
				clearOverlays();
			   getMarkPoints(location.getLongitude(), location.getLatitude(), 3000d);
			}
			currentLat = location.getLatitude();
			currentLng = location.getLongitude();
			// Saved as float for initMap on the next launch. The precision lost in the cast does
			// not affect change detection, which compares the double fields.
			SPUtils.put(mContext, Constant.LAST_LAT, (float) currentLat);
			SPUtils.put(mContext, Constant.LAST_LNG, (float) currentLng);
			String locationDesc = location.getAddrStr();
			locationCurrentInfo.setText(locationDesc);

		}
	}

}
