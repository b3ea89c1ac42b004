/*
 * Login screen that also leads to the trial and registration screens. `onCreate` binds the views,
 * then `initFromIntent` either fills the fields from intent extras and logs in at once, or
 * restores the last names used on this device. When an encrypted password is saved, it places the
 * `KEY_SAVE_PWD` marker in the password field. `attemptLogin` validates the fields and shakes the
 * first invalid one. `doLogin` sends a `LoginRequest` carrying either a freshly RSA-encrypted
 * password or the saved one. On success the session is stored in `AppConfig` and preferences, and
 * `RootActivity` opens. Keyboard state reported by the root layout shows or hides the profile
 * image.
 */
package com.telderix.shine.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.register.RegAdminActivity;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.network.RSAUtils;
import com.telderix.shine.request.LoginRequest;
import com.telderix.shine.request.LoginResponse;
import com.telderix.shine.utils.AppUtils;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.widget.ResizeRelativeLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

/**
 * 登录界面，除了登录外包含注册和试用功能
 */

public class LoginActivity extends BaseActivity implements ResizeRelativeLayout.KeyBordStateListener {

    private static final String TAG = "login";

    private static final String ACTION_START_LOCATING = "ACTION_START_LOCATING";

    /**
     * When the password field holds exactly this text, `doLogin` sends the saved `encryptedPwd`
     * instead of encrypting the field. "SAVE_PWD" contains only letters and an underscore, so it
     * passes the `\w+` check in `attemptLogin`.
     */
    private static final String KEY_SAVE_PWD = "SAVE_PWD";//用来标记不修改用户密码

    private static final int STATE_SHOW = 1;

    private static final int STATE_HIDE = 2;

    @Bind(R.id.et_login_username)
    EditText etLoginAdminName;

    @Bind(R.id.et_login_employ_name)
    EditText etLoginEmpName;

    @Bind(R.id.et_login_pwd)
    EditText etLoginPwd;

    @Bind(R.id.btn_login)
    Button btnLogin;

    private PendingIntent pendingIntent;

    private AlarmManager alarmManager;

    private int primaryColor;

    private int transparentColor;

    /**
     * Holds the intent's password, the saved `ENCRYPT_PWD`, or the password `doLogin` just
     * encrypted. This value is what gets written back to preferences after a successful login.
     */
    private String encryptedPwd;

    @Bind(R.id.profile)
    ImageView mProfile;

    @Bind(R.id.login_root)
    ResizeRelativeLayout mRoot;

    private static final int DEFAULT_MODE = STATE_SHOW;

    /**
     * Checked only in `initFromIntent`; while false, a non-empty password extra triggers an
     * immediate login.
     */
    private boolean autoLoginDisabled = false;

    /**
     * Called through the binder's debounced listener; this starts the same validation path that
     * auto-login uses.
     */
    @OnClick(R.id.btn_login)
    public void tryLogin(View btn) {
        attemptLogin();
    }

    @OnClick(R.id.btn_exp)
    public void tryExp(View btn) {
        startActivity(new Intent(this, RegisterTestUserActivity.class));
    }

    @OnClick(R.id.btn_register)
    public void tryRegister(View btn) {
        startActivity(new Intent(this, RegAdminActivity.class));
    }

