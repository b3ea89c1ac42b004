package com.telderix.shine.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.utils.AppUtils;

/**
 * 关于：显示当前版本号
 */
public class AboutActivity extends BaseActivity {

    @Bind(R.id.tv_version)
    TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mTvVersion.setText("V" + AppUtils.getVersionName(mContext));
    }

    @Override
    public void onClick(View v) {

    }
}
