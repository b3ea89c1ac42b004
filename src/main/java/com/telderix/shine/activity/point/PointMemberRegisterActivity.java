/*
 * Lets a user register a point-member account for an existing point user passed in through the
 * intent. onCreate binds the views and wires the OK and cancel buttons. It then fills phone and
 * contact name from the passed user, or fetches them from the point-detail endpoint when the
 * contact is empty. Pressing OK hides the keyboard and runs validateCredentials; on success it
 * encrypts the password and posts the registration. The submitting flag blocks a second post until
 * a response or error arrives, and a status of 1 closes the screen.
 */
package com.telderix.shine.activity.point;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.network.RSAUtils;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.PointDetailRequest;
import com.telderix.shine.request.PointDetailResponse;
import com.telderix.shine.request.PointUserRequest;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.ClearEditText;
import com.telderix.shine.widget.CommonItemTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 注册账号
 */

public class PointMemberRegisterActivity extends BaseActivity {
    /**
     * Holds the validated nickname and the plain password between validateCredentials and
     * submitCredentials; the password is encrypted only at submit time.
     */
    class Credentials {
        private String nickName;
        private String password;
        public Credentials(String nickName, String password) {
            this.nickName = nickName;
            this.password = password;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    @Bind(R.id.username)
    protected ClearEditText userName;
    @Bind(R.id.password)
    protected ClearEditText passWd;
    @Bind(R.id.confirm_password)
    protected ClearEditText confirmPwd;
    @Bind(R.id.normal_toolbar)
    FrameLayout normalToolbar;
    @Bind(R.id.phone_no)
    protected ClearEditText  phone;
    @Bind(R.id.person_name)
    protected ClearEditText contractName;
    @Bind(R.id.title)
    CommonItemTitle title;

    /**
     * True from the moment a registration request is built until its success or error callback
     * runs; registerPointUser returns early while it is set.
     */
    private boolean submitting = false;
    /**
     * User read from the intent in onCreate. Its user id is sent as the point user id in both
     * requests, and its company name feeds the title.
     */
    private PointUser pointUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_vip_register);
        ButterKnife.bind(this);
        // Only the OK and cancel views get the click listener, and onClick switches on exactly
        // these two ids.
        List<Integer> ids = new ArrayList<>();
        ids.add(R.id.tv_ok);
        ids.add(R.id.tv_cancel);
        setViewClickListener(ids, getWindow().getDecorView());
        // Expects a serialized PointUser under the key serialPointUser; the code below
        // dereferences it directly.
        pointUser = (PointUser) getIntent().getSerializableExtra("serialPointUser");
        // 联系人为空时查询积分用户详情，否则直接显示已有的信息
        if(TextUtils.isEmpty(pointUser.getContactMan())) {
            loadPointDetail(pointUser.getUserId());
        } else {
            phone.setText(pointUser.getMobile());
            contractName.setText(pointUser.getContactMan());
        }
        String companyName = pointUser.getCompanyName();
        // The location_msg format receives the point label followed by a colon and space, then the
        // company name.
        String message = String.format(getString(R.string.location_msg), getString(R.string.point_name) + ": ", companyName);
        title.setTitle(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                hideKeyboard();
                // A null result means a field failed and already shows its error, so nothing is
                // sent.
                Credentials credentials = validateCredentials();
                if (credentials != null) {
                    submitCredentials(credentials);
                }
                break;
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the field has text. On empty text it sets the given error, moves focus
     * there and returns false, which the caller treats as failure.
     */
    public boolean isNull(ClearEditText editText, int errorTipId) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.setError(getString(errorTipId));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    private Credentials validateCredentials() {

        Credentials credentials = null;
        // The && chain stops at the first empty field, so only that field gets an error and focus;
        // an empty username, for example, leaves the password field untouched.
        if (!(isNull(userName, R.string.user_name_is_empty)
                && isNull(passWd, R.string.password_is_empty)
                && isNull(confirmPwd, R.string.confirm_pwd_is_empty))) {
            return null;
        }

        String userNameTemp = userName.getText().toString();

        // 用户名校验
        int len = StrUtils.getStringLength(userNameTemp);
        // The username may hold Latin letters, digits, hyphen, underscore and CJK ideographs, and
        // its length as counted by StrUtils must be 1 to 20.
        if (!Pattern.matches("^[A-Za-z0-9\\-_\\u4e00-\\u9fa5]+$", userNameTemp) || len < 1 || len > 20) {
            userName.requestFocus();
            userName.setError(getString(R.string.regex_message_username));
            return null;
        }

        // The phone must be 11 digits, starting with 1 followed by 3, 4, 5, 7 or 8; 13812345678
        // passes and 16812345678 fails.
        if(!Pattern.matches("^1[34578]\\d{9}$", phone.getText().toString())) {
            phone.requestFocus();
            phone.setError(getString(R.string.validate_phone));
            return null;
        }

        // The contact name must be 2 to 10 letters, digits or CJK ideographs with no spaces, so a
        // single character fails.
        if(!Pattern.matches("^[A-Za-z0-9\\u4e00-\\u9fa5]{2,10}$", contractName.getText().toString())) {
            contractName.requestFocus();
            contractName.setError(getString(R.string.validate_chinese_word));
            return null;
        }

        //密码校验
        String pwdTemp = passWd.getText().toString();
        // The password is rejected when shorter than 6 or longer than 20 characters, or when made
        // entirely of symbols from the listed class, entirely of digits, or entirely of ASCII
        // letters. For example, abc123 passes, while 123456 and abcdefgh fail.
        if (Pattern.matches("^[`~!@#$%^&*()\\-_+=\\\\|{}':;\\\",\\[\\].<>\\~\uff01@#\u00a5%\u22ef\u22ef&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+$", pwdTemp)
                || Pattern.matches("^[0-9]+$", pwdTemp) ||
                Pattern.matches("^[a-zA-Z]+$", pwdTemp) || pwdTemp.length() < 6 || pwdTemp.length() > 20) {
            passWd.requestFocus();
            passWd.setError(getString(R.string.regex_message_password));
            return null;
        }

        String confirmPassWord = confirmPwd.getText().toString();

        //密码确认校验
        if (Pattern.matches("^[`~!@#$%^&*()\\-_+=\\\\|{}':;\\\",\\[\\].<>\\~\uff01@#\u00a5%\u22ef\u22ef&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+$", pwdTemp)
                || Pattern.matches("^[0-9]+$", pwdTemp) ||
                Pattern.matches("^[a-zA-Z]+$", pwdTemp) || pwdTemp.length() < 6 || pwdTemp.length() > 20) {
            confirmPwd.setError(getString(R.string.confirm_pwd_is_empty));
            confirmPwd.requestFocus();
            return null;
        } else if (!pwdTemp.equals(confirmPassWord)) {
            // Reached only after the password itself passed; the confirmation must equal it
            // exactly, case included.
            confirmPwd.setError(getString(R.string.two_pwd_is_not_same));
            confirmPwd.requestFocus();
            return null;
        }

        credentials = new Credentials(userNameTemp, pwdTemp);
        return credentials;
    }

    private void submitCredentials(Credentials credentials) {
        // RSAUtils produces the encrypted password, and only that encrypted form is passed on from
        // submitCredentials.
        String encryPwd = RSAUtils.getEncryptPwd(credentials.getPassword());
        registerPointUser(credentials.getNickName(), encryPwd);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (getCurrentFocus() != null) {
            try {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 积分会员注册
     * @param nickName  昵称
     * @param password  加密后的密码
     */

    private void registerPointUser(String nickName, String password) {
        // Guards against a second tap on OK while a request is in flight.
        if (submitting) {
            return;
        }
        submitting = true;
        PointUserRequest request = new PointUserRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setNickName(nickName);
        request.setUserId(AppConfig.getUserId());
        // Phone, contact name and point user id are added only when a point user was received.
        // Nickname, password and the admin and user ids from AppConfig are always sent.
        if(pointUser != null) {
            request.setMobile(phone.getText().toString());
            request.setContactMan(contractName.getText().toString());
            request.setPointUserId(pointUser.getUserId());
        }
        request.setPassword(password);
        GsonRequest gson = new GsonRequest<>("https://eposapi.store.example/api/point/q2p", request,
                BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                handleRegisterResponse(response);
            }

            public void handleRegisterResponse(BaseResponse response) {
                dismissLoadingDialog();
                // Clearing the flag lets the user retry after a failed status. Status 1 closes the
                // screen; any other status shows the server message.
                submitting = false;
                if (1 == response.getStatus()) {
                    finish();
                } else {
                    showSnackMsg(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // Network or parse failures also clear the flag, so OK works again.
                submitting = false;
                showSnackMsg(R.string.net_work_connect_error);
                L.e(error.toString());

            }
        });
        // The loading dialog is shown after the request is queued and is dismissed in either
        // callback.
        startRequest(gson);
        showLoadingDialog();
        // Records an analytics event for each registration request that is actually sent; attempts
        // blocked by the flag are not counted.
        MobclickAgent.onEvent(this.mContext, "pointRegister");
    }

    /**
     * 获得用户的个人信息
     */
    private void loadPointDetail(String userId) {
        // Without a user id there is nothing to query, so a toast is shown and the phone and
        // contact fields stay empty.
        if(userId == null || userId.isEmpty()) {
            Toast.makeText(this, R.string.sign_get_point_error, Toast.LENGTH_SHORT).show();
            return;
        }
        PointDetailRequest request = new PointDetailRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setPointUserId(userId);
        GsonRequest gson = new GsonRequest<>("https://eposapi.store.example/api/point/query", request,
                PointDetailResponse.class, new Response.Listener<PointDetailResponse>() {
            @Override
            public void onResponse(PointDetailResponse response) {
                handleDetailResponse(response);
            }

            private void handleDetailResponse(PointDetailResponse response) {
                dismissLoadingDialog();
                // Any positive status counts as success and fills contact name and phone when data
                // is present. Status -2 shows an auth error and logs the user out; other statuses
                // show the server message.
                if (response.getStatus() > 0) {
                    if(response.getData() != null) {
                        PointUser data = response.getData();
                        contractName.setText(data.getContactMan());
                        phone.setText(data.getMobile());
                    }
                } else if (-2 == response.getStatus()) {
                    Toast.makeText(PointMemberRegisterActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                    CustomApplication.getInstance().logout();
                } else {
                    showSnackMsg(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No submitting flag is involved for the detail query, so this callback only
                // closes the dialog, shows the error and logs it.
                showSnackMsg(R.string.net_work_connect_error);
                dismissLoadingDialog();
                L.e(error.toString());
            }
        });
        startRequest(gson);
        showLoadingDialog();
    }
}
