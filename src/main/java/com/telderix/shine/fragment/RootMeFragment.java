/*
 * Shows the signed-in employee's name, department and role, and company, above a menu that opens
 * the self-profile, password, sign-record, about and exit screens. onCreateView inflates and binds
 * the layout, hands the six clickable ids to setViewClickListener, marks the view ready and calls
 * lazyLoad. lazyLoad fills the header from the user JSON read through SPUtils, but only when the
 * view is ready and the fragment is visible. onDestroyView unbinds the views and clears the ready
 * flag, so a later lazyLoad cannot write to released TextViews.
 */
package com.telderix.shine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.telderix.shine.R;
import com.telderix.shine.activity.dialog.DialogExitActivity;
import com.telderix.shine.activity.me.AboutActivity;
import com.telderix.shine.activity.me.ChangePwdActivity;
import com.telderix.shine.activity.me.MeSelfProfileActivity;
import com.telderix.shine.activity.sign.SignRecordsActivity;
import com.telderix.shine.bean.EmployeeUserInfo;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;

import java.util.ArrayList;

public class RootMeFragment extends LazyLoadFragment {

    /**
     * True only between onCreateView and onDestroyView, the window in which the bound TextViews
     * are non-null.
     */
    private boolean viewReady;

    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.company)
    TextView company;

    private ArrayList<Integer> menuItemIds = new ArrayList<Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.v("create root me fragment");
        View view = inflater.inflate(R.layout.fragment_root_me, container, false);
        ButterKnife.bind(this, view);
        // The same ids are matched in onClick. profile_pane and item_self_profile both lead to the
        // self-profile screen.
        menuItemIds.add(R.id.item_sign_list);
        menuItemIds.add(R.id.item_change_pwd);
        menuItemIds.add(R.id.item_self_profile);
        menuItemIds.add(R.id.item_about);
        menuItemIds.add(R.id.item_exit);
        menuItemIds.add(R.id.profile_pane);
        setViewClickListener(menuItemIds, view);
        viewReady = true;
        // Runs after viewReady is set, so a fragment that is already visible fills its header at
        // once.
        lazyLoad();
        return view;
    }

    private void loadUserInfo(){
        Gson gson = new Gson();
        // With no stored user, the default empty string parses to null with Gson, and the check
        // below leaves the header as inflated.
        EmployeeUserInfo userInfo = gson.fromJson((String) SPUtils.get(mContext, Constant.USER_OBJ, ""), EmployeeUserInfo.class);
        if (userInfo != null) {
            name.setText(userInfo.getRealName());
            // A missing department or role becomes an empty string so the title never shows the
            // text null. For example, department "Sales" with no role gives "Sales" followed by
            // three spaces.
            String departmentStr = (userInfo.getDepartment() != null ? userInfo.getDepartment() : "");
            String roleStr = (userInfo.getRoleName() != null ? userInfo.getRoleName() : "");
            title.setText(new StringBuilder().append(departmentStr).append("   ").append(roleStr).toString());
            company.setText(userInfo.getCompanyName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_pane:
            case R.id.item_self_profile:
                startActivity(new Intent(mActivity, MeSelfProfileActivity.class));
                break;
            case R.id.item_change_pwd:
                startActivity(new Intent(mActivity, ChangePwdActivity.class));
                break;
            case R.id.item_sign_list:
                startActivity(new Intent(mActivity, SignRecordsActivity.class));
                break;
            case R.id.item_about:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            case R.id.item_exit:
                // Exit only opens DialogExitActivity. Nothing is closed from this fragment.
                startActivity(new Intent(mActivity, DialogExitActivity.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        viewReady = false;
    }

    @Override
    protected void lazyLoad() {
        if (viewReady && isVisible) {
            loadUserInfo();
        }
    }
}
