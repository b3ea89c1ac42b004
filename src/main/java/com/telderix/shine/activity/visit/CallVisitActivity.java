/*
 * Shows the stores whose last order falls within a recent number of days, for phone visits. The
 * day count comes from the spinner. Each selection turns it into a local midnight start date and
 * calls refreshPoints, which posts one request for up to 1000 register-type points. A successful
 * response replaces the contents of the shared points list, which both the adapter and the item
 * click listener read. Tapping a row opens the point's detail screen with its user id. Selecting
 * the default spinner entry at the end of setupViews triggers the first load.
 */
package com.telderix.shine.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.point.PointNormalInfoActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.Tag;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.PointLastOrderRequest;
import com.telderix.shine.request.PointListResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 电话拜访界面
 * 按最近下单的天数筛选并显示供应商列表
 */
public class CallVisitActivity extends BaseActivity {

    /**
     * These views are filled by ButterKnife.bind in onCreate, so they are null before that call
     * and after unbinding.
     */
    @Bind(R.id.spinner_store_filter)
    Spinner spinnerStoreFilter;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.tv_not_found)
    TextView tvNotFound;

    /**
     * Each entry must be an integer string, because onItemSelected parses the selected label as a
     * day count.
     */
    private String[] storeFilters;
    private BaseAdapter pointAdapter;
    /**
     * This is the adapter's backing list. It is only cleared or refilled in place, so the adapter
     * and the click listener always see the same rows.
     */
    private ArrayList<PointUser> points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_visit);
        // Binding must come before setupViews, which uses all three bound views at once.
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        //设置下拉列表数据
        storeFilters = getResources().getStringArray(R.array.recent_store_filter);
        ArrayAdapter storeFilterAdapter = new ArrayAdapter<String>(this, android.R.layout
                .simple_spinner_dropdown_item, storeFilters);
        spinnerStoreFilter.setAdapter(storeFilterAdapter);

        points = new ArrayList<>();
        pointAdapter = new CommonAdapter(mContext, points, R.layout.common_list_item_store_overview) {
            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                // Each list item is cast to PointUser, so points must hold only PointUser objects.
                bindPointItem(holder, (PointUser) item, position);
            }

            public void bindPointItem(ViewHolder holder, PointUser point, int position) {
                // The fallback name is written into the PointUser itself, so later reads of
                // getCompanyName on that object also return the nickname-based name.
                if (TextUtils.isEmpty(point.getCompanyName())) {
                    point.setCompanyName(point.getNickName() + getString(R.string.default_point_name));
                }
                holder.setText(R.id.store_name, point.getCompanyName());
                // An empty registration time shows as blank rather than as the suffix alone; see
                // formatAddTime.
                holder.setText(R.id.store_add_time, formatAddTime(point.getRegTime()));
                holder.setText(R.id.store_address, point.getAddressDetail());
                // The manager column shows the logged-in user's real name from AppConfig, the same
                // on every row.
                holder.setText(R.id.store_manager_name, AppConfig.getRealName());
                holder.setText(R.id.store_visit_times, String.valueOf(point.getTaskNum()));
                holder.setText(R.id.store_finished_orders_number, String.valueOf(point.getOrderNum()));
                holder.setText(R.id.store_last_order_booking_time, StrUtils.getDayFromDate(point.getLastOrderTime()));
                // A point counts as marked only when both coordinates are nonzero. For example,
                // latitude 0 with any longitude shows the dim unmarked label.
                if (point.getLatitude() != null && point.getLatitude() != 0 && point.getLongitude() != 0) {
                    holder.setText(R.id.store_tag_info, getString(R.string.point_tag_marked));
                    holder.setTextColor(R.id.store_tag_info, getResources().getColor(R.color.black));
                } else {
                    holder.setText(R.id.store_tag_info, getString(R.string.point_tag_unmark));
                    holder.setTextColor(R.id.store_tag_info, getResources().getColor(R.color.dim_color));
                }
                // A user type of "0" gets the non-VIP icon and any other value gets the VIP icon.
                // A type that StrUtils.isNotNull rejects also falls back to the non-VIP icon.
                if (StrUtils.isNotNull(point.getUserType())) {
                    holder.setImageResource(R.id.is_vip,
                            !"0".equals(point.getUserType()) ? R.drawable.wdgl_icon_vip : R.drawable.wdgl_icon_novip);
                } else {
                    holder.setImageResource(R.id.is_vip, R.drawable.wdgl_icon_novip);
                }
            }
        };
        listview.setAdapter(pointAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //跳转到供应商基本信息界面
                Intent intent = new Intent(CallVisitActivity.this, PointNormalInfoActivity.class);
                // The position i is used directly as an index into points, which matches the
                // adapter's order because the list has no header rows.
                intent.putExtra("pointId", points.get(i).getUserId());
                startActivity(intent);
            }
        });

        spinnerStoreFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is parsed with Integer.parseInt, so a non-numeric entry in the array
                // would throw here.
                int days = Integer.parseInt((String) spinnerStoreFilter.getSelectedItem());
                L.d("过去" + days + "天");
                Calendar cal = Calendar.getInstance();
                // Zeroing the hour, minute, second and millisecond moves the time to local
                // midnight today, so whole calendar days are counted.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.MILLISECOND, 0);
                // For days = 7, this goes back 6 days from today's midnight, so the range covers
                // today plus the six days before it. For days = 1, the start is today's midnight.
                cal.add(Calendar.DATE, -(days - 1));
                refreshPoints(cal.getTime());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selecting the second entry makes the spinner report a selection, and that report runs
        // the first refreshPoints call.
        spinnerStoreFilter.setSelection(1);
    }

    //刷新供应商列表
    public void refreshPoints(Date time) {
        // Shows the loading dialog and posts the filter as a JSON request. The response either
        // replaces the list, reports an error, or logs out on status -2.
        L.v("call visiting --> refreshPoints");
        showLoadingDialog();
        PointLastOrderRequest request = new PointLastOrderRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        request.setLastOrderBeginTime(time);
        //设置很大的size为了显示所有
        request.setSize(1000);
        request.setPage(0);
        // Only points of the register tag type are requested.
        request.setUserTypeList(Collections.singletonList(Tag.REGISTER_POINT.getId().toString()));
        GsonRequest gsonRequest = new GsonRequest("http://api.shop.example/api/point/list", request,
                PointListResponse.class, new Response.Listener<PointListResponse>() {
            @Override
            public void onResponse(PointListResponse response) {
                dismissLoadingDialog();
                // A non-positive status other than auth failure shows the server message instead of changing the list.
                if (response.getStatus() > 0) {
                    if (response.getData() != null) {
                        L.d(response.getMessage() + String.valueOf(response.getData()));
                        // The response data is cast to PointResponse, and its content list is
                        // handed to showPoints.
                        showPoints(((PointListResponse.PointResponse) response.getData()).getContent());
                    } else {
                        if (response.getStatus() == -2) {
                            Toast.makeText(CallVisitActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                        } else {
                            showRequestError();
                        }
                    }
                } else if (response.getStatus() == -2) {
                    // Status -2 means the session failed to authenticate. The user is told and
                    // logged out through the application instance.
                    Toast.makeText(CallVisitActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                    CustomApplication.getInstance().logout();
                } else {
                    L.d("reset view on failed");
                    dismissLoadingDialog();
                    showMessage(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse failure, the dialog is closed and a generic error toast is
                // shown. The current list is left unchanged.
                dismissLoadingDialog();
                L.d("reset view on failed");
                L.e(error.toString());
                showRequestError();
            }
        });
        startRequest(gsonRequest);
    }

    /**
     * The old rows are cleared and the adapter is notified before anything else. A null list then
     * leaves the view empty without changing which view is visible. An empty list hides the list
     * and shows the not-found text. Otherwise the new points are copied in and shown.
     */
    private void showPoints(List<PointUser> points) {
        this.points.clear();
        this.pointAdapter.notifyDataSetChanged();
        if (points != null) {
            if (points.size() < 1) {
                setListVisible(false);
            } else {
                setListVisible(true);
                this.points.addAll(points);
                this.pointAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showRequestError() {
        Toast.makeText(this, R.string.requestError, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Exactly one of the list and the not-found text is visible after each call.
     */
    private void setListVisible(boolean listVisible) {
        if (listVisible) {
            listview.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            tvNotFound.setVisibility(View.VISIBLE);
        }
    }

    private String formatAddTime(String regTime) {
        // A null or empty time returns "" so no lone suffix is shown. For any other value, the
        // localized time_added text is appended.
        if (regTime == null || regTime.isEmpty()) {
            return "";
        }
        return regTime + getString(R.string.time_added);
    }
}
