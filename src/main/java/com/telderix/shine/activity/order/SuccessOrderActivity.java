/*
 * Shows an order-success screen that only sets its layout and binds views. It keeps no state, and
 * its click handler does nothing.
 */
package com.telderix.shine.activity.order;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;

public class SuccessOrderActivity extends BaseActivity {


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_product_count);
        ButterKnife.bind(this);
    }
}
