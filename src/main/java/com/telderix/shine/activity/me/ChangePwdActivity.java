/*
 * Lets the signed-in user change their password. Submit runs attemptChange, which checks the three
 * fields in screen order, and only when all pass does doChange encrypt both passwords and post
 * them with the admin and user ids to api/user/password/change. A positive status stores the
 * encrypted new password and closes the screen; otherwise the server's message or a generic
 * failure is shown, and network errors show a connection message. The loading dialog shown before
 * the request is dismissed on both the reply and the error path.
 */
package com.telderix.shine.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.network.RSAUtils;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.ChangePwdRequest;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;

/**
 * 修改密码：原密码、新密码和确认密码，服务器校验原密码
 */
public class ChangePwdActivity extends BaseActivity {

    EditText mEtOldPwd;
    EditText mEtNewPwd;
    EditText mEtConfirmPwd;
    Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        mEtOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            attemptChange();
        }
    }

    /**
     * Checks in screen order; the first failing field shakes with its message and nothing is
     * sent.
     */
    private void attemptChange() {
        String oldPwd = mEtOldPwd.getText().toString();
        String newPwd = mEtNewPwd.getText().toString();
        // Read as typed, with no trimming, so a password of spaces counts as non-empty.
        String confirmPwd = mEtConfirmPwd.getText().toString();

        if (TextUtils.isEmpty(oldPwd)) {
            shakeView(mEtOldPwd);
            showSnackMsg(R.string.password_is_empty);
        } else if (TextUtils.isEmpty(newPwd)) {
            shakeView(mEtNewPwd);
            showSnackMsg(R.string.password_is_empty);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            shakeView(mEtConfirmPwd);
            showSnackMsg(R.string.confirm_pwd_is_empty);
        } else if (!newPwd.equals(confirmPwd)) {
            shakeView(mEtConfirmPwd);
            showSnackMsg(R.string.two_pwd_is_not_same);
        } else {
            // Closes the keyboard before the request so the loading dialog and any reply message
            // stay visible.
            hideSoftKeyboard();
            doChange(oldPwd, newPwd);
        }
    }

    private void doChange(String oldPwd, String newPwd) {
        ChangePwdRequest changeRequest = new ChangePwdRequest();
        changeRequest.setAdminId(AppConfig.getAdminId());
        changeRequest.setUserId(AppConfig.getUserId());
        changeRequest.setOldPwd(RSAUtils.getEncryptPwd(oldPwd));          //RSA加密密码
        // Kept final so the reply listener stores the same ciphertext that was sent, not a second
        // encryption.
        final String encryptNewPwd = RSAUtils.getEncryptPwd(newPwd);
        changeRequest.setNewPwd(encryptNewPwd);                           //RSA加密密码

        showLoadingDialog();
        // The token goes in the request header (GsonRequest).
        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(AppConfig.SERVER_URL + "api/user/password/change",
                changeRequest, BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissLoadingDialog();
                // A null reply or a status of 0 or less counts as failure.
                if (response != null && response.getStatus() > 0) {
                    // The saved password of the login screen becomes the new one.
                    SPUtils.put(mContext, Constant.ENCRYPT_PWD, encryptNewPwd);
                    Toast.makeText(mContext, R.string.update_success, Toast.LENGTH_SHORT).show();
                    // Closes the screen only after a success; on failure the typed passwords stay
                    // for another try.
                    finish();
                } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    // e.g. a wrong old password
                    showSnackMsg(response.getMessage());
                } else {
                    // Used when the reply has neither a success status nor a message.
                    showSnackMsg(R.string.request_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                // The dialog is dismissed first so the message is not hidden behind it.
                showSnackMsg(R.string.net_work_connect_error);
                L.e(volleyError.toString());
            }
        });
        startRequest(request);
    }

    /**
     * 抖动
     */
    private void shakeView(View view) {
        // Uses the same shake animation as the login error.
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
    }
}
