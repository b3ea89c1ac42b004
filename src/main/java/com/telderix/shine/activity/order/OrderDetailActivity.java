/*
 * Shows one order's line items and totals, fetched from the server using the tid passed in the
 * orderTid extra. onCreate reads the tid, initViews sets up the list with its footer and an
 * adapter over itemOrders, and loadOrderDetail sends the query under a loading dialog. The
 * response fills itemOrders, the footer amounts, the remark, the device type and the buyer code.
 * Failures show a snackbar or a no-order message, and status -2 logs out. The toolbar image opens
 * the buyer point's details only after buyUserCode has come back.
 */
package com.telderix.shine.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.telderix.shine.activity.point.PointNormalInfoActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.ItemOrder;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.TradeOrderDetailResponse;
import com.telderix.shine.request.TradeOrderInfoRequest;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.utils.ViewUtils;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity {
    //绑定控件

    //订单号
    @Bind(R.id.text_order_title_no)
    TextView textNo;
    //网点详情按钮
    @Bind(R.id.toolbar_image_right)
    ImageView imageRight;

    @Bind(R.id.listview_order_detail)
    ListView listViewOrderDetail;
    /**
     * Footer inflated in initViews and filled with the order totals in the response listener.
     */
    private View footerView;

    //适配器
    private CommonAdapter adapter;
    /**
     * Backs the adapter; it starts empty and gets items only from a successful response.
     */
    private ArrayList<ItemOrder> itemOrders;

    @Bind(R.id.tv_device_type)
    TextView tvDeviceType;

    //非绑定控件

    // 跳转传递
    private String tid;

    private String extraCode;

    private String buyUserCode;


    @OnClick(R.id.toolbar_image_right)
    void onRightClick(View view) {
        // Guards against taps that arrive before the detail request has returned a buyer code.
        if (StrUtils.isNotNull(buyUserCode)) {
            Intent intent = new Intent(this, PointNormalInfoActivity.class);
            // With CLEAR_TOP, an existing PointNormalInfoActivity in the task is brought forward
            // and the activities above it are removed, instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("pointId", buyUserCode);
            startActivity(intent);
        }
    }

    /**
     * 点击
     */
    @Override
    public void onClick(View view) {
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		//页面初始化
		tid = getIntent().getStringExtra("orderTid");

        // initViews must come before loadOrderDetail, because the response listener writes into
        // the itemOrders, adapter and footerView that initViews creates.
        initViews();

        // 读取订单项
        loadOrderDetail();
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        imageRight.setImageResource(R.drawable.point_detail);

        // 首先将订单号添加到头布局中
        textNo.setText(tid);
        // 集合初始化
        itemOrders = new ArrayList<ItemOrder>();
        footerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_order_detail, null);
        // The footer is added before setAdapter, which older Android versions require for header
        // and footer views.
        listViewOrderDetail.addFooterView(footerView);
        // 适配器初始化
        adapter = getAdapter(itemOrders);
        listViewOrderDetail.setAdapter(adapter);
    }

    /**
     * 返回适配器
     *
     * @param itemOrders 订单项列表
     * @return 订单项适配器
     */
    public CommonAdapter<ItemOrder> getAdapter(ArrayList<ItemOrder> itemOrders) {
        // Each row inflates adapter_order_detail and is filled by convert, which passes straight
        // to fillItem.
        CommonAdapter<ItemOrder> commonAdapter = new CommonAdapter<ItemOrder>(OrderDetailActivity.this, itemOrders, R.layout.adapter_order_detail)
        {

            @Override
            public void convert(ViewHolder viewHolder, ItemOrder itemOrder, int position) {
                fillItem(viewHolder, itemOrder, position);
            }

            public void fillItem(ViewHolder helper, ItemOrder itemOrder, int position) {
                // 名称
                helper.setText(R.id.tv_product_name, itemOrder.getItemName());
                // 时间
                helper.setText(R.id.tv_order_time, itemOrder.getCtime());
                // 数量
                helper.setText(R.id.tv_product_acount, String.format(getString(R.string.order_number), itemOrder.getItemNumber()));
                // 单价
                helper.setText(R.id.tv_product_cost, String.format(getString(R.string.order_cost), itemOrder.getInitItemPrice()));
                // 优惠
                helper.setText(R.id.tv_product_discount, String.format(getString(R.string.discount_cost), itemOrder.getPreAmount()));
                // 小计
                if (itemOrder.getTotalCash() != null) {
                    // The subtotal is formatted to two decimals before it goes into the template,
                    // so 12.5 becomes 12.50; a null total leaves the row's text as it was.
                    helper.setText(R.id.tv_all_amount, String.format(getString(R.string.all_amount_cost), String.format("%.2f", itemOrder.getTotalCash())));
                }

                if (StrUtils.isNotNull(itemOrder.getPicUrl())) {
                    // The image address is the configured image base, a slash, then the item's
                    // relative picture path.
                    helper.setImageBackground(R.id.image_logo, AppConfig.getImageUrl() + "/" + itemOrder.getPicUrl());
                }
            }
        };
        return commonAdapter;
    }

	/**
	 * 请求订单详情，失败时给出提示
	 */
	private void loadOrderDetail() {

        // 通过orderTid请求订单数据
        TradeOrderInfoRequest orderInfoRequest = new TradeOrderInfoRequest();
        // The query carries the admin id, the user id and the order tid.
        orderInfoRequest.setAdminId(AppConfig.getAdminId());
        orderInfoRequest.setUserId(AppConfig.getUserId());
        orderInfoRequest.setTid(tid);

        // Hides any earlier no-order message before the new request.
        findViewById(R.id.tv_no_order).setVisibility(View.GONE);

        startRequest(new GsonRequest<>("https://eposapi.example/api/order/buyer/query", orderInfoRequest, TradeOrderDetailResponse.class,
                new Response.Listener<TradeOrderDetailResponse>() {
                    @Override
                    public void onResponse(TradeOrderDetailResponse response) {
                        dismissLoadingDialog();

                        // A positive status means success. Data then drives the list and the
                        // footer, while null data shows the server message and, if nothing is
                        // listed yet, the no-order text.
                        if (response.getStatus() > 0) {
                            if (response.getData() != null) {
                                if (response.getData().getItemOrderSet() != null && response.getData().getItemOrderSet().size() >= 0) {
                                    // Items are appended to the list the adapter was built with,
                                    // not swapped in, and notifyDataSetChanged redraws the list.
                                    itemOrders.addAll(new ArrayList<>(response.getData().getItemOrderSet()));
                                    adapter.notifyDataSetChanged();

                                    // 所求价格转化为小数
                                    // 总价格
                                    if (response.getData().getTotalTradeCash() != null) {
                                        ((TextView) footerView.findViewById(R.id.text_order_all_amout)).setText(String.format(getString(R.string.order_all_amount), String.format("%.2f", response.getData().getTotalTradeCash())));
                                    } else {
                                        ((TextView) footerView.findViewById(R.id.text_order_all_amout)).setText(String.format(getString(R.string.order_all_amount), "0.00"));
                                    }
                                    // Like the total above and the logistics fee below, the offset
                                    // is shown to two decimals, or as 0.00 when absent; 3 shows as
                                    // 3.00.
                                    if (response.getData().getOffsetMoney() != null) {
                                        ((TextView) footerView.findViewById(R.id.tv_user_offset)).setText(String.format(getString(R.string.user_offset), String.format("%.2f", response.getData().getOffsetMoney())));
                                    } else {
                                        ((TextView) footerView.findViewById(R.id.tv_user_offset)).setText(String.format(getString(R.string.user_offset), "0.00"));
                                    }
                                    // 物流费
                                    if (response.getData().getLogisticsFee() != null) {
                                        ((TextView) footerView.findViewById(R.id.tv_logistic_fee)).setText(String.format(getString(R.string.logistic_fee), String.format("%.2f", response.getData().getLogisticsFee())));
                                    } else {
                                        ((TextView) footerView.findViewById(R.id.tv_logistic_fee)).setText(String.format(getString(R.string.logistic_fee), "0.00"));
                                    }


                                    // The tip line is made visible only once items have loaded.
                                    footerView.findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
                                    //留言
                                    if (StrUtils.isNotNull(response.getData().getTmark())) {
                                        ((TextView) footerView.findViewById(R.id.tv_mark)).setText(response.getData().getTmark());
                                    } else {
                                        ((TextView) footerView.findViewById(R.id.tv_mark)).setText(R.string.nothing);
                                    }

                                    if (StrUtils.isNotNull(response.getData().getDeviceType())) {
                                        // ViewUtils maps the raw device type to display text; an
                                        // empty type leaves the field as laid out.
                                        tvDeviceType.setText(ViewUtils.getDeviceType(mContext, response.getData().getDeviceType()));
                                    }
                                }

                                // The bargain price is shown as returned, without two-decimal
                                // formatting. When it is absent its text is cleared, but its
                                // visibility is left as it was.
                                if(response.getData().getBargainPrice() != null) {
                                    footerView.findViewById(R.id.tv_bargain_price).setVisibility(View.VISIBLE);
                                    ((TextView) footerView.findViewById(R.id.tv_bargain_price)).setText(String.format(getString(R.string.bargain_cost), response.getData().getBargainPrice()));
                                } else {
                                    ((TextView) footerView.findViewById(R.id.tv_bargain_price)).setText("");
                                }
                                // Stored for onRightClick, which does nothing until this is set.
                                buyUserCode = response.getData().getBuyUsercode();
                            } else {
                                //显示snackBar
                                if (StrUtils.isNotNull(response.getMessage())) {
                                    showSnackMsg(response.getMessage());
                                }
                                // The no-order text appears only if no items were loaded before,
                                // so an earlier list stays on screen.
                                if (itemOrders.size() == 0) {
                                    //无数据，显示无数据提示
                                    findViewById(R.id.tv_no_order).setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.tv_no_order)).setText(R.string.no_order_info);
                                }
                            }
                        } else {
                            // 认证失败，退出登录
                            if(response.getStatus() == -2) {
                                // Status -2 shows the auth failure toast and logs out through the
                                // application.
                                Toast.makeText(OrderDetailActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                                CustomApplication.getInstance().logout();
                            } else if (StrUtils.isNotNull(response.getMessage())) {
                                // Any other failing status with a message hides the order number
                                // and shows the message in the no-order text; with no message,
                                // nothing is shown.
                                findViewById(R.id.text_order_title_no).setVisibility(View.GONE);
                                findViewById(R.id.tv_no_order).setVisibility(View.VISIBLE);
                                //无数据
                                ((TextView) (findViewById(R.id.tv_no_order))).setText(response.getMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request errors only show a generic snackbar and log the error; the list
                        // keeps what it had.
                        showSnackMsg(getString(R.string.requestError));
                        dismissLoadingDialog();
                        L.e(error.toString());
                    }
                }));
        // Shown after the request is handed off; whichever listener fires dismisses it.
        showLoadingDialog();
	}
}
