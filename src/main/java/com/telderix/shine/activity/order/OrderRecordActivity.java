/*
 * Shows a paged list of trade orders for the query passed in through the intent, fetched from the
 * order list endpoint twenty at a time. onCreate builds one TradeOrderInfoRequest from the
 * serialized query and the stored account ids, then loadOrders fetches page 0. Scrolling to the
 * footer fetches the next page, and pull-to-refresh restarts from page 0 and replaces the rows.
 * The loading and reachedEnd flags are shared by the scroll listener, the refresh listener and the
 * response callbacks; they keep one order request in flight at a time and stop paging after an
 * empty page. An anonymous CommonAdapter fills each row, and taps open the detail, report or query
 * screens.
 */
package com.telderix.shine.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.TradeOrder;
import com.telderix.shine.entity.SerializableRequestOrder;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseRequest;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.TradeOrderInfoRequest;
import com.telderix.shine.request.TradeOrderInfoResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询历史订单页面
 */
public class OrderRecordActivity extends BaseActivity {

    //虚拟条目
    private View footerView;
    //订单adapter
    private CommonAdapter adapter;
    /**
     * Backing list handed to the adapter; loadOrders appends to it or clears it and then notifies
     * the adapter.
     */
    private ArrayList<TradeOrder> orders;
    //加载标记，已经到底,防止多次加载
    private boolean loading = false;
    /**
     * Set when a successful response carries an empty page. loadOrders then returns at once until
     * initRefreshData clears it.
     */
    private boolean reachedEnd = false;
    /**
     * Next page to request, counted from 0. loadOrders advances it when a request succeeds.
     */
    private int page = 0;
    /**
     * Position of the last visible row, footer included; onScroll writes it and
     * onScrollStateChanged reads it.
     */
    private int lastVisibleIndex = 0;
    /**
     * Sent as the request size, so each page asks for at most this many orders.
     */
    private final int pageSize = 20;
    @Bind(R.id.listView_product)
    ListView listViewProduct;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;//下拉刷新控件
    /**
     * Built once in onCreate and reused for every page, with only its page number changing. report
     * and the adapter also read its point user list and device type.
     */
    private TradeOrderInfoRequest request;
    private TextView emptyText;

    /**
     * Passes the report screen the first point user id of the current query. It also passes the
     * query and point user objects this activity was started with, each only when present.
     */
    @OnClick(R.id.btn_query_report)
    void report(View v) {
        Intent intent = new Intent(this, OrderReportActivity.class);
        if (null != request.getPointUserIdList() && !request.getPointUserIdList().isEmpty()) {
            intent.putExtra("pointId", request.getPointUserIdList().get(0));
        }

        // Reads the extras again from this activity's own intent, so the report gets the query
        // exactly as it was passed in.
        SerializableRequestOrder order = (SerializableRequestOrder) getIntent().getSerializableExtra("serialiableOrderQuest");
        if (null != order) {
            intent.putExtra("serialiableOrderQuest", order);
        }

        PointUser pointUser = (PointUser) getIntent().getSerializableExtra("serialPointUser");
        if (null != pointUser) {
            intent.putExtra("serialPointUser", pointUser);
        }

        startActivity(intent);
    }

    @OnClick(R.id.toolbar_image_right)
    void onSearch(View v) {
        // No extras are passed to the query screen.
        Intent intent = new Intent(this, OrderQueryActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record);
        // orders must exist before initViews, because the adapter is created over this same list.
        orders = new ArrayList<>();
        initViews();
        // Without the serialized query, tid, the point user list, the dates and the device type
        // are not set; only the account fields and the size are set.
        SerializableRequestOrder ser = (SerializableRequestOrder) getIntent().getSerializableExtra("serialiableOrderQuest");
        request = new TradeOrderInfoRequest();
        if (null != ser) {
            request.setTid(ser.getTid());
            // An empty point user list is not copied, so the request's own list is left as it was.
            if (null != ser.getPointUserIdList() && ser.getPointUserIdList().size() > 0) {
                request.setPointUserIdList(ser.getPointUserIdList());
            }
            request.setStartDate(ser.getStartDate());
            request.setEndDate(ser.getEndDate());
            request.setDeviceType(ser.getDeviceType());
            L.v("seri date" + request.getStartDate());
        }
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        request.setSize(pageSize);
        // page is still 0 here, so the first page is fetched. The image server address is
        // requested alongside, but only if it is not already known.
        loadOrders(page, false);
        loadImageServerUrl();
    }

