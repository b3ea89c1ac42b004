/*
 * Shows a paged list of points fetched from a server around the device's last reported location,
 * and lets the user open, register or pick one depending on a mode passed in the intent. onCreate
 * reads the mode and the user types, then initViews wires clicks, the adapter and the auto-refresh
 * list, and either requests a location fix or, in select mode, loads the first page directly. The
 * first location callback stores the coordinates and triggers a load. refreshPoints builds a
 * request from page, position, search text and user types, and its response handler appends new
 * items, advances page and switches between the list and the not-found text. The flags requesting
 * and reachedEnd, shared by resetList, refreshPoints and the refresh listener, keep one request in
 * flight and stop paging after the last page.
 */
package com.telderix.shine.activity.point;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.map.BaiduMapActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.Member;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.Tag;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.PointListRequest;
import com.telderix.shine.request.PointListResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.AutoQmListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PointListActivity extends BaseActivity implements BDLocationListener {
    /**
     * Modes arrive as the pointListModel intent extra and decide the toolbar, the tag text on each
     * row and what an item click does; MODE_NULL also adds a marked-only filter to requests.
     */
    public final static int MODE_NULL = 0;
    public final static int MODE_REGISTER = 1;
    public final static int MODE_SELECT_POINT = 2;

    CustomApplication app = CustomApplication.getInstance();

    @Bind(R.id.location_current_info)
    protected TextView locationCurrentInfo;

    @Bind(R.id.location_information)
    protected LinearLayout information;

    @Bind(R.id.refresh_btn)
    protected ImageButton refreshBtn;

    @Bind(R.id.point_list_not_found)
    protected TextView noFound;

    @Bind(R.id.location_nearby_point)
    protected TextView locationNearbyPoint;

    @Bind(R.id.toolbar_right)
    protected ImageButton toolbarRight;

    @Bind(R.id.listView)
    protected AutoQmListView listView;

    @Bind(R.id.normal_toolbar)
    FrameLayout normalToolbar;

    @Bind(R.id.search_toolbar)
    RelativeLayout searchToolbar;

    @Bind(R.id.search_edit_text)
    protected EditText queryEditText;

    private BaseAdapter adapter;
    private ArrayList<PointUser> pointList;
    /**
     * Zero-based index of the next page to request; it advances only after a response adds items,
     * and resetList and a pull from the top set it back to 0.
     */
    private int page = 0;
    private int retryCount = 0;
    /**
     * Set while a list request is in flight. refreshPoints refuses to start another, and
     * resetList refuses to clear the list.
     */
    private boolean requesting = false;
    /**
     * Set once a response shows page has reached the total page count; refreshPoints does nothing
     * until resetList or the refresh listener clears it.
     */
    private boolean reachedEnd = false;
    /**
     * True while search is open; only then is non-empty query text sent as a company name filter.
     */
    private boolean searching = false;

    /**
     * These stay 0 until a location arrives; in select mode no fix is requested, so requests go
     * out with these zeros.
     */
    private double longitude = 0;
    private double latitude = 0;
    private double radius = 3000.0;

    /**
     * Cleared by the first location callback; until then onResume does not reload, leaving the
     * first load to that callback.
     */
    private boolean firstLocate = true;

    private int mode = MODE_NULL;

    /**
     * Replaced in onCreate by the userType extra, which may be null; refreshPoints turns a null
     * into an empty list.
     */
    private List<String> userTypes = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list_point);

        // A missing extra gives 0, which is MODE_NULL.
        mode = getIntent().getIntExtra("pointListModel", 0);
        userTypes = getIntent().getStringArrayListExtra("userType");

        queryEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and the up event of this key hide the keyboard, but only the up
                // event reloads, so one key press sends one request.
                if (keyCode == 66) {
                    hideSoftKeyboard();
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        resetList();
                        refreshPoints();
                    }
                }

                // Returning false leaves the key to the EditText's own handling as well.
                return false;
            }
        });

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initViews, so the location handler stops calling back
        // into this activity.
        app.getLocationHandler().remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first location load clears the list and reloads from page 0.
        if (!firstLocate) {
            resetList();
            refreshPoints();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right:
                // Register and select modes open the in-place search bar, other modes start the
                // map screen; searching is set to true in both cases.
                if (MODE_REGISTER == mode || MODE_SELECT_POINT == mode) {
                    normalToolbar.setVisibility(View.GONE);
                    searchToolbar.setVisibility(View.VISIBLE);
                } else {
                    startActivity(new Intent(PointListActivity.this, BaiduMapActivity.class));
                }
                queryEditText.requestFocus();
                searching = true;//搜索状态置true
                break;
            case R.id.toolbar_left_search:
                searching = false;
                normalToolbar.setVisibility(View.VISIBLE);
                searchToolbar.setVisibility(View.GONE);
                // 列表为空时重新获取数据
                if (pointList != null && pointList.size() == 0) {
                    listView.requestFocus();
                    hideSoftKeyboard();
                    resetList();
                    refreshPoints();
                }
                break;

            case R.id.refresh_btn:
                // The icon spins while a new fix is requested; the result arrives in
                // onReceiveLocation.
                startRefreshAnimation();
                app.getLocationHandler().requestAsync();
                break;

            default:
                break;
        }
    }

    /**
     * 重置分页并清空列表
     */
    private void resetList() {
        // 没有请求进行中时才重置
        if (!requesting) {
            page = 0;
            reachedEnd = false;
            // The adapter wraps this same list, so clearing it and notifying empties the view at
            // once.
            pointList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {

        List<Integer> viewIds = new ArrayList<Integer>();
        viewIds.add(R.id.toolbar_right);
        viewIds.add(R.id.refresh_btn);
        viewIds.add(R.id.toolbar_left_search);
        // Clicks on these three ids all go to this activity's onClick.
        setViewClickListener(viewIds, this.getWindow().getDecorView());

        // Registers for location callbacks; onDestroy removes the registration.
        app.getLocationHandler().add(this);

        information.setVisibility(View.VISIBLE);

        //注册或选择店点模式下隐藏定位信息
        if (MODE_REGISTER == mode || MODE_SELECT_POINT == mode) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.choose_point);
            toolbarRight.setImageResource(R.drawable.wdbz_btn_serch);
            toolbarRight.setVisibility(View.VISIBLE);
            information.setVisibility(View.GONE);
        }

        // Created before the adapter, which is handed this same list, so later adds and clears
        // show up after notifyDataSetChanged.
        pointList = new ArrayList<>();

        adapter = new CommonAdapter<PointUser>(mContext, pointList, R.layout.common_list_item_store_overview) {

            @Override
            public void convert(ViewHolder holder, PointUser pointUser, int position) {
                bindItem(holder, pointUser, position);
            }

            public void bindItem(ViewHolder holder, PointUser point, int position) {

                // A missing company name is filled in on the item object itself, from the nickname
                // plus a default suffix, so the same object passed on by a click carries that
                // name.
                if (TextUtils.isEmpty(point.getCompanyName())) {
                    point.setCompanyName(point.getNickName() + getString(R.string.default_point_name));
                }
                holder.setText(R.id.store_name, point.getCompanyName());
                holder.setText(R.id.store_add_time, formatAddTime(point.getRegTime()));
                holder.setText(R.id.store_address, point.getAddressDetail());
                // The manager column shows the logged-in user's real name on every row, not a
                // value from the point.
                holder.setText(R.id.store_manager_name, AppConfig.getRealName());
                holder.setText(R.id.store_visit_times, String.valueOf(point.getTaskNum()));
                holder.setText(R.id.store_finished_orders_number, String.valueOf(point.getOrderNum()));
                holder.setText(R.id.store_last_order_booking_time, StrUtils.getDayFromDate(point.getLastOrderTime()));
                //处理经纬度为空或为0的情况
                if (null == point.getLatitude() || 0 == point.getLatitude() || 0 == point.getLongitude()) {
                    // 处理未标记点
                    holder.setText(R.id.store_tag_info, getString(R.string.point_tag_unmark));
                    holder.setTextColor(R.id.store_tag_info, getResources().getColor(R.color.ColorPrimary));
                } else {
                    // 已标记点
                    if (MODE_REGISTER == mode || MODE_SELECT_POINT == mode) {
                        holder.setText(R.id.store_tag_info, getString(R.string.point_tag_marked));
                    } else {
                        holder.setText(R.id.store_tag_info, StrUtils.getFormatedDistance(point.getDistance()));
                    }
                    holder.setTextColor(R.id.store_tag_info, getResources().getColor(R.color.dim_color));
                }

                //处理是否vip
                int vipStatusIcon = R.drawable.wdgl_icon_novip;
                // A userType of "0" shows the non-VIP icon, any other value that
                // StrUtils.isNotNull accepts shows the VIP icon, and anything else shows the
                // non-VIP icon.
                if (StrUtils.isNotNull(point.getUserType())) {
                    //判断userType是否为0
                    vipStatusIcon = "0".equals(point.getUserType()) ? R.drawable.wdgl_icon_novip : R.drawable.wdgl_icon_vip;
                    holder.setImageResource(R.id.is_vip, vipStatusIcon);
                } else {
                    holder.setImageResource(R.id.is_vip, R.drawable.wdgl_icon_novip);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointUser point = (PointUser) parent.getAdapter().getItem(position);
                if (MODE_REGISTER == mode) {
                    String regNickName = point.getRegNickName();
                    Intent intent;
                    // In register mode, a regNickName equal to either name, ignoring case, opens
                    // the member register screen; any other value opens the edit screen at
                    // register step 1.
                    if ("bwx".equalsIgnoreCase(regNickName) || "saleassistant".equalsIgnoreCase(regNickName)) {
                        intent = new Intent(PointListActivity.this, PointMemberRegisterActivity.class);
                    } else {
                        intent = new Intent(PointListActivity.this, PointEditActivity.class);
                        intent.putExtra("register_step", 1);
                    }
                    intent.putExtra("serialPointUser", point);
                    startActivity(intent);
                } else if (MODE_SELECT_POINT == mode) {
                    // Select mode puts the chosen point on the intent that started this activity,
                    // returns it as the result and closes.
                    Intent intent = getIntent();
                    intent.putExtra("serialPointUser", point);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(PointListActivity.this, PointNormalInfoActivity.class);
                    intent.putExtra("serialPointUser", point);
                    startActivity(intent);
                }
            }
        });
        listView.setOnAutoHomeRefreshListener(new AutoQmListView.OnAutoRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh clears both guards, so it can send a request even while another
                // is pending; a pull from the top restarts at page 0 but keeps the old items, and
                // addPoints skips those already present.
                requesting = false;
                reachedEnd = false;
                if (listView.isUpRefresh()) {
                    page = 0;
                }
                refreshPoints();
            }
        });

        // The first response or error handler dismisses this dialog.
        showLoadingDialog();

        // 选择店点模式下不请求定位
        if (mode == MODE_SELECT_POINT) {
            refreshPoints();
        } else {
            app.getLocationHandler().requestAsync();
        }
    }

    public void refreshPoints() {
        // A call made while a request is pending, or after the last page, is dropped, not queued.
        if (requesting || reachedEnd) {
            return;
        }

        requesting = true;

        PointListRequest request = new PointListRequest();
        // With 50 items per page and a zero-based page, page 2 asks for items 100 to 149.
        request.setSize(50);
        request.setPage(page);
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        request.setRadius(radius);
        request.setUserId(AppConfig.getUserId());
        request.setAdminId(AppConfig.getAdminId());

        // Only the plain mode sends the marked-on-map filter; register and select modes send no
        // mark filter.
        if (mode == MODE_NULL) {
            request.setMapMarkFlag(Tag.MARKED.getId().toString());
        }

        // 搜索状态
        if (searching && !(queryEditText.getText().toString().isEmpty())) {
            request.setCompanyName(queryEditText.getText().toString());
        }

        // With no user types passed in, the request asks for the RELEASE and POTENTIAL member
        // types.
        userTypes = userTypes != null ? userTypes : new ArrayList<String>();
        if (userTypes.isEmpty()) {
            request.setUserTypeList(Arrays.asList(Member.RELEASE.getId().toString(), Member.POTENTIAL.getId().toString()));
        }else{
            request.setUserTypeList(userTypes);
        }

        startRequest(
                new GsonRequest<>("https://api.pointshop.example/api/point/list", request, PointListResponse.class, new Response.Listener<PointListResponse>() {
                    @Override
                    public void onResponse(PointListResponse response) {
                        handleResponse(response);
                    }

                    private void handleResponse(PointListResponse response) {
                        boolean hasContent = false;
                        // Cleared before any check, so each early return below still allows the
                        // next request.
                        requesting = false;
                        if (listView != null) {
                            listView.onComplete();
                        }
                        dismissLoadingDialog();
                        if (response.getStatus() > 0) {
                            if (response.getData() != null) {
                                // A page index at or past the total page count means there is
                                // nothing more to load; for example, with totalPages 3, loading
                                // stops when page reaches 3 after pages 0, 1 and 2. The not-found
                                // text is shown here only if nothing was loaded at all.
                                if (page >= ((PointListResponse.PointResponse) response.getData()).getTotalPages()) {

                                    // 结果为空
                                    if (pointList == null || pointList.isEmpty()) {
                                        showResult(false);
                                    }

                                    reachedEnd = true;
                                    return;
                                }
                                List<PointUser> result = response.getData().getContent();
                                // page advances only when this response added items, so an empty
                                // content list leaves page unchanged and the next call asks for
                                // the same page again.
                                if (result != null && !result.isEmpty()) {
                                    hasContent = true;
                                    addPoints(result);
                                    adapter.notifyDataSetChanged();
                                    page++;
                                }
                            }
                        } else {
                            // A status of -2 shows the auth failure message and logs out, skipping
                            // the count and view updates below.
                            if (response.getStatus() == -2) {
                                Toast.makeText(PointListActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                                CustomApplication.getInstance().logout();
                                return;
                            } else {
                                showSnackMsg(R.string.request_fail);
                            }
                        }
                        if (locationNearbyPoint != null && response.getData() != null) {
                            // The count shows the server's total element count, not the size of
                            // the loaded list.
                            locationNearbyPoint.setText(String.format(getString(R.string.location_about_formate), response.getData().getTotalElements()));
                        }

                        // hasContent is true only when this response added items. The list stays
                        // visible while it holds earlier items; otherwise the not-found text is shown.
                        showResult(hasContent || !pointList.isEmpty());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        // The error path resets only requesting and leaves page and reachedEnd, so
                        // the next scroll or refresh retries the same page.
                        requesting = false;
                        if (listView != null) {
                            listView.onComplete();
                        }
                        PointListActivity.this.showSnackMsg(R.string.net_work_connect_error);
                        L.e(error.toString());
                    }
                })
        );
    }

    private void updateLoadingDialog() {
        if (page == 0) {
            showLoadingDialog();
        } else if (1 == page) {
            dismissLoadingDialog();
        }
    }

    private void addPoints(List<PointUser> points) {
        for (PointUser point : points) {
            synchronized (this) {
                // Items already in the list, by equals, are skipped, so reloading page 0 over the
                // old items adds no duplicates; each contains check scans the whole list.
                if (!pointList.contains(point)) {
                    pointList.add(point);
                }
            }
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null location is ignored; otherwise the address is shown and the coordinates are
        // stored for the next request.
        if (location != null) {
            String address = location.getAddrStr();
            locationCurrentInfo.setText(address);
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // Only the first fix loads the list; later fixes, including those from the refresh
            // button, just update the stored position and address.
            if (firstLocate) {
                refreshPoints();
                firstLocate = false;
            }

            // The fix's city is handed on to the shared location handler.
            app.getLocationHandler().setCity(location.getCity());
        }

    }

    private void showResult(boolean show) {
        // Exactly one of the list and the not-found text is visible afterwards.
        if (show) {
            listView.setVisibility(View.VISIBLE);
            noFound.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noFound.setVisibility(View.VISIBLE);
        }
    }

    private void startRefreshAnimation() {
        if (refreshBtn != null) {
            Animation animation;
            animation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
            animation.setInterpolator(new LinearInterpolator());
            refreshBtn.startAnimation(animation);
        }
    }

    /**
     * 忽略详情信息，只取日期
     */
    private String formatAddTime(String message) {
        // A null or empty time gives an empty string, as does text that does not start with a
        // yyyy-MM-dd date.
        if (message == null || message.isEmpty()) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            // parse reads only the leading date and ignores what follows it, so a value that has a
            // time after the date keeps just the date, followed by the time_added text.
            date = simpleDateFormat.parse(message);
            return simpleDateFormat.format(date) + getString(R.string.time_added);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
