/*
 * Lets a user create a member account under an administrator whose id and name arrive as intent
 * extras. onCreate checks those extras and initViews wires the inputs. A submit click runs
 * submitRegistration, which checks that all three fields are filled, that both passwords match and
 * that checkPasswordStrength passes, then sends a request with the password encrypted. A reply
 * with positive status and data opens RegSuccessActivity with the administrator name, account and
 * password, while failures show a snack message.
 */
package com.telderix.shine.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.network.RSAUtils;
import com.telderix.shine.request.reg.EmpRequest;
import com.telderix.shine.request.reg.EmpResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.ViewUtils;
import com.telderix.shine.widget.CommonEditTextLayout;

import java.util.regex.Pattern;

/**
 * 创建成员账户
 */
public class RegMemberActivity extends BaseActivity {
    @Bind(R.id.et_account)
    CommonEditTextLayout mEtAccount;
    @Bind(R.id.et_password)
    CommonEditTextLayout mEtPassword;
    @Bind(R.id.et_confirm)
    CommonEditTextLayout mEtConfirm;
    @Bind(R.id.btn_submit)
    Button mBtnSubmit;
    @Bind(R.id.tv_hint)
    TextView mTvHint;
    //企业ID & 名称 创建Activity传输
    private String adminId = "";
    private String adminName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reg_member);
        ButterKnife.bind(this);

        //接收企业ID & 名称参数
        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra, so the isEmpty check below also catches
        // a launch that carried no administrator values.
        if (intent != null) {
            adminId = intent.getStringExtra(Constant.ADMIN_ID);
            adminName = intent.getStringExtra(Constant.ADMIN_NAME);
        } else {
            Toast.makeText(this, R.string.reg_err_admin_id_fail, Toast.LENGTH_SHORT).show();
            L.e("enter intent is null");
            finish();
        }

        if (TextUtils.isEmpty(adminId) || TextUtils.isEmpty(adminName)) {
            Toast.makeText(this, R.string.reg_err_admin_id_fail, Toast.LENGTH_SHORT).show();
            L.e("adminId or adminName is null");
            finish();
        }

        initViews();
    }

    private void initViews() {
        mEtPassword.password();
        mEtConfirm.password();

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegistration();
            }
        });

        mEtAccount.doCheck("^[A-Za-z0-9\\-_\\u4e00-\\u9fa5]{1,15}$", false, getString(R.string.reg_invalid_member_account));
        mEtPassword.doCheck("^[A-Za-z0-9\\-_\\u4e00-\\u9fa5]{6,20}$", false, getString(R.string.reg_invalid_member_password));
        // Each focus listener shows the shared hint view with the rule for its field; nothing here
        // hides the hint again when focus leaves.
        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTvHint.setVisibility(View.VISIBLE);
                    mTvHint.setText(R.string.reg_invalid_member_account);
                }
            }
        });
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTvHint.setVisibility(View.VISIBLE);
                    mTvHint.setText(R.string.reg_invalid_member_password);
                }
            }
        });

        // The confirm field shows the password rule because it must hold the same text.
        mEtConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTvHint.setVisibility(View.VISIBLE);
                    mTvHint.setText(R.string.reg_invalid_member_password);
                }
            }
        });
    }

    /**
     * 输入框内容判空
     */
    private void submitRegistration() {
        // Any empty field stops submission, and shakeEmptyField then points at the first empty one
        // in account, password, confirm order.
        if (TextUtils.isEmpty(mEtAccount.getContent()) ||
                TextUtils.isEmpty(mEtPassword.getContent()) ||
                TextUtils.isEmpty(mEtConfirm.getContent())) {
            ViewUtils.showToast(this, getString(R.string.reg_err_info_empty), true, false);
            shakeEmptyField();
            return;
        }

        //两次密码比较
        if (!mEtPassword.getContent().equals(mEtConfirm.getContent())) {
            ViewUtils.showToast(this, getString(R.string.reg_err_password_not_same), true, false);
            return;
        }

        // Runs only after both passwords are equal, so checking the password field alone covers
        // the confirm field too.
        if (!checkPasswordStrength())
            return;

        hideSoftKeyboard();

        //创建成员账户
        EmpRequest queryRequest = new EmpRequest();
        // The admin and user ids come from AppConfig, while belongTo takes the adminId passed to
        // this screen.
        queryRequest.setAdminId(AppConfig.getAdminId());
        queryRequest.setUserId(AppConfig.getUserId());
        queryRequest.setSystemId("0031");
        // The account text is used as both nick name and real name.
        queryRequest.setNickName(mEtAccount.getContent());
        queryRequest.setBelongTo(adminId);
        queryRequest.setPwd(RSAUtils.getEncryptPwd(mEtPassword.getContent()));          //RSA加密密码
        // The confirm value is encrypted from the password field, which equals the confirm field
        // after the check above.
        queryRequest.setConfirmPwd(RSAUtils.getEncryptPwd(mEtPassword.getContent()));   //RSA加密密码
        queryRequest.setRealName(mEtAccount.getContent());

        GsonRequest<EmpResponse> request = new GsonRequest<>("https://api.example/acctid/addEmployee", queryRequest, EmpResponse.class, new Response.Listener<EmpResponse>() {
            @Override
            public void onResponse(EmpResponse empResponse) {
                handleRegisterResponse(empResponse);
            }

            // Success needs a positive status and non-null data; a positive status with null data
            // leaves the user on this screen with no message.
            private void handleRegisterResponse(EmpResponse empResponse) {
                if (empResponse.getStatus() > 0) {
                    if (empResponse.getData() != null) {
                        openSuccessPage();
                    }
                } else {
                    showSnackMsg(R.string.request_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showSnackMsg(R.string.net_work_connect_error);
                L.e(volleyError.toString());
            }
        });

        // The result arrives later through the two listeners above, so nothing after this call can
        // depend on it.
        startRequest(request);
    }

    /**
     * 校验密码长度与复杂度
     *
     * @return 返回密码是否合格
     */
    private boolean checkPasswordStrength() {
        // Returns true only when the password passes every step; each failing step shows its own
        // toast and skips the later ones. For example, 12345 fails on length, abcdef and 123456
        // are rejected as too simple, and abc123 passes.
        boolean result = false;
        //判断密码
        String pwd = mEtPassword.getContent();
        // An empty password returns false without a toast; submitRegistration has already rejected
        // that case.
        if (!TextUtils.isEmpty(pwd)) {
            if (pwd.length() < 6 || pwd.length() > 20) {
                ViewUtils.showToast(this, getString(R.string.reg_invalid_member_pwd_length), true, true);
            } else if (Pattern.compile("^[a-zA-Z]+$").matcher(pwd).matches()) {
                ViewUtils.showToast(this, getString(R.string.reg_invalid_member_pwd_simple), true, true);
            } else if (Pattern.compile("^[0-9]+$").matcher(pwd).matches()) {
                ViewUtils.showToast(this, getString(R.string.reg_invalid_member_pwd_simple), true, true);
            } else if (Pattern.compile("^[`~!@#$%^&*()\\-_+=\\\\|{}':;\\\",\\[\\].<>\\/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+$").matcher(pwd).matches()) {
                ViewUtils.showToast(this, getString(R.string.reg_invalid_member_pwd_simple_char), true, true);
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * 抖动第一个为空的输入框
     */
    private void shakeEmptyField() {
        // Only the first empty field shakes, so the user is pointed at one field at a time.
        if (TextUtils.isEmpty(mEtAccount.getContent())) {
            shakeView(mEtAccount.getEditView());
        } else if (TextUtils.isEmpty(mEtPassword.getContent())) {
            shakeView(mEtPassword.getEditView());
        } else if (TextUtils.isEmpty(mEtConfirm.getContent())) {
            shakeView(mEtConfirm.getEditView());
        }
    }

    /**
     * Clicks are handled by the listener set in initViews, so this override is empty.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 抖动
     *
     * @param view
     */
    private void shakeView(View view) {
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
        }
    }

    /**
     * 打开注册成功页面
     */
    private void openSuccessPage() {
        // The password typed here is passed on so the success page can show it along with the
        // account and administrator name.
        Intent intent = new Intent();
        intent.setClass(RegMemberActivity.this, RegSuccessActivity.class);
        intent.putExtra(Constant.ADMIN_NAME, adminName);
        intent.putExtra(Constant.P_NICK_NAME, mEtAccount.getContent());
        intent.putExtra(Constant.P_PWD, mEtPassword.getContent());
        startActivity(intent);
    }
}
