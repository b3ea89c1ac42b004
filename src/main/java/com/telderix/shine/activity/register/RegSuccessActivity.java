/*
 * Shows the administrator name, member account and password of a newly created member and sends
 * the user on to the login screen. onCreate binds the views and passes the launching intent to
 * showAccountInfo, which fills the three text views from the extras and keeps the values in
 * fields. Both the login button and the back key call openLoginPage, which forwards the same three
 * values to LoginActivity in a fresh task.
 */
package com.telderix.shine.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.LoginActivity;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.utils.L;

public class RegSuccessActivity extends BaseActivity  {
    @Bind(R.id.tv_d_account)
    TextView mTvDAccount;
    @Bind(R.id.tv_p_account)
    TextView mTvPAccount;
    @Bind(R.id.tv_p_pwd)
    TextView mTvPPwd;
    @Bind(R.id.btn_login)
    Button mBtnLogin;
    //企业名称 & 成员登陆账号 & 成员注册密码
    private String adminName = "";
    private String nickName = "";
    /**
     * Each value stays empty when its extra is missing, and openLoginPage then forwards the empty
     * string.
     */
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reg_success);
        ButterKnife.bind(this);

        showAccountInfo(getIntent());
    }

    /**
     * 获取企业名称 & 成员登陆账号 & 成员注册密码
     *
     * @param intent
     */
    private void showAccountInfo(Intent intent) {
        // The toolbar back button is hidden, so this page can only be left through openLoginPage.
        ImageButton btnLeft = (ImageButton)findViewById(R.id.toolbar_left);
        if (null != btnLeft) {
            btnLeft.setVisibility(View.GONE);
        }

        if (null == intent) {
            Toast.makeText(this, R.string.reg_err_member_new_fail, Toast.LENGTH_SHORT).show();
            L.e("add new member account fail on success page");
            finish();
        }

        if (null != intent) {
            // Each text view is filled only when its extra is present, so a missing extra leaves
            // the layout's own text.
            if (intent.hasExtra(Constant.ADMIN_NAME)) {
                adminName = intent.getStringExtra(Constant.ADMIN_NAME);
                mTvDAccount.setText(getString(R.string.reg_success_admin_account) + "：" + adminName);
            }

            if (intent.hasExtra(Constant.P_NICK_NAME)) {
                nickName = intent.getStringExtra(Constant.P_NICK_NAME);
                mTvPAccount.setText(getString(R.string.reg_success_member_account) + "：" + nickName);
            }

            if (intent.hasExtra(Constant.P_PWD)) {
                password = intent.getStringExtra(Constant.P_PWD);
                mTvPPwd.setText(getString(R.string.reg_success_member_password) + "：" + password);
            }
        }

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLoginPage();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        openLoginPage();
    }

    private void openLoginPage() {
        Intent intent = new Intent();
        intent.putExtra(Constant.ADMIN_NAME, adminName);
        intent.putExtra(Constant.P_NICK_NAME, nickName);
        intent.putExtra(Constant.P_PWD, password);
        // NEW_TASK with CLEAR_TASK removes the registration screens from the back stack, so back
        // from login cannot reopen them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }
}
