/*
 * Lists the current user's receipt addresses and returns the chosen one to the caller. An address
 * can be tapped in the list or created in AddNewAddressActivity. The list reloads on every resume
 * and on pull-to-refresh. loadReceipts builds the list request, scoped to a point user when one
 * was passed in, and sends it under a loading dialog. handleReceiptList or the error listener then
 * clears the in-flight flag and dismisses the dialog. The adapter holds the same receipts list
 * instance, so updates clear and refill that list and then call notifyDataSetChanged.
 */
package com.telderix.shine.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.CustomOrder;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.UserReceipt;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.ReceiptListRequest;
import com.telderix.shine.request.ReceiptListResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表Activity
 */
public class ReceiptAddressActivity extends BaseActivity {
    @Bind(R.id.no_goods)
    TextView noGoods;
    @Bind(R.id.listView_adress)
    ListView listViewAdress;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.add_adress)
    Button addAdress;
    /**
     * initViews hands this exact instance to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private List<UserReceipt> receipts = new ArrayList<>();
    private CommonAdapter adapter;
    private PointUser pointUser;  //需要它的用户id
    /**
     * Guards loadReceipts so onResume and pull-to-refresh cannot start overlapping list
     * requests. It is cleared on both success and error.
     */
    private boolean requesting=false;

    /**
     * Only forwarded to AddNewAddressActivity. It is null when the launching intent has no
     * serialGoodOrder extra.
     */
    private CustomOrder customOrder;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_receipt);
        ButterKnife.bind(this);
        // The point user is read only when the extra is present, but loadReceipts reads its
        // user id on every request.
        if (getIntent().hasExtra("serialPointUser")) {
            pointUser = (PointUser) getIntent().getExtras().getSerializable("serialPointUser");
        }
        customOrder = (CustomOrder) getIntent().getSerializableExtra("serialGoodOrder");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again each time the screen returns to the
        // foreground.
        loadReceipts();
    }

    @OnClick(R.id.add_adress)
    void  addAdress( View v ){
        Intent intent = new Intent(this,AddNewAddressActivity.class);
        intent.putExtra("serialGoodOrder", customOrder);
        // onActivityResult checks only the result code, not this request code.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result closes this screen. The data is passed up only when it carries
        // serialUserReceipt; otherwise no result is set here. Because data is dereferenced, an OK
        // result must come with a non-null intent.
        if (resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("serialUserReceipt")){
                setResult(Activity.RESULT_OK,data);
            }
            finish();
        }
    }

    private void initViews() {
        adapter = getAdapter(receipts);
        listViewAdress.setAdapter(adapter);
        listViewAdress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reusing the launching intent sends its original extras, such as serialGoodOrder,
                // back alongside the chosen receipt.
                Intent intent = getIntent();
                // The position indexes receipts directly, which holds because the adapter displays
                // this same list.
                intent.putExtra("serialUserReceipt", (Serializable) receipts.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadReceipts();
                // The swipe spinner stops at once; progress is shown by the loading dialog that
                // loadReceipts opens instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     *  请求收货地址列表
     */
    private void loadReceipts( ) {
        // A call made while a request is in flight is dropped, not queued, so a refresh during
        // loading does nothing.
        if( !requesting ){
            requesting=true;
            ReceiptListRequest request = new ReceiptListRequest();
            request.setUserId(AppConfig.getUserId());
            request.setAdminId(AppConfig.getAdminId());
            /**
             * 查看指定客户的收货地址。
             */
            if (pointUser != null) {
                request.setPointUserId(pointUser.getUserId());
            }
            // Hidden before each request; handleReceiptList shows it again only when the server
            // returns no addresses.
            noGoods.setVisibility(View.GONE);
            GsonRequest goodsRequest = new GsonRequest<ReceiptListResponse>(
                    "http://api.example/api/receipt/list",
                    request,
                    ReceiptListResponse.class,
                    new Response.Listener<ReceiptListResponse>() {
                        @Override
                        public void onResponse(ReceiptListResponse response) {
                            handleReceiptList(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requesting=false;
                            dismissLoadingDialog();
                            showSnackMsg(R.string.net_work_connect_error);
                        }
                    });
            startRequest(goodsRequest);
            // If the request fails, the error listener dismisses this dialog and shows a network
            // error.
            showLoadingDialog();
        }
    }

    /**
     * 处理收货地址列表响应
     */
    private void handleReceiptList(ReceiptListResponse response) {
        dismissLoadingDialog();
        requesting=false;
        // Only a positive status counts as success. Otherwise the server message is shown and the
        // rows already on screen stay unchanged.
        if (response.getStatus() > 0) {
            L.v("ReceiptListResponse " + response.getData());
            // A null or empty list clears the previous rows and reveals the empty notice.
            if (response.getData() != null && response.getData().size() > 0) {
                receipts.clear();
                receipts.addAll(response.getData());
                adapter.notifyDataSetChanged();
            } else {
                receipts.clear();
                adapter.notifyDataSetChanged();
                noGoods.setVisibility(View.VISIBLE);
            }
        }
        else {
            showSnackMsg(response.getMessage());
        }
    }

    /**
     * Builds an adapter over the given list, inflating adapter_adress_list for each row. convert
     * delegates every row to bindReceipt.
     */
    public CommonAdapter<UserReceipt> getAdapter(List<UserReceipt> datas) {
        return new CommonAdapter<UserReceipt>(this, datas, R.layout.adapter_adress_list) {
            @Override
            public void convert(ViewHolder viewHolder, UserReceipt userReceipt, int position) {
                bindReceipt(viewHolder, userReceipt, position);
            }

            public void bindReceipt(ViewHolder viewHolder, UserReceipt userReceipt, int position) {
                viewHolder.setText(R.id.tv_name, userReceipt.getReceiptUserName());
                viewHolder.setText(R.id.tv_phone, userReceipt.getMobilePhone());  //电话
                // Each region value contributes only its text after the first dash: province
                // "a-b", city "c" and area "d-e" give "bce" followed by the detail address.
                viewHolder.setText(R.id.tv_adress,
                        takeAfterDash(userReceipt.getProvince())+
                                takeAfterDash(userReceipt.getCity())+
                                takeAfterDash(userReceipt.getArea())+
                                userReceipt.getDetailAddress());  //地址
                // The default flag is compared as the string "1", and putting the literal first
                // keeps a null flag on the non-default icon.
                if ("1".equals(userReceipt.getDefaultReceipt())) {
                    viewHolder.setTextDrawLeft(R.id.tv_default, getResources().getDrawable(R.drawable.adress_default));
                } else {
                    viewHolder.setTextDrawLeft(R.id.tv_default, getResources().getDrawable(R.drawable.adress_no_default));
                }
            }
        };
    }


    /**
     * Returns the text before the first dash, so "a-b-c" gives "a". A value without a dash comes
     * back unchanged, and a value that StrUtils.isNull flags becomes "".
     */
    private String takeBeforeDash(String value) {
        if (StrUtils.isNull(value)) {
            value = "";
        } else if (value.contains("-")){
            value = value.split("-")[0];
        }
        return value;
    }
    /**
     * Returns only the second dash-separated segment, so "a-b-c" gives "b" and the rest is
     * dropped. A value without a dash comes back unchanged, and a value that StrUtils.isNull flags
     * becomes "".
     */
    private String takeAfterDash(String value) {
        if (StrUtils.isNull(value)) {
            value = "";
        } else if (value.contains("-")){
            value = value.split("-")[1];
        }
        return value;
    }
}
