/*
 * Shows per-buyer order totals from a network request and lets the user filter by dates and sort
 * by order count or amount. onCreate binds views, reads a point id and optional start and end
 * dates from the intent, and then calls loadReport. Every filter, sort and refresh path ends in
 * loadReport. That method copies the shared filterCondition into a reused request object and
 * refills the same orderStatistics list that the adapter was built from. The right drawer swaps
 * between the main filter panel and a calendar panel. selectEndTime locks the drawer open, and
 * setFilterPanelVisible(true), toggle or back unlock it again.
 */
package com.telderix.shine.activity.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.OrderStatistic;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.entity.SerializableRequestOrder;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.OrderStatisticRequest;
import com.telderix.shine.request.OrderStatisticResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;
import com.telderix.shine.widget.DrawableCenterTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows per-buyer order statistics with a right-hand drawer for date, salesman and sort filters.
 * Every filter or sort change fetches the whole list again through loadReport.
 */
public class OrderReportActivity extends BaseActivity {

    @Bind(R.id.toolbar_right)
    TextView toolbarRight;

    @Bind(R.id.listView_order_report)
    ListView listViewOrderReport;
    @Bind(R.id.pCreateTime)
    CommonLeftIconRightButtonRelativeLayout pCreateTime;
    @Bind(R.id.pEndTime)
    CommonLeftIconRightButtonRelativeLayout pEndTime;
    @Bind(R.id.pSaleMan)
    CommonLeftIconRightButtonRelativeLayout pSaleMan;

