/*
 * Connects the four views of the registration success screen to RegSuccessActivity and releases
 * them. bind runs the parent binder first, then finds each required view by id and casts it into
 * its field. unbind calls the parent and sets the same four fields back to null, so the activity
 * stops holding those views.
 */
package com.telderix.shine.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class RegSuccessActivity$$ViewBinder<T extends RegSuccessActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A layout without one of these ids makes binding fail with the quoted field name.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
    view = finder.findRequiredView(source, R.id.tv_d_account, "field 'mTvDAccount'");
    target.mTvDAccount = finder.castView(view, R.id.tv_d_account, "field 'mTvDAccount'");
    view = finder.findRequiredView(source, R.id.tv_p_account, "field 'mTvPAccount'");
    target.mTvPAccount = finder.castView(view, R.id.tv_p_account, "field 'mTvPAccount'");
    view = finder.findRequiredView(source, R.id.tv_p_pwd, "field 'mTvPPwd'");
    target.mTvPPwd = finder.castView(view, R.id.tv_p_pwd, "field 'mTvPPwd'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mBtnLogin = null;
    target.mTvDAccount = null;
    target.mTvPAccount = null;
    target.mTvPPwd = null;
  }
}
