/*
 * Lets a visitor try the app by proving a mobile number with an SMS code and then signing in to a
 * shared demo account. captcha validates the number and calls requestSmsCode, whose success starts
 * a 60-second countdown that blocks further code requests. submit validates the number and the
 * code and calls verifySmsCode, which calls login with fixed credentials once the code is
 * confirmed. login stores the returned profile in AppConfig and shared preferences and opens
 * RootActivity. Each request disables btnExp and shows a loading dialog until its answer or error
 * arrives.
 */
package com.telderix.shine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.bean.SmsCode;
import com.telderix.shine.bean.VerifySmsCode;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.network.RSAUtils;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.LoginRequest;
import com.telderix.shine.request.LoginResponse;
import com.telderix.shine.request.RegisterTestResponse;
import com.telderix.shine.utils.AppUtils;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class RegisterTestUserActivity extends BaseActivity {

    @Bind(R.id.btn_captcha) Button btnRefresh;
    @Bind(R.id.btn_exp) Button btnExp;
    @Bind(R.id.fix_mobile) EditText mobile;
    @Bind(R.id.code) EditText code;
    @Bind(R.id.u1) LinearLayout u1;

    /**
     * 这个标志真实反映了是否在倒计时中(运行期间为true)
     */
    private boolean isCountingDown = false;
    /**
     * The timer ticks once a second for 60 seconds; each tick shows whole seconds left, truncated,
     * so 59,400 ms remaining shows 59.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            int last = (int) (millisUntilFinished / 1000);
            // If the field is null the label update is skipped, but the flag below is still set.
            if (btnRefresh != null) {
                btnRefresh.setText(String.format(getString(R.string.ex_refresh_title), last));
            }
            // The flag is raised on the first tick rather than when start() is called.
            isCountingDown = true;
        }

        @Override
        public void onFinish() {
            isCountingDown = false;
            if (btnRefresh != null) {
                btnRefresh.setText(getString(R.string.get_phone_code));
            }
        }
    };

    @OnClick(R.id.btn_has_acount) void hasAccountClick(View v) {
        finish();
    }

    @OnClick(R.id.btn_captcha) public void captcha() {
        hideSoftKeyboard();
        // While the countdown runs, taps are ignored entirely, so a new code can be requested at
        // most once per minute.
        if (!isCountingDown) {
            if (TextUtils.isEmpty(mobile.getText().toString())) {
                mobile.startAnimation(
                        android.view.animation.AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
            } else if (!Pattern.matches("^1[34578]\\d{9}$", mobile.getText().toString())) {
                mobile.setError(getString(R.string.input_mobile_valid));
            } else {
                requestSmsCode(mobile.getText().toString());
                // requestSmsCode disables this button until its request answers. Enabling it here
                // only takes effect once that request is done.
                btnExp.setEnabled(true);
                // Along with the enabled state this restores btnExp's look; requestSmsCode only
                // toggles whether it is enabled.
                btnExp.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @OnClick(R.id.btn_exp)
    public void submit() {
        hideSoftKeyboard();
        // The checks run in order and stop at the first failure: an empty number shakes, a bad
        // number sets an error, and the same follows for the code, which must be exactly six
        // digits, such as 123456.
        if (TextUtils.isEmpty(mobile.getText().toString())) {
            mobile.startAnimation(
                android.view.animation.AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
        } else if (!Pattern.matches("^1[34578]\\d{9}$", mobile.getText().toString())) {
            mobile.setError(getString(R.string.input_mobile_valid));
        } else if (TextUtils.isEmpty(code.getText().toString())) {
            code.startAnimation(
                    android.view.animation.AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
        } else if (!Pattern.matches("^\\d{6}$", code.getText().toString())) {
            code.setError(getString(R.string.input_captcha_valid));
        } else {
            verifySmsCode(code.getText().toString(), mobile.getText().toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN falls through into default, so touches on the window background hide the
            // keyboard and are still passed on to the base handling.
            case MotionEvent.ACTION_DOWN:
                hideSoftKeyboard();

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_testuser);

        btnRefresh.setText(R.string.get_phone_code);
        // u1 gets a click listener so that taps on it dismiss the keyboard, because touches
        // consumed by a view never reach the activity's onTouchEvent.
        u1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });

        // Leaving either input field also hides the keyboard.
        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    hideSoftKeyboard();
                }
            }
        });
        mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    hideSoftKeyboard();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the destroyed activity's views and flag.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Clicks on this screen go through the Butter Knife bindings, so this handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    private void requestSmsCode(String mobileNumber) {
        SmsCode sms = new SmsCode();
        sms.setMobile(mobileNumber);
        // Both buttons stay disabled until the response or error listener enables them again,
        // which blocks duplicate requests while one is in flight.
        btnExp.setEnabled(false);
        btnRefresh.setEnabled(false);
        showLoadingDialog();
        btnRefresh.setText(getString(R.string.geting_phone_code));
        startRequest(new GsonRequest<BaseResponse>("https://api.shop.example/genSmsCode", sms,
                BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
                public void onResponse(BaseResponse response) {
                    dismissLoadingDialog();
                    btnExp.setEnabled(true);
                    btnRefresh.setEnabled(true);
                    // Any status above zero counts as sent; the isCountingDown check keeps a
                    // running timer from being restarted.
                    if (response != null && response.getStatus() > 0) {
                        if (!isCountingDown) {
                            countDownTimer.start();
                        }
                    } else {
                        // 发送验证码失败  “请重新获取”
                        MobclickAgent.onEvent(mContext, "experienceLoginFail");
                        btnRefresh.setText(getString(R.string.get_phone_code));
                        // A failure without a message only restores the label, and no snack is
                        // shown.
                        if (response != null && response.getMessage() != null) {
                            showSnackMsg(response.getMessage());
                        }
                    }
                }
            },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        btnExp.setEnabled(true);
                        btnRefresh.setEnabled(true);
                        // The label is restored so the user can ask again at once, since no
                        // countdown was started.
                        btnRefresh.setText(getString(R.string.get_phone_code));
                        L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause()
                                + "\n" + error.getLocalizedMessage());
                        showSnackMsg(R.string.login_err_poor_network);
                    }
                }));
    }

    /**
     * The parameter named code shadows the EditText field of the same name inside this method.
     */
    private void verifySmsCode(String code, final String mobileNumber) {
        VerifySmsCode verify = new VerifySmsCode();
        verify.setMobile(mobileNumber);
        verify.setCode(code);
        btnExp.setEnabled(false);
        showLoadingDialog();
        startRequest(new GsonRequest<RegisterTestResponse>("https://api.shop.example/verifySmsCode", verify,
                RegisterTestResponse.class, new Response.Listener<RegisterTestResponse>() {
            @Override
            public void onResponse(RegisterTestResponse response) {
                dismissLoadingDialog();
                btnExp.setEnabled(true);
                // getData is a Boolean. A null value or a status of zero or below shows the server
                // message, false means the code was wrong, and true goes on to the demo login.
                if (response != null && response.getStatus() > 0 && response.getData() != null) {
                    MobclickAgent.onEvent(mContext, "trial", mobileNumber);
                    if (response.getData()) {
                        // The fixed demo account is what gets signed in, not the entered mobile
                        // number, which is only sent with the analytics event.
                        login("demo_trial_admin", "demo_trial_user", "DEMO_PASSWORD_PLACEHOLDER");  // 演示账户
                    } else {
                        showSnackMsg(getString(R.string.input_captcha_valid));
                    }
                } else if (response != null) {
                    showSnackMsg(response.getMessage());
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        btnExp.setEnabled(true);
                        L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause()
                                + "\n" + error.getLocalizedMessage());
                        showSnackMsg(R.string.login_err_poor_network);
                    }
                }));
    }

    private static final String SAVE_PWD_KEY = "SAVE_PWD";

    private void login(final String nickName, final String empName, String password) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setNickName(nickName);
        loginRequest.setEmpName(empName);
        loginRequest.setUserType(Constant.USER_TYPE_E);
        // isShine is sent as the string "true".
        loginRequest.setIsShine(Boolean.TRUE.toString());
        // 写入用户密码
        loginRequest.setPassword(RSAUtils.getEncryptPwd(password));
        loginRequest.setAppVersion(AppUtils.getVersionName(mContext));

        btnExp.setEnabled(false);
        showLoadingDialog();
        startRequest(new GsonRequest<LoginResponse>("https://api.shop.example/login", loginRequest,
                LoginResponse.class, new Response.Listener<LoginResponse>() {
            @Override public void onResponse(LoginResponse response) {
                dismissLoadingDialog();
                btnExp.setEnabled(true);
                if (response != null && response.getStatus() > 0 && response.getData() != null) {
                    // getIsSalesman is parsed as a decimal integer; "0" rejects the account with a
                    // toast and stores nothing, while any other number signs in.
                    if (Integer.parseInt(response.getData().getIsSalesman()) == 0) {
                        Toast.makeText(mContext, R.string.login_valid_only_salesman, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 保存用户登录的信息
                        AppConfig.setUserName(empName);
                        AppConfig.setAdminName(nickName);
                        AppConfig.setAdminId(response.getData().getBelongTo());
                        AppConfig.setUserId(response.getData().getUserId());
                        AppConfig.setToken(response.token);
                        AppConfig.setCompanyName(response.getData().getCompanyName());
                        AppConfig.setRealName(response.getData().getRealName());
                        // The whole data object goes to preferences as JSON, and LOGIN_BY_TRIAL
                        // marks the session as a trial login.
                        SPUtils.put(mContext, Constant.USER_OBJ, new Gson().toJson(response.getData()));
                        SPUtils.put(mContext, Constant.LOGIN_BY_TRIAL, true);
                        MobclickAgent.onProfileSignIn(AppConfig.getUserId());
                        MobclickAgent.onEvent(mContext, "experienceLoginOk");
                        enterMainActivity();
                    }
                } else {
                    // 提示登录失败
                    if (response != null) {
                        // token验证失败
                        if (response.getStatus() == -2) {
                            Toast.makeText(RegisterTestUserActivity.this, R.string.error_auth_failed,
                                    Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                            return;
                        }
                        showSnackMsg(response.getMessage());
                    }
                    MobclickAgent.onEvent(mContext, "experienceLoginFail");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                btnExp.setEnabled(true);
                // Network errors are also counted as a failed trial login in analytics.
                MobclickAgent.onEvent(mContext, "experienceLoginFail");
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause()
                        + "\n" + error.getLocalizedMessage());
                showSnackMsg(R.string.login_err_poor_network);
            }
        }));
    }

    private void enterMainActivity() {
        L.d("enterMainActivityWithAnim");
        startActivity(new Intent(getApplicationContext(), RootActivity.class));
        // Passing 0 and 0 turns off the transition animation, and finish removes this screen from
        // the back stack.
        overridePendingTransition(0, 0);
        finish();
    }
}
