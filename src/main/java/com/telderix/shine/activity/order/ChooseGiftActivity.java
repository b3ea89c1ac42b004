/*
 * A plain Activity, not a BaseActivity, that only inflates the confirm-net-dialog layout and binds
 * it; it binds no fields.
 */
package com.telderix.shine.activity.order;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.telderix.shine.R;

public class ChooseGiftActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_net_dialog);
        ButterKnife.bind(this);
    }

}
