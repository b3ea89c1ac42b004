/*
 * Shows the signed-in user's name, department, role and company. onCreate binds the four text
 * views and loadUserInfo fills them once from the JSON string stored under Constant.USER_OBJ,
 * parsed with Gson into EmployeeUserInfo.
 */
package com.telderix.shine.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.bean.EmployeeUserInfo;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.utils.SPUtils;

/**
 * 个人资料：登录时保存的用户信息（姓名、部门、角色、公司）
 */
public class MeSelfProfileActivity extends BaseActivity {

    TextView mTvName;
    TextView mTvDepartment;
    TextView mTvRole;
    TextView mTvCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_self_profile);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvDepartment = (TextView) findViewById(R.id.tv_department);
        mTvRole = (TextView) findViewById(R.id.tv_role);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        loadUserInfo();
    }

    /**
     * Same source as RootMeFragment: the JSON user object stored at login. Nothing stored leaves
     * the fields empty; a null part shows as "".
     */
    private void loadUserInfo() {
        // The stored value defaults to "", and Gson returns null for empty input, so the null
        // check covers a user with nothing stored.
        EmployeeUserInfo userInfo = new Gson().fromJson((String) SPUtils.get(mContext, Constant.USER_OBJ, ""), EmployeeUserInfo.class);
        if (userInfo != null) {
            mTvName.setText(nonNull(userInfo.getRealName()));
            mTvDepartment.setText(nonNull(userInfo.getDepartment()));
            mTvRole.setText(nonNull(userInfo.getRoleName()));
            mTvCompany.setText(nonNull(userInfo.getCompanyName()));
        }
    }

    /**
     * Maps null to "" so a missing field leaves its text view blank.
     */
    private static String nonNull(String s) {
        return s != null ? s : "";
    }

    @Override
    public void onClick(View v) {

    }
}