    private void initViews() {

        adapter = getAdapter(orders);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.listview_footer, null);
        // The footer is added with isSelectable false, so it produces no item clicks. It is added
        // before setAdapter, which older platform versions require.
        listViewProduct.addFooterView(footerView, null, false);
        listViewProduct.setAdapter(adapter);
        listViewProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                Intent intent = new Intent(OrderRecordActivity.this, OrderDetailActivity.class);
                // When the order has no object here, the detail screen opens without a tid extra.
                TradeOrder order = (TradeOrder) adapter.getItem(arg2);
                if (null != order) {
                    intent.putExtra("orderTid", order.getTid());
                }
                startActivity(intent);
            }
        });

        listViewProduct.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 20 rows, itemsLastIndex is 19 and lastIndex is 20, the footer's position.
                // The next page is requested when scrolling stops with row 20 as the last visible
                // one.
                int itemsLastIndex = adapter.getCount() - 1; //数据集最后一项的索引
                int lastIndex = itemsLastIndex + 1; //加上底部的footerView
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == lastIndex) {
                    // Passes the field page, which already points at the next page not yet
                    // fetched. loadOrders ignores the call while loading or after the end.
                    loadOrders(page, false);
                }
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, a first visible item of 12 with 9 visible gives 20.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull made while a request runs is dropped, not queued. The spinner is hidden
                // at once in both branches, and progress shows in the footer and the loading
                // dialog instead.
                if (loading) {
                    L.d("ignore manually update!");
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    initRefreshData();
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });


    }

    /**
     * @param list 参数填orders 之类的那个,类型是引用类型
     * @return 订单列表的adapter
     */
    public CommonAdapter<TradeOrder> getAdapter(List<TradeOrder> list) {


        // Each row's object is cast to TradeOrder and passed to fillOrder along with its view
        // holder.
        return new CommonAdapter(OrderRecordActivity.this,
                list, R.layout.adapter_order_history_record) {
            @Override
            public void convert(ViewHolder helper, Object tr, int position) {
                fillOrder(helper, (TradeOrder) tr, position);
            }

            public void fillOrder(ViewHolder helper, TradeOrder order, int position) {

                // A missing company name is written back onto the order through its setter, as the
                // nick name plus a default suffix.
                if (StrUtils.isNull(order.getBuyCompanyName())) {
                    order.setBuyCompanyName(order.getBuyNickName() + getString(R.string.default_point_name));
                }

                helper.setText(R.id.tv_shop_name, getString(R.string.order_shop_name) + order.getBuyCompanyName());

                helper.setText(R.id.tv_shop_id, order.getBuyUsercode());

                helper.setText(R.id.tv_order_id, order.getTid());

                // The order's own device type is used first, then the query's. With neither,
                // tv_device_type is not set here.
                if (StrUtils.isNotNull(order.getDeviceType())) {
                    helper.setText(R.id.tv_device_type, ViewUtils.getDeviceType(mContext, order.getDeviceType()));
                } else {
                    if (StrUtils.isNotNull(request.getDeviceType())) {
                        helper.setText(R.id.tv_device_type, ViewUtils.getDeviceType(mContext, request.getDeviceType()));
                    }
                }

                helper.setText(R.id.tv_order_time, String.format(getString(R.string.order_date), order.getCTimeStr()));

                helper.setText(R.id.tv_order_amount, String.format(getString(R.string.order_amount), order.getTotalTradeCash()));

                //设置付款状态
                switch (order.getPayStatus()) {
                    // Codes 1 to 4 all use the order_payed icon and differ only in text. Any
                    // unlisted code shows the same text and icon as 0.
                    case 0://未付款
                        helper.setText(R.id.text_pay_state, R.string.unpay);
                        helper.setTextDrawLeft(R.id.text_pay_state,
                                getResources().getDrawable(
                                        R.drawable.order_unpay));
                        break;

                    case 1://已经付款
                        helper.setText(R.id.text_pay_state, R.string.payed);
                        helper.setTextDrawLeft(R.id.text_pay_state,
                                getResources().getDrawable(
                                        R.drawable.order_payed));
                        break;

                    case 2://已退款
                        helper.setText(R.id.text_pay_state, R.string.returned);
                        helper.setTextDrawLeft(R.id.text_pay_state,
                                getResources().getDrawable(
                                        R.drawable.order_payed));
                        break;

                    case 3://部分付款
                        helper.setText(R.id.text_pay_state, R.string.part_pay);
                        helper.setTextDrawLeft(R.id.text_pay_state,
                                getResources().getDrawable(
                                        R.drawable.order_payed));
                        break;

                    case 4://部分退款
                        helper.setText(R.id.text_pay_state, R.string.part_retrun);
                        helper.setTextDrawLeft(R.id.text_pay_state,
                                getResources().getDrawable(
                                        R.drawable.order_payed));
                        break;
                    default://未付款
                        helper.setText(R.id.text_pay_state, R.string.unpay);
                        helper.setTextDrawLeft(R.id.text_pay_state,
                                getResources().getDrawable(
                                        R.drawable.order_unpay));
                        break;
                }
                //设置传送状态
                switch (order.getDeliverStatus()) {
                    // Only 0 uses order_unsend. Any code other than 0, 1 or 2, negative codes
                    // included, shows the partial-delivery text.
                    case 0://未发货
                        helper.setText(R.id.text_trans_state, R.string.undeliver);
                        helper.setTextDrawLeft(R.id.text_trans_state,
                                getResources().getDrawable(
                                        R.drawable.order_unsend));
                        break;

                    case 1://配送中
                        helper.setText(R.id.text_trans_state, R.string.delivering);
                        helper.setTextDrawLeft(R.id.text_trans_state,
                                getResources().getDrawable(
                                        R.drawable.order_sended));
                        break;

                    case 2://已送达
                        helper.setText(R.id.text_trans_state, R.string.delivered);
                        helper.setTextDrawLeft(R.id.text_trans_state,
                                getResources().getDrawable(
                                        R.drawable.order_sended));
                        break;

                    default://部分配送
                        helper.setText(R.id.text_trans_state, R.string.part_send);
                        helper.setTextDrawLeft(R.id.text_trans_state,
                                getResources().getDrawable(
                                        R.drawable.order_sended));
                        break;
                }

                //完成状态
                switch (order.getCompleteStatus()) {
                    // Any code other than 1 or 2 shows the same in-progress text and icon as 0.
                    case 0: //完成中
                        helper.setText(R.id.text_product_state, R.string.compeling);
                        helper.setTextDrawLeft(R.id.text_product_state,
                                getResources().getDrawable(
                                        R.drawable.order_running));
                        break;

                    case 1: //已完成
                        helper.setText(R.id.text_product_state, R.string.compeled);
                        helper.setTextDrawLeft(R.id.text_product_state,
                                getResources().getDrawable(
                                        R.drawable.order_finish));
                        break;

                    case 2: //已终止
                        helper.setText(R.id.text_product_state, R.string.uncompele);
                        helper.setTextDrawLeft(R.id.text_product_state,
                                getResources().getDrawable(
                                        R.drawable.order_destory));
                        break;
                    default://完成中
                        helper.setText(R.id.text_product_state, R.string.compeling);
                        helper.setTextDrawLeft(R.id.text_product_state,
                                getResources().getDrawable(
                                        R.drawable.order_running));
                        break;
                }
            }


        };

    }

    /**
     * Resets paging and the end flag, then asks for page 0 with isRefresh true. orders is cleared
     * only when that page arrives with content; if it arrives empty, the old rows stay and
     * reachedEnd is set again.
     */
    public void initRefreshData() {
        page = 0;
        reachedEnd = false;
        loadOrders(page, true);
    }

    private void loadImageServerUrl() {
        // Runs only when StrUtils.isNotNull reports no IMAGE_URL. A positive status with data
        // stores the address both in the static field and through setImageUrl; errors are ignored,
        // so a later call asks again.
        if (!StrUtils.isNotNull(AppConfig.IMAGE_URL)) {
            BaseRequest nullRequest = new BaseRequest();
            nullRequest.setAdminId(AppConfig.getAdminId());
            nullRequest.setUserId(AppConfig.getUserId());
            // This local shadows the request field; only the admin and user ids are sent.
            GsonRequest<BaseResponse> request = new GsonRequest<>("https://api.shop.example/api/upload/imgServer", nullRequest,
                    BaseResponse.class,
                    new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse response) {
                            if (response.getStatus() > 0) {
                                if (response.getData() != null) {
                                    AppConfig.IMAGE_URL = response.getData().toString();
                                    AppConfig.setImageUrl(response.getData().toString());
                                }
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });
            startRequest(request);
        }

    }


    /**
     * Requests one page. The page parameter shadows the field, which is advanced when the request
     * succeeds. Nothing is sent while a request is in flight or after the end was reached.
     */
    private void loadOrders(int page, final boolean isRefresh) {

        if (reachedEnd || loading) {
            return;
        }
        // Set before sending and cleared in both callbacks, this flag is what stops the scroll and
        // refresh listeners from sending a second request.
        loading = true;
        // Undoes any earlier not-found state so the list and the footer's loading text are
        // visible.
        listViewProduct.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_not_found).setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.footer_progressBar).setVisibility(View.VISIBLE);
        ((TextView) footerView.findViewById(R.id.footer_button)).setText(R.string.loading);
        // The shared request object is changed in place, so the page sent is the argument, not the
        // field.
        request.setPage(page);
        GsonRequest<TradeOrderInfoResponse> gsonRequest = new GsonRequest<>("https://api.shop.example/api/order/buyer/list", request, TradeOrderInfoResponse.class,
                new Response.Listener<TradeOrderInfoResponse>() {
                    @Override
                    public void onResponse(TradeOrderInfoResponse response) {
                        dismissLoadingDialog();
                        footerView.setVisibility(View.GONE);
                        loading = false;
                        // Any positive status advances the page, even when the page comes back
                        // empty. For example, after pages 0 and 1 succeed, page is 2.
                        if (response.getStatus() > 0) {
                            OrderRecordActivity.this.page++;


                            if (response.getData() != null) {
                                findViewById(R.id.btn_query_report).setVisibility(View.VISIBLE);

                                // A null or empty content list marks the end; the footer stays
                                // hidden and no rows are cleared.
                                if (response.getData().getContent() == null || response.getData().getContent().size() == 0) {
                                    reachedEnd = true;
                                } else {
                                    // A refresh clears the old rows only once new content has
                                    // arrived, so the list is not blank while waiting.
                                    if (isRefresh) {
                                        orders.clear();
                                    }
                                    orders.addAll(response.getData().getContent());
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // With no data object and no rows loaded yet, the list and the
                                // report button are hidden and the not-found text is shown. With
                                // rows already loaded, nothing changes.
                                if (orders.size() == 0) {
                                    listViewProduct.setVisibility(View.GONE);
                                    footerView.setVisibility(View.GONE);
                                    ((TextView) footerView.findViewById(R.id.footer_button)).setText(R.string.no_data);
                                    findViewById(R.id.btn_query_report).setVisibility(View.GONE);
                                    findViewById(R.id.tv_not_found).setVisibility(View.VISIBLE);
                                }
                            }

                        } else if (response.getStatus() == -2) {

                            // Status -2 shows the auth failure message and logs out through the
                            // application.
                            Toast.makeText(OrderRecordActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                        } else {
                            // Other non-positive statuses show the server message and leave page
                            // unchanged, so the same page is asked for next time.
                            showSnackMsg(response.getMessage());
                            if (orders.size() == 0) {
                                footerView.setVisibility(View.VISIBLE);
                                ((TextView) footerView.findViewById(R.id.footer_button)).setText(R.string.down_refresh);
                                findViewById(R.id.btn_query_report).setVisibility(View.GONE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors leave page unchanged, so reaching the footer again retries the
                // same page. The progress bar is hidden either way, and the footer text depends on
                // whether any rows are loaded.
                showSnackMsg(R.string.net_work_connect_error);
                dismissLoadingDialog();
                loading = false;
                L.e(error.toString());
                footerView.setVisibility(View.VISIBLE);
                if (orders.size() == 0) {
                    ((TextView) footerView.findViewById(R.id.footer_button)).setText(R.string.down_refresh);
                    footerView.findViewById(R.id.footer_progressBar).setVisibility(View.GONE);
                } else {
                    ((TextView) footerView.findViewById(R.id.footer_button)).setText(R.string.no_data);
                    footerView.findViewById(R.id.footer_progressBar).setVisibility(View.GONE);
                }
            }
        });
        startRequest(gsonRequest);
        // Shown after the request is queued; both callbacks dismiss it.
        showLoadingDialog();
    }
}
