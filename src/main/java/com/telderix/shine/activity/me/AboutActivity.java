/*
 * Shows the app's version name, prefixed with "V", in a single text view. The screen has no
 * clickable controls, so onClick does nothing.
 */
package com.telderix.shine.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.utils.AppUtils;

/**
 * 关于：显示当前版本号
 */
public class AboutActivity extends BaseActivity {

    TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mTvVersion.setText("V" + AppUtils.getVersionName(mContext));
    }

    @Override
    public void onClick(View v) {

    }
}
