/*
 * Order home screen with two rows. One starts a new order in SetProductCountActivity, and the
 * other opens the order history in OrderRecordActivity. onCreate inflates the layout and binds the
 * rows so that the @OnClick methods receive their taps.
 */
package com.telderix.shine.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 自定义下单主界面<br>
 * 点击下单，跳转到SetProductCountActivity<br>
 * 点击订单记录，跳转到OrderRecordActivity
 *
 */
public class CustomOrderActivity extends BaseActivity {

    @Bind(R.id.linear_custom_order)
    CommonLeftIconRightButtonRelativeLayout linearCustomOrder;

    @Bind(R.id.linear_order_record)
    CommonLeftIconRightButtonRelativeLayout orderRecord;


    @OnClick(R.id.linear_order_record)
    void gotoOrderRecord(View view) {
        Intent intent = new Intent(CustomOrderActivity.this, OrderRecordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.linear_custom_order)
    void gotoCustomOrder(View view) {
        // Logs the orderStart event through MobclickAgent before the order screen opens.
        MobclickAgent.onEvent(mContext, "orderStart");
        Intent intent = new Intent(CustomOrderActivity.this, SetProductCountActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_order_linear);
        ButterKnife.bind(this);
    }


    @Override
    public void onClick(View v) {

    }
}
