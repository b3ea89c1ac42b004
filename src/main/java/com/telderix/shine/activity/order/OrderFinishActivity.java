/*
 * Shows the screen reached after an order is placed, holding the order ID and phone number passed
 * in by the previous screen. onCreate routes clicks on three views to onClick, which opens the
 * order detail screen, returns to RootActivity, or goes back to the product count screen; the Back
 * key also takes that last path. Both return paths use FLAG_ACTIVITY_CLEAR_TOP and then finish
 * this activity. sendOrderSms builds a text from a string resource and hands it to sendSms, which
 * posts it through a GsonRequest and closes the screen on success.
 */
package com.telderix.shine.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.ContactRequest;
import com.telderix.shine.utils.L;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单完成后的界面
 */
public class OrderFinishActivity extends BaseActivity {
    private String orderTid;// 订单ID
    private String mobile;// 手机号码

    @Bind(R.id.toolbar_title)
    protected TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finish);

        // The toolbar_left, back and detail button ids are registered through setViewClickListener
        // against the decor view, so their clicks arrive in onClick below.
        List<Integer> ids = new ArrayList<>();
        ids.add(R.id.btn_query_order_detail);
        ids.add(R.id.back);
        ids.add(R.id.toolbar_left);

        setViewClickListener(ids, getWindow().getDecorView());

        toolbarTitle.setText(R.string.goods_order_finish);

        // 获取到前一个页面传入当前页面的参数（订单ID、手机号）
        orderTid = getIntent().getStringExtra("orderTid");
        mobile = getIntent().getStringExtra("mobile");
        // Records the third order step as an analytics event each time the screen is created.
        MobclickAgent.onEvent(mContext, "orderstep3");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                backToProductCount();
                break;
            case R.id.btn_query_order_detail:// 查询订单详情
                Intent intent = new Intent(this, OrderDetailActivity.class);
                // getStringExtra gives null when the previous screen passed no orderTid, and that
                // null is forwarded unchanged.
                intent.putExtra("orderTid", orderTid);
                startActivity(intent);
                break;
            case R.id.back:// 直接返回下单开始页面
                Intent intentStart = new Intent();
                // CLEAR_TOP removes the activities above an existing RootActivity in the task,
                // this one included, so the user is not left with the order screens stacked behind
                // the start page.
                intentStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentStart.setClass(this, RootActivity.class);
                startActivity(intentStart);
                finish();
                break;
        }
    }

    private void sendOrderSms() {
        String tellCustomerOrder = getString(R.string.tell_customer_order);
        // The resource string is a format pattern filled with the order ID first and the company
        // name second.
        String message = String.format(tellCustomerOrder, orderTid, AppConfig.getCompanyName());
        sendSms(mobile, message);
    }

    /**
     * Only Back is consumed here; other keys go on as usual. Back does not return to the
     * previous screen; it jumps to the product count screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToProductCount();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backToProductCount() {
        Intent intentStart = new Intent();
        intentStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentStart.setClass(this, SetProductCountActivity.class);
        startActivity(intentStart);
        finish();
    }

    /**
     * 发送短信
     */
    private void sendSms(String mobile, String message) {
        ContactRequest request = new ContactRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setMessage(message);
        request.setMobile(mobile);

        GsonRequest<BaseResponse> gsonSms = new GsonRequest<>("http://api.shop.example/api/user/sms/send", request, BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissLoadingDialog();
                // A positive status counts as success and closes this screen; any other status
                // shows the server's message and keeps the screen open.
                if (response.getStatus() > 0) {
                    finish();
                } else {
                    showSnackMsg(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showSnackMsg(error.getMessage());
                dismissLoadingDialog();
                L.e(error.toString());
            }
        });
        // The request is queued before the loading dialog appears; both the success and error
        // callbacks dismiss the dialog.
        startRequest(gsonSms);
        showLoadingDialog();
    }
}