    @Override
    public void stateChange(int keyBoardMode) {
        switch (keyBoardMode) {
            case 0:
                mProfile.setVisibility(View.VISIBLE);
                break;
            case 1:
                mProfile.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

       initFromIntent(getIntent());
        // The touch listener hides the keyboard when the background is touched. It returns false
        // so the touch is not consumed and normal handling still runs.
        mRoot.setKeyBordStateListener(this);
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initFromIntent(Intent intent) {
        primaryColor = getResources().getColor(R.color.ColorPrimary);
        transparentColor = getResources().getColor(R.color.transparent);

        if (intent != null) {
            String adminName = intent.getStringExtra(Constant.ADMIN_NAME);
            String nickName = intent.getStringExtra(Constant.P_NICK_NAME);
            String pwd = intent.getStringExtra(Constant.P_PWD);
            if (!TextUtils.isEmpty(adminName) || TextUtils.isEmpty(nickName) || TextUtils.isEmpty(pwd)) {
                etLoginAdminName.setText(adminName);
                etLoginEmpName.setText(nickName);
                encryptedPwd = pwd;
                // With a password present and auto-login allowed, the field is filled and the
                // login is sent at once. The return skips the saved-credential restore below, so
                // it cannot overwrite the fields that were just filled.
                if (!TextUtils.isEmpty(encryptedPwd) && !autoLoginDisabled) {
                    etLoginPwd.setText(encryptedPwd);
                    attemptLogin();
                    return;
                }
            }
        }
        // `enterMainActivity` writes this flag as false on every successful login, so names are
        // restored after a normal login.
        boolean isTrialUser = (boolean) SPUtils.get(mContext, Constant.LOGIN_BY_TRIAL, false);
        // 不是试用账号，在填写账号后自动显示上次登录于当前设备的名称和用户名，且为保存密码输入模式
        if (!isTrialUser) {
            etLoginAdminName.setText(AppConfig.getAdminName());
            etLoginEmpName.setText(AppConfig.getUserName());
        }
        // Puts the cursor at the end of the restored user name.
        etLoginEmpName.setSelection(etLoginEmpName.getText().toString().length());
        encryptedPwd = (String) SPUtils.get(mContext, Constant.ENCRYPT_PWD, "");
        // Only non-trial users with a saved password get the marker, so the field shows marker
        // text rather than a real password. Submitting it untouched resends the saved encrypted
        // value.
        if (!TextUtils.isEmpty(encryptedPwd) && !isTrialUser) {
            etLoginPwd.setText(KEY_SAVE_PWD);
        }
    }

    private void shakePasswordField() {
        etLoginPwd.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
    }

    private void shakeEmpNameField() {
        etLoginEmpName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
    }

    private void shakeAdminNameField() {
        etLoginAdminName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
    }

    @Override
    public void onClick(View v) {
    }

    private void attemptLogin() {
        hideSoftKeyboard();
        // The admin name is not trimmed, unlike the employee name, so an admin name of a single
        // space passes the empty check.
        String adminName = etLoginAdminName.getText().toString();
        String empName = etLoginEmpName.getText().toString().trim();
        String password = etLoginPwd.getText().toString();

        // 检测输入有效性
        if (adminName.isEmpty()) {
            shakeAdminNameField();
        } else if (empName.isEmpty()) {
            shakeEmpNameField();
        } else if (!password.matches("\\w+")) {
            shakePasswordField();
        } else {
            // The catch covers building and queuing the request. Volley delivers the response
            // callbacks later, so they fall outside this catch.
            try {
                doLogin(adminName, empName, password);
            } catch (Exception e) {
                L.e("loginRequest exception error : \n" + e.toString());
                showSnackMsg(mRoot, R.string.login_request_error);
            }
        }
    }

    private void doLogin(final String adminName, final String empName, final String password) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setNickName(adminName);
        loginRequest.setEmpName(empName);
        loginRequest.setUserType(Constant.USER_TYPE_E);
        loginRequest.setIsShine(Boolean.TRUE.toString());
        // The push token is attached only when it is non-empty. The login proceeds without it
        // either way.
        String token = UmengRegistrar.getRegistrationId(mContext);
        if (token != null && !TextUtils.isEmpty(token)) {
            loginRequest.setUmengToken(token);
            L.v("device token : " + token);
        } else {
            L.e("device token null");
        }


        // 根据输入类型设置密码
        String encryptPwd = RSAUtils.getEncryptPwd(password);
        if (password.equals(KEY_SAVE_PWD)) {
            loginRequest.setPassword(encryptedPwd);
        } else {
            loginRequest.setPassword(encryptPwd);
            this.encryptedPwd = encryptPwd;
        }
        loginRequest.setAppVersion(AppUtils.getVersionName(mContext));
        // The button stays disabled and an uncancellable dialog is shown until a callback arrives.
        // Both the success and error callbacks dismiss the dialog and re-enable the button.
        btnLogin.setEnabled(false);
        showLoadingDialogUnCancel();
        GsonRequest<LoginResponse> loginResponseRequest = new GsonRequest<LoginResponse>("https://api.shop.example/login", loginRequest, LoginResponse.class, new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                handleLoginResponse(response);
            }

            public void handleLoginResponse(LoginResponse resp) {
                dismissLoadingDialog();
                btnLogin.setEnabled(true);
                // A null response, a status of zero or less, or missing data all count as failure.
                // A message is shown only when a response object exists, and a "loginFail" event
                // is logged in every failure case.
                if (resp == null || resp.getStatus() <= 0 || resp.getData() == null) {
                    if (resp != null) {
                        showSnackMsg(mRoot, resp.getMessage());
                    }
                    MobclickAgent.onEvent(mContext, "loginFail");
                } else {
                    // An `isSalesman` value of 0 rejects the user with a toast and saves no
                    // session. A non-numeric value makes `Integer.parseInt` throw a
                    // `NumberFormatException`.
                    if (Integer.parseInt(resp.getData().getIsSalesman()) == 0) {
                        Toast.makeText(mContext, R.string.login_valid_only_salesman, Toast.LENGTH_SHORT).show();
                    } else {
                        // The saved names are the ones that were sent. `ENCRYPT_PWD` is saved too,
                        // so the next launch can restore the marker and log in without retyping
                        // the password.
                        AppConfig.setIsLogin(true);
                        AppConfig.setUserName(empName);
                        AppConfig.setAdminName(adminName);
                        AppConfig.setAdminId(resp.getData().getBelongTo());
                        AppConfig.setUserId(resp.getData().getUserId());
                        AppConfig.setToken(resp.token);
                        AppConfig.setCompanyName(resp.getData().getCompanyName());
                        AppConfig.setRealName(resp.getData().getRealName());
                        SPUtils.put(mContext, Constant.USER_OBJ, new Gson().toJson(resp.getData()));
                        SPUtils.put(mContext, Constant.ENCRYPT_PWD, encryptedPwd);
                        MobclickAgent.onProfileSignIn(AppConfig.getUserId());
                        MobclickAgent.onEvent(mContext, "loginOk");
                        enterMainActivity();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure gets the same cleanup as a response, followed by a generic
                // poor-network message.
                dismissLoadingDialog();
                btnLogin.setEnabled(true);
                L.e(volleyError.toString() + "\n" + volleyError.getMessage() + "\n" + volleyError.getCause() + "\n" + volleyError.getLocalizedMessage());
                showSnackMsg(mRoot, R.string.login_err_poor_network);
            }
        });
        startRequest(loginResponseRequest);
    }

    /**
     * 开启主界面
     */
    private void enterMainActivity() {
        L.d("enterMainActivityWithAnim");
        // Clearing the trial flag means the next login screen restores the saved names and
        // password marker. `finish` keeps the login screen out of the back stack.
        SPUtils.put(mContext, Constant.LOGIN_BY_TRIAL, false);
        Intent intent = new Intent(getApplicationContext(), RootActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0); //屏蔽动画
        finish();
    }
}