    @Bind(R.id.filter_ok)
    ImageButton filterOk;
    @Bind(R.id.filter_reset)
    ImageButton filterReset;
    @Bind(R.id.filter_main)
    LinearLayout filterMain;
    @Bind(R.id.filter_other)
    LinearLayout filterOther;
    @Bind(R.id.right_drawer)
    RelativeLayout rightDrawer;
    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.guide_slide_from_right)
    ViewStub stubGuideSlideFromRight;
    @Bind(R.id.tv_order_count_sort)
    DrawableCenterTextView tvOrderCountSort;
    @Bind(R.id.tv_order_amount_sort)
    DrawableCenterTextView tvOrderAmountSort;
    /**
     * Set true while the end-date calendar is open and cleared when a day is picked or the
     * calendar's back button is pressed.
     */
    private boolean endTimeSelecting = false;

    private CommonAdapter adapter;
    /**
     * This one list object is handed to getAdapter and later cleared and refilled in place by
     * loadReport, so it must never be replaced with a new list.
     */
    private ArrayList<OrderStatistic> orderStatistics = new ArrayList<>();
    private String pointId;

    /**
     * One request object is reused for every call; loadReport overwrites its fields each time,
     * except pointUserId, which is set only when pointId is non-empty.
     */
    private OrderStatisticRequest statisticRequest = new OrderStatisticRequest();
    /**
     * Makes loadReport show the loading dialog on its first call only; later loads rely on the
     * swipe spinner alone.
     */
    private boolean firstLoad = true;
    /**
     * Created in onCreate before any load or click handler can run; a reset replaces it with a
     * fresh instance.
     */
    private OrderReportFilterCondition filterCondition;
    /**
     * Nothing in this class sets it to true, so pull-to-refresh always reloads unless that
     * changes.
     */
    private boolean ignoreRefresh = false;

    @OnClick(R.id.second_toolbar_back)
    void back(View v) {
        // Closes the drawer without changing its lock mode.
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.toolbar_right)
    void toggle(View v) {
        // Closing unlocks first so the user can swipe the drawer again, since selectEndTime leaves
        // it locked open.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
            // Opening always starts on the main filter panel, dropping any calendar left in the
            // other panel.
            setFilterPanelVisible(true);
        }
    }

    @OnClick(R.id.tv_order_count_sort)
    void orderCountSort(View v) {
        //设置排序字段
        filterCondition.setSort(SortField.orderCount.toString());
        //设置排序方式
        if (StrUtils.isNull(filterCondition.getOrder())) {
            // With no order yet, the first tap sorts ascending; each later tap flips asc and desc.
            // The order is kept when the field changes: after count is set to desc, a tap on
            // amount gives totalFee asc.
            filterCondition.setOrder(SortOrder.asc.toString());
        } else {
            if (filterCondition.getOrder().equalsIgnoreCase(SortOrder.asc.toString())) {
                filterCondition.setOrder(SortOrder.desc.toString());
            } else {
                // Any stored order other than asc, including desc, turns into asc here.
                filterCondition.setOrder(SortOrder.asc.toString());
            }
        }
        //重新获取列表数据
        updateSortIcons();
        // Icons are redrawn before the request goes out, so they show the new sort even while
        // loading or if the request fails.
        loadReport();
    }

    @OnClick(R.id.tv_order_amount_sort)
    void OrderAmountSort(View v) {
        //设置排序字段
        filterCondition.setSort(SortField.totalFee.toString());
        //设置排序方式
        if (StrUtils.isNull(filterCondition.getOrder())) {
            // Same toggle as orderCountSort but with totalFee; the two buttons share a single
            // order value.
            filterCondition.setOrder(SortOrder.asc.toString());
        } else {
            if (filterCondition.getOrder().equalsIgnoreCase(SortOrder.asc.toString())) {
                filterCondition.setOrder(SortOrder.desc.toString());
            } else {
                filterCondition.setOrder(SortOrder.asc.toString());
            }
        }
        //重新获取列表数据
        updateSortIcons();
        loadReport();
    }

    //根据排序字段和排序方式更新排序图标
    private void updateSortIcons() {
        // Both icons are reset to neutral first, so only the active field ends up with an arrow.
        tvOrderAmountSort.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select), null, null, null);
        tvOrderCountSort.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select), null, null, null);
        // A missing order or sort leaves both icons neutral, for example right after a reset.
        if (StrUtils.isNull(filterCondition.getOrder()) || StrUtils.isNull(filterCondition.getSort())) {

        } else {
            // The switch matches case-sensitively, unlike the field comparison below; values come
            // from SortOrder names, so they are lowercase.
            switch (filterCondition.getOrder()) {
                case "asc":
                    // Any sort value other than orderCount is treated as the amount column.
                    if (filterCondition.getSort().equalsIgnoreCase(SortField.orderCount.toString())) {
                        tvOrderCountSort.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select_up), null, null, null);
                    } else {
                        tvOrderAmountSort.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select_up), null, null, null);
                    }
                    break;
                case "desc":
                    if (filterCondition.getSort().equalsIgnoreCase(SortField.orderCount.toString())) {
                        tvOrderCountSort.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select_down), null, null, null);
                    } else {
                        tvOrderAmountSort.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select_down), null, null, null);
                    }
                    break;
                default:
                    tvOrderAmountSort.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select), null, null, null);
                    tvOrderCountSort.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select), null, null, null);
                    break;
            }
        }
    }

    //过滤层确定按钮事件
    @OnClick(R.id.filter_ok)
    void confirm(View v) {
        // The drawer closes before the request starts, so the list's refresh spinner is visible.
        drawerLayout.closeDrawers();
        loadReport();
    }

    //过滤层重置按钮事件
    @OnClick(R.id.filter_reset)
    void setFilterReset(View v) {
        // A fresh condition clears dates, salesmen, sort and order. The list is not fetched again
        // until confirm; the sort icons are redrawn neutral here.
        filterCondition = new OrderReportFilterCondition();
        // filterCondition now has no sort or order, so both icons go neutral.
        updateSortIcons();
        pCreateTime.setSubTitle(R.string.point_select_time);
        pEndTime.setSubTitle(R.string.point_select_time);
        pSaleMan.setSubTitle(R.string.sale_man_fliter);
    }

    //开始时间选择器
    @OnClick(R.id.pCreateTime)
    void selectCreateTime(View v) {
        // Hides the main panel and shows filterOther, which receives a new calendar view on each
        // open.
        setFilterPanelVisible(false);
        View calendar = LayoutInflater.from(this).inflate(R.layout.view_manage_date, null);
        filterOther.addView(calendar);
        // Pressing the calendar's back button returns to the main panel, which also removes this
        // calendar from filterOther.
        setToolbarBackListener(calendar, null);
        MaterialCalendarView widget = (MaterialCalendarView) calendar.findViewById(R.id.calendarView);
        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, final boolean selected) {
                // The subtitle shows only the day, for example 2015/03/07, even though the stored
                // Date also carries a time.
                String subTitle = new SimpleDateFormat("yyyy/MM/dd").format(date.getDate().getTime());
                pCreateTime.setSubTitle(subTitle);
                filterCondition.setStartDate(date.getDate());
                // Picking a day returns to the main panel at once; the list is not reloaded until
                // the confirm button is pressed.
                setFilterPanelVisible(true);
            }
        });

        // The start date cannot be later than the chosen end date, or later than today when no end
        // date is set.
        if (filterCondition.getEndDate() != null)
            widget.state().edit().setMaximumDate(filterCondition.getEndDate()).commit();
        else
            widget.state().edit().setMaximumDate(new Date()).commit();
    }

    //结束时间选择器
    @OnClick(R.id.pEndTime)
    void selectEndTime(View v) {
        setFilterPanelVisible(false);
        View calendar = LayoutInflater.from(this).inflate(R.layout.view_manage_date, null);
        filterOther.addView(calendar);
        setToolbarBackListener(calendar, null);

        // Set after the calendar is added; cleared by the date listener or by the calendar's back
        // button.
        endTimeSelecting = true;

        MaterialCalendarView widget = (MaterialCalendarView) calendar.findViewById(R.id.calendarView);
        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, final boolean selected) {
                String subTitle = new SimpleDateFormat("yyyy/MM/dd").format(date.getDate().getTime());
                // Sets the picked Date to 23:59:59 of that day, so an end bound is the last second
                // of the day rather than its midnight start.
                date.getDate().setHours(23);
                date.getDate().setMinutes(59);
                date.getDate().setSeconds(59);
                pEndTime.setSubTitle(subTitle);
                filterCondition.setEndDate(date.getDate());
                setFilterPanelVisible(true);
                endTimeSelecting = false;
            }
        });

        // The end date cannot be earlier than the chosen start date. With no start date, the
        // latest selectable day is today.
        if (filterCondition.getStartDate() != null)
            widget.state().edit().setMinimumDate(filterCondition.getStartDate()).commit();
        else
            widget.state().edit().setMaximumDate(new Date()).commit();

        // Asks parents such as the drawer not to take this calendar's touch events, and keeps the
        // drawer locked open while the calendar is shown, so drags stay with the calendar.
        widget.requestDisallowInterceptTouchEvent(true);
        // This lock is cleared when setFilterPanelVisible(true), toggle or onBackPressed runs.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.RIGHT);
    }

    /**
     * Empty override; clicks on this screen are handled by the bound methods above.
     */
    @Override
    public void onClick(View v) {

    }

    private void setToolbarBackListener(@NonNull View calendar, final View.OnClickListener toDo) {
        calendar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFilterPanelVisible(true);
                // Clears the end-date flag whichever calendar is being closed.
                endTimeSelecting = false;
                if (toDo != null)
                    toDo.onClick(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView and ButterKnife.bind must run before initViews and the other calls below,
        // because they use the bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_report);
        ButterKnife.bind(this);
        //初始化视图
        initViews();
        //获取会员id
        pointId = getIntent().getStringExtra("pointId");
        //第一次使用app时侧滑引导
        showSlideGuide();
        //初始化请求参数对象
        filterCondition = new OrderReportFilterCondition();
        //读取传入的请求参数
        applyIntentDates();
        // filterCondition and pointId are both set above, so the first request already carries any
        // dates passed in.
        loadReport();
    }

    //读取传入的请求参数，设置筛选的开始和结束时间
    private void applyIntentDates() {
        // A missing extra leaves the filter dates null and the date subtitles unchanged.
        requestOrder = (SerializableRequestOrder) getIntent().getSerializableExtra("serialiableOrderQuest");
        if (requestOrder != null) {
            //请求参数
            filterCondition.setStartDate(requestOrder.getStartDate());
            // The dates are stored as given; the end date gets no 23:59:59 adjustment here, unlike
            // a date picked in selectEndTime.
            filterCondition.setEndDate(requestOrder.getEndDate());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            if (requestOrder.getStartDate() != null) {
                String subTitle = formatter.format(requestOrder.getStartDate().getTime());
                pCreateTime.setSubTitle(subTitle);
            }
            if (requestOrder.getEndDate() != null) {
                String subTitle = formatter.format(requestOrder.getEndDate().getTime());
                pEndTime.setSubTitle(subTitle);
            }
        }
    }

    //初始化视图
    private void initViews() {
        // The adapter wraps orderStatistics from the start, so later notifyDataSetChanged calls
        // show whatever loadReport puts into that list.
        toolbarRight.setText(R.string.filter);
        //添加adapter
        adapter = getAdapter(orderStatistics);
        listViewOrderReport.setAdapter(adapter);
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with the current filterCondition, including any drawer
                // changes not yet confirmed.
                if (ignoreRefresh) {
                    L.d("ignore manually update!");
                } else {
                    loadReport();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and releases any lock; only with the drawer closed does
        // it leave the screen.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * true shows the main panel and discards calendar views and the drawer lock; false shows the
     * calendar panel and keeps both.
     */
    private void setFilterPanelVisible(boolean isMain) {
        filterMain.setVisibility(isMain ? View.VISIBLE : View.GONE);
        filterOther.setVisibility(isMain ? View.GONE : View.VISIBLE);
        if (isMain) {
            filterOther.removeAllViews();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        }
    }

    //发送网络请求
    private void loadReport() {
        // Starts the spinner before the request so both the first load and later loads show
        // progress.
        swipeRefreshLayout.startLayoutAnimation();
        swipeRefreshLayout.setRefreshing(true);

        //设置请求参数
        statisticRequest.setAdminId(AppConfig.getAdminId());
        statisticRequest.setUserId(AppConfig.getUserId());
        // With no point id, the request keeps any pointUserId it already had, and on the first
        // call it has none.
        if (StrUtils.isNotNull(pointId)) {
            statisticRequest.setPointUserId(pointId);
        }
        statisticRequest.setOrder(filterCondition.getOrder());
        statisticRequest.setSort(filterCondition.getSort());
        statisticRequest.setStartDate(filterCondition.getStartDate());
        statisticRequest.setEndDate(filterCondition.getEndDate());
        statisticRequest.setSaleManIdList(filterCondition.getSaleMans());
        // The no-data text is hidden up front; only the paths below that need it show it again.
        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        //网络请求
        startRequest(new GsonRequest<>("http://eposapi.example/api/order/buyer/statistic",
                statisticRequest,
                OrderStatisticResponse.class,
                new Response.Listener<OrderStatisticResponse>() {
                    @Override
                    public void onResponse(OrderStatisticResponse response) {
                        // Called on every reply, though the dialog is shown only on the first
                        // load.
                        dismissLoadingDialog();
                        //请求完毕，自动加载动画停止
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);
                        //判断访问状态
                        if (response.getStatus() > 0) {
                            //判断请求返回数据
                            if (response.getData() != null) {
                                // Any non-null list, even an empty one, replaces the rows, and the
                                // no-data text stays hidden in that case.
                                if (response.getData().size() >= 0) {
                                    orderStatistics.clear();
                                    orderStatistics.addAll(response.getData());
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A successful reply with null data empties the list and shows the
                                // no-data text.
                                orderStatistics.clear();
                                adapter.notifyDataSetChanged();
                                findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                            }
                        } else if (response.getStatus() == -2) {
                            // A status of -2 shows an auth-failure toast and logs the user out.
                            Toast.makeText(OrderReportActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                        } else {
                            if (StrUtils.isNotNull(response.getMessage())) {
                                showSnackMsg(response.getMessage());
                            }
                            // Any other status of zero or below shows the server message, if there
                            // is one, plus the no-data text, and keeps the old rows.
                            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        //网络请求错误时加载动画关闭
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);
                        // A network error keeps the rows already shown and only reports the
                        // failure.
                        showSnackMsg(R.string.net_work_connect_error);
                        L.e(error.toString());
                    }
                }
        ));
        //第一次加载显示加载动画
        if (firstLoad) {
            // Shown after the request is queued; the firstLoad flag makes sure this happens once.
            showLoadingDialog();
            firstLoad = false;
        }
    }

    //获取订单统计数据适配器
    public CommonAdapter<OrderStatistic> getAdapter(List<OrderStatistic> list) {
        return new CommonAdapter<OrderStatistic>(this, list, R.layout.adapter_order_report) {
            @Override
            public void convert(ViewHolder helper, final OrderStatistic item, final int position) {
                // Read again for every row; when a point user extra was passed, every row shows
                // that user's nickname.
                PointUser pointUser = (PointUser) getIntent().getSerializableExtra("serialPointUser");
                if (pointUser != null) {
                    helper.setText(R.id.tv_order_name, String.format(getString(R.string.saleman_point), pointUser.getNickName()));
                } else {
                    // Without that extra the title falls back in order: company name, then point
                    // nickname, then salesman name.
                    if (StrUtils.isNotNull(item.getPointCompanyName())) {
                        helper.setText(R.id.tv_order_name, item.getPointCompanyName());
                    } else if (StrUtils.isNotNull(item.getPointNickName())) {
                        helper.setText(R.id.tv_order_name, String.format(getString(R.string.saleman_point), item.getPointNickName()));
                    } else if (StrUtils.isNotNull(item.getSaleManName())) {
                        helper.setText(R.id.tv_order_name, String.format(getString(R.string.saleman_point), item.getSaleManName()));
                    }
                }
                // A null order count is shown as 0; the amount is printed with String.valueOf as
                // received.
                helper.setText(R.id.tv_order_count, item.getOrderCount() == null ? "0" : String.valueOf(item.getOrderCount()));
                helper.setText(R.id.tv_order_amout, String.valueOf(item.getTotalFee()));
                // The member column shows the logged-in user's real name when set, and otherwise
                // the row's salesman name.
                helper.setText(R.id.tv_order_member, StrUtils.isNull(AppConfig.getRealName()) ? item.getSaleManName() : AppConfig.getRealName());
            }
        };
    }

    private void showSlideGuide() {
        // The guide appears only while this preference key is missing, so once per install.
        if (!SPUtils.contains(mContext, "key_slide_from_right_order_reports")) {
            try {
                // A ViewStub inflates only once, and this runs at most once per activity because
                // the key is written right after.
                final View rootView = stubGuideSlideFromRight.inflate();
                final RelativeLayout mParent = (RelativeLayout) rootView.findViewById(R.id.guide_root);
                if (mParent != null) {
                    mParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the overlay hides it and removes its click listener.
                            rootView.setVisibility(View.GONE);
                            stubGuideSlideFromRight.setVisibility(View.GONE);
                            mParent.setOnClickListener(null);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is written even when inflating failed, so a failed guide is not tried
            // again.
            SPUtils.put(mContext, "key_slide_from_right_order_reports", true);
        }
    }

    /**
     * The names are sent as the sort value and compared case-insensitively in updateSortIcons.
     */
    enum SortField {
        orderCount,
        totalFee
    }

    /**
     * The names are sent as the order value and matched exactly by the switch in updateSortIcons.
     */
    enum SortOrder {
        asc,
        desc
    }

    /**
     * Filled from the "serialiableOrderQuest" extra in applyIntentDates; stays null when no
     * extra was passed.
     */
    SerializableRequestOrder requestOrder = null;
    //时间格式化方式
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Every field starts null: no date bounds, no sort, no salesman list. loadReport sends these
     * values as they are.
     */
    public class OrderReportFilterCondition {
        private Date startDate;
        private Date endDate;
        private String sort;
        private String order;
        private List<String> saleMans;

        public List<String> getSaleMans() {
            return saleMans;
        }

        public void setSaleMans(List<String> saleMans) {
            this.saleMans = saleMans;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public Date getStartDate() {
            return startDate;
        }

        public void setStartDate(Date startDate) {
            this.startDate = startDate;
        }

        public Date getEndDate() {
            return endDate;
        }

        public void setEndDate(Date endDate) {
            this.endDate = endDate;
        }
    }
}
