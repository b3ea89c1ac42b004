/*
 * Lists the current user's points in pages of 50, with a company-name search and a
 * marked/unmarked/all map-mark filter, and opens a detail screen or a map-marking screen when a
 * row is tapped. Every load goes through refreshPoints, which posts a PointListRequest built from
 * page, markFlag and the search text. Its listener appends new rows to points, which backs the
 * adapter, and advances page. Filter clicks, the Enter key and pull-to-refresh call resetList
 * before refreshPoints, so the list restarts from page 0. Scrolling to the last row calls
 * refreshPoints alone to fetch the next page. requestSeq drops replies to requests sent before the
 * latest reset, and loading keeps the scroll trigger from firing twice.
 */
package com.telderix.shine.activity.point;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.map.MarkMapActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.PointListRequest;
import com.telderix.shine.request.PointListResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PointQueryActivity extends BaseActivity {
    /**
     * This is the value of the pointListModel extra that selects search mode. In that mode the
     * search bar is open from the start and a tap opens the point's detail screen.
     */
    public static final int MODEL_QUERY=1;
    @Bind(R.id.listView)
    protected ListView listView;
    @Bind(R.id.search_bar)
    protected LinearLayout searchBar;
    @Bind(R.id.toolbar_title)
    protected TextView toolbarTitle;
    @Bind(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.select_tag)
    protected LinearLayout selectLayout;
    @Bind(R.id.select_btn)
    protected TextView selectBtn;
    @Bind(R.id.search_edit_text)
    protected EditText queryEditText;
    @Bind(R.id.search_btn)
    protected ImageView searchBtn;
    @Bind(R.id.point_list_not_found)
    protected TextView noFound;
    private ArrayList<PointUser> points;
    private BaseAdapter adapter;
    /**
     * Holds the index of the last row on screen, kept up to date by onScroll. It is compared with
     * the adapter's last index to detect that the end of the list was reached.
     */
    private int lastVisibleIndex = 0;
    /**
     * Next page to request. It returns to 0 only in resetList and grows only after a response
     * appends rows.
     */
    private int page = 0;
    /**
     * -1 sends no flag, so all points are listed. 1 asks for marked points and 0 for unmarked
     * ones, sent as "1" or "0".
     */
    private int markFlag = -1;
    /**
     * Read once from the intent. Any value other than MODEL_QUERY makes a tap open the map-marking
     * screen.
     */
    private int listModel = 0;
    /**
     * Each request captures this counter, and its reply is discarded if resetList has incremented
     * the counter since.
     */
    private int requestSeq = 0;
    /**
     * True from sending a request until the reply or error for the current counter arrives. While
     * it is true, the scroll trigger does nothing.
     */
    private boolean loading = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // Swaps the title for the search bar once. Nothing in this class shows the title
                // or the search button again.
                if (toolbarTitle.isShown()) {
                    toolbarTitle.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);
                    searchBtn.setVisibility(View.GONE);
                }
                break;
            case R.id.select_btn:
                if (selectLayout.isShown()) {
                    selectLayout.setVisibility(View.GONE);
                } else {
                    selectLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Each filter option sets the label and markFlag, hides the drop-down, clears the list
            // and reloads from page 0.
            case R.id.mark:
                selectBtn.setText(getString(R.string.point_tag_marked));
                markFlag=1;
                resetList();
                selectLayout.setVisibility(View.GONE);
                refreshPoints();
                break;
            case R.id.unmark:
                selectBtn.setText(getString(R.string.point_tag_unmark));
                markFlag=0;
                resetList();
                selectLayout.setVisibility(View.GONE);
                refreshPoints();
                break;
            case R.id.all:
                selectBtn.setText(getString(R.string.all));
                markFlag=-1;
                resetList();
                selectLayout.setVisibility(View.GONE);
                refreshPoints();
                break;
        }
    }

    /**
     * Reloads must start from page 0 on an empty list. A response already on its way is ignored.
     */
    private void resetList() {
        page=0;
        // After this increment, a reply for the old filter or query fails the seq check in
        // refreshPoints and cannot append stale rows.
        requestSeq++;
        points.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop cancels the pending page request, so the next scroll to the end asks again.
        loading = false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_query);

        queryEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter delivers both a down and an up event. The keyboard is hidden on either,
                // but the reload runs only on up, so one press sends one request. Returning false
                // lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideSoftKeyboard();
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        resetList();
                        refreshPoints();
                    }
                }
                return false;
            }
        });

        // Defaults to 0 when the extra is absent, which is not MODEL_QUERY.
        listModel = getIntent().getIntExtra("pointListModel", 0);
        initViews();
    }

    /**
     * Wires the click targets, applies query mode, builds the adapter and list listeners, then
     * issues the first load. points and adapter must exist before any filter click calls
     * resetList.
     */
    private void initViews() {
        List<Integer> ids=new ArrayList<>();
        ids.add(R.id.search_btn);
        ids.add(R.id.select_btn);
        ids.add(R.id.mark);
        ids.add(R.id.unmark);
        ids.add(R.id.all);
        // onClick switches on these same ids. They are registered through the base class on the
        // window's decor view.
        setViewClickListener(ids,getWindow().getDecorView());
        // In query mode the search bar is visible at once and the search button is hidden, as if
        // it had already been pressed.
        if (MODEL_QUERY==listModel){
            searchBtn.setVisibility(View.GONE);
            toolbarTitle.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
        }
        points = new ArrayList<>();
        adapter = new CommonAdapter(mContext, points, R.layout.common_list_item_store_overview) {

            @Override
            public void convert(ViewHolder holder, Object obj, int position) {
                bindUser(holder, (PointUser) obj, position);

            }

            public void bindUser(ViewHolder holder, final PointUser user, int position) {
                int defaultVipIcon = R.drawable.wdgl_icon_novip;
                // A missing company name is filled in on the PointUser object itself, as nickname
                // plus a default suffix. The object in points keeps that name for later binds.
                if (TextUtils.isEmpty(user.getCompanyName())) {
                    user.setCompanyName(user.getNickName() +
                            PointQueryActivity.this.getString(R.string.default_point_name));
                }
                holder.setText(R.id.store_name, user.getCompanyName()); // 门店名称
                holder.setText(R.id.store_add_time, formatAddTime(user.getRegTime()));// 添加时间
                holder.setText(R.id.store_address, user.getAddressDetail());// 地址
                // The manager column shows the logged-in user's real name from AppConfig, the same
                // on every row.
                holder.setText(R.id.store_manager_name, AppConfig.getRealName()); // 业务员姓名
                holder.setText(R.id.store_visit_times, String.valueOf(user.getTaskNum())); // 拜访总次数

                holder.setText(R.id.store_finished_orders_number, String.valueOf(user.getOrderNum())); // 总完成拍单数

                holder.setText(R.id.store_last_order_booking_time,
                        StrUtils.getDayFromDate(user.getLastOrderTime()));

                // A point counts as marked only when latitude is non-null and both coordinates are
                // nonzero. A point at 0,0 shows as unmarked.
                if (user.getLatitude()!=null&&user.getLatitude()!=0d&&user.getLongitude()!=0d){
                    holder.setText(R.id.store_tag_info,PointQueryActivity.this.getString(R.string.point_tag_marked));
                    holder.setTextColor(R.id.store_tag_info,getResources().getColor(R.color.dim_color));
                }else {
                    holder.setText(R.id.store_tag_info,PointQueryActivity.this.getString(R.string.point_tag_unmark));
                    holder.setTextColor(R.id.store_tag_info,getResources().getColor(R.color.ColorPrimary));
                }
                // 设置VIP信息
                if (StrUtils.isNotNull(user.getUserType())) {
                    // Any type other than "0" gets the VIP icon. For example, type "4", which the
                    // request also asks for, is shown as VIP.
                    int vipIconHolder = !"0".equals(user.getUserType())
                            ? R.drawable.wdgl_icon_vip : defaultVipIcon;
                    holder.setImageResource(R.id.is_vip, vipIconHolder);
                } else {
                    holder.setImageResource(R.id.is_vip, R.drawable.wdgl_icon_novip);
                }

            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes points directly, because the adapter is backed by that same
                // list.
                PointUser user=points.get(position);
                if (null!=user){
                    if(MODEL_QUERY==listModel){
                        Intent intent=new Intent(PointQueryActivity.this, PointNormalInfoActivity.class);
                        intent.putExtra("pointId",user.getUserId());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(PointQueryActivity.this, MarkMapActivity.class);
                        intent.putExtra(Constant.USER_OBJ,user);
                        intent.putExtra(Constant.TITLE,R.string.location_mark_map);
                        startActivity(intent);
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // On an empty list this is -1. Example: with 50 rows loaded, first visible 42 and
                // 8 visible, onScroll sets lastVisibleIndex to 49. That equals 49, so stopping
                // there fetches page 1.
                int itemsLastIndex=adapter.getCount()-1;
                if (i==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&lastVisibleIndex==itemsLastIndex&&!loading){
                    refreshPoints();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position and i1 is the number of visible rows.
                lastVisibleIndex=i+i1-1;
            }
        });
        listView.setDivider(getResources().getDrawable(R.drawable.bg_list_item_under));
        listView.setAdapter(adapter);
        // Pull-to-refresh restarts from page 0, keeping the current filter and search text.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetList();
                refreshPoints();
            }
        });
        // The first load asks for page 0 with no mark filter and the current search text.
        refreshPoints();
    }

    public void refreshPoints() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        PointListRequest request = new PointListRequest();
        // Captured so the listeners can tell whether resetList ran after this request was sent.
        final int seq = requestSeq;
        loading = true;
        request.setSize(50);
        request.setPage(page);
        // A null flag leaves the mark filter out of the request. Only user types "0" and "4" are
        // requested below.
        if(-1!=markFlag){
            request.setMapMarkFlag(String.valueOf(markFlag));
        }else {
            request.setMapMarkFlag(null);
        }
        request.setCompanyName(queryEditText.getText().toString());
        request.setUserId(AppConfig.getUserId());
        request.setAdminId(AppConfig.getAdminId());
        List userTypeList = Arrays.asList(new String[]{"0",
                "4"});
        request.setUserTypeList(userTypeList);
        //添加加载对话框
        showLoadingDialog();
        GsonRequest<PointListResponse> gsonRequest = new GsonRequest<PointListResponse>
                ("http://api.example/api/point/list",
                        request,
                        PointListResponse.class, new Response.Listener<PointListResponse>() {
                    @Override
                    public void onResponse(PointListResponse response) {
                        // On a stale reply, loading stays true, and the dialog and spinner are
                        // left for the newer request's reply to clear.
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        handleResponse(response);
                    }

                    public void handleResponse(PointListResponse response) {
                        // Starts as whether rows were already loaded. It keeps that value when the
                        // data is null.
                        boolean hasData = !points.isEmpty();
                        dismissLoadingDialog();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (response.getStatus() > 0) {
                            if (response.getData() != null) {
                                // Past the last page, nothing is appended and page is not
                                // advanced, so another scroll to the end asks for the same page
                                // again. A page equal to totalPages is still processed.
                                if (page > ((PointListResponse.PointResponse) response.getData()).getTotalPages()) {
                                    if (points == null || points.isEmpty()) {
                                        updateEmptyView(false);
                                    }
                                    return;
                                }
                                List<PointUser> content = response.getData().getContent();
                                // An empty first page shows the not-found text. When rows already
                                // exist, this branch runs even for empty content, so page still
                                // advances and the list stays visible.
                                if (points.isEmpty() && (content == null || content.isEmpty())) {
                                    hasData = false;
                                } else {
                                    if (content != null) {
                                        addPoints(content);
                                    }
                                    adapter.notifyDataSetChanged();
                                    hasData = true;
                                    // Example: after page 0 returns rows, page becomes 1, and the
                                    // next end-of-list scroll requests page 1.
                                    page++;
                                }
                            }
                        } else {
                            // Status -2 means authentication failed. The user is logged out and
                            // the empty view is left as it was.
                            if (response.getStatus() == -2) {
                                Toast.makeText(PointQueryActivity.this, R.string.error_auth_failed,
                                        Toast.LENGTH_SHORT).show();
                                CustomApplication.getInstance().logout();
                                return;
                            } else {
                                showSnackMsg(R.string.request_fail);
                            }
                        }
                        // Reached for every outcome except -2 and past-the-end. hasData is true
                        // when this response appended rows or rows were already loaded.
                        updateEmptyView(hasData);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The same stale check as in onResponse.
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        dismissLoadingDialog();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        showSnackMsg(R.string.net_work_connect_error);
                        // A network failure keeps already loaded rows visible. The not-found text
                        // appears only when the list is empty.
                        updateEmptyView(!points.isEmpty());
                        L.e(error.toString());
                    }
                });
        startRequest(gsonRequest);
    }

    private void addPoints(List<PointUser> points) {
        for (PointUser point : points) {
            // Duplicates are skipped using PointUser's equals, so a row already present from an
            // earlier page is not added twice. Each check and add runs under the activity's lock.
            synchronized (this) {
                if (!this.points.contains(point)) {
                    this.points.add(point);
                }
            }
        }
    }

    private void updateEmptyView(boolean hasData) {
        // The null checks cover calls made after unbind has cleared the views.
        if (listView != null && noFound!=null) {
            if (hasData) {
                listView.setVisibility(View.VISIBLE);
                noFound.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                noFound.setVisibility(View.VISIBLE);
            }
        }
    }

    private String formatAddTime(String data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        // parse reads a date from the start of the string and ignores any trailing text, so a
        // timestamp with a time part is shown as its date followed by the time_added suffix. Text
        // that does not start with a date yields an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(data);
            return sdf.format(date) + getString(R.string.time_added);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

}
