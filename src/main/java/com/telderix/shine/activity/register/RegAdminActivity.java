/*
 * Runs a two-step administrator sign-up: the user proves a phone number with an SMS code, then
 * chooses an account name and password. The shared step field decides what the single submit
 * button does. It starts at the verify stage, where getPhoneCode and requestSmsCode send a code
 * and start a 60-second countdown, and verifySmsCode and requestVerifySmsCode check it. A positive
 * check moves step to the register stage and slides the info pane in. submitRegistration then
 * validates the inputs and asks the server whether the name is taken; only if it is free does
 * registerUser run, which opens RegMemberActivity with the returned admin id and closes this
 * screen.
 */
package com.telderix.shine.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.bean.SmsCode;
import com.telderix.shine.bean.VerifySmsCode;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.network.RSAUtils;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.RegisterTestResponse;
import com.telderix.shine.request.reg.RegisterUserRequest;
import com.telderix.shine.request.reg.RegisterUserResponse;
import com.telderix.shine.request.reg.UserExistRequest;
import com.telderix.shine.request.reg.UserExistResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.utils.ViewUtils;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonEditTextWithButtonLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegAdminActivity extends BaseActivity {

    /**
     * These fields are filled by the generated binder during ButterKnife.bind in onCreate, so they
     * are null before that call.
     */
    @Bind(R.id.et_phone)
    CommonEditTextWithButtonLayout mEtPhone;
    @Bind(R.id.et_veriy)
    CommonEditTextLayout mEtVeriy;
    @Bind(R.id.et_admin_account)
    CommonEditTextLayout mEtAdminAccount;
    @Bind(R.id.et_password)
    CommonEditTextLayout mEtPassword;
    @Bind(R.id.et_confirm)
    CommonEditTextLayout mEtConfirm;
    @Bind(R.id.info_pane)
    LinearLayout mInfoPane;
    @Bind(R.id.btn_submit)
    Button mBtnSubmit;
    @Bind(R.id.verify_pane)
    LinearLayout mVerifyPane;


    /**
     * Action button inside the phone field, taken in initViews. The countdown and the SMS
     * callbacks read or change it, so it must be set before a code is requested.
     */
    TextView codeButton;

    /**
     * Values of step: the first stage checks the phone and SMS code, and the second submits the
     * account details. updateSubmitText and the submit listener switch on them.
     */
    private final int STEP_VERIFY = 1;
    private final int STEP_REGISTER = 2;
    /**
     * True while the resend countdown is running. getPhoneCode ignores taps while it is set, and
     * the SMS callback starts the timer only when it is false.
     */
    private boolean codeSending = false;

    /**
     * UI状态步骤：
     * 1、手机号+验证码；2、账号+密码+确认密码
     */
    private int step = STEP_VERIFY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_admin);
        // Binding must follow setContentView, because the binder looks each view up in the
        // inflated layout. initViews then relies on every bound field being non-null.
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer here keeps onTick and onFinish from writing to the code button of a
        // destroyed screen. The timer is a field initialised with the activity, so it is not null
        // here.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void initViews() {
        // Sets the button label for the starting step before any listener can change it.
        updateSubmitText();

        mEtPhone.phone();
        mEtPassword.password();
        mEtConfirm.password();

        // The phone layout's built-in button becomes the get-code button. Its text is reset to
        // this same string after the countdown and after failed requests.
        codeButton = mEtPhone.getBtn();
        codeButton.setText(R.string.get_phone_code);
        mEtPhone.getEditView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    hideSoftKeyboard();
                }
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoneCode();
            }
        });

        // One button serves both stages. The branch taken depends on step, which only the verify
        // callback advances.
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (step == STEP_REGISTER) {
                    submitRegistration();
                } else if (step == STEP_VERIFY) {
                    verifySmsCode();
                }
            }
        });

        // Account names: 1 to 20 characters, each a letter, digit, hyphen, underscore or CJK
        // ideograph in U+4E00 to U+9FA5.
        mEtAdminAccount.doCheck("^[A-Za-z0-9\\-_\\u4e00-\\u9fa5]{1,20}$", false, getString(R.string.reg_invalid_admin_account));
        // Passwords: 8 to 16 characters drawn from letters, digits and the listed symbols. The
        // lookaheads reject text made only of digits, only of lowercase letters, only of digits
        // and lowercase letters, or only of symbols; for example abc12345 fails and Abc12345
        // passes. checkPasswordStrength applies its own, separate checks on submit.
        mEtPassword.doCheck("^(?![0-9]+$)(?![a-z]+$)(?![0-9a-z]+$)(?![\\~\\)\\!@#\\$%^&\\*\\(\\)_\\+\\-=\\{\\}\\[\\]|:;<>\\?,\\./]+$)[0-9A-Za-z\\~\\)\\!@#\\$%^&\\*\\(\\)_\\+\\-=\\{\\}\\[\\]|:;<>\\?,\\./]{8,16}$", false, getString(R.string.reg_invalid_admin_password));

        // 账号长度超过20时删掉新输入的字符
        mEtAdminAccount.getEditView().addTextChangedListener(new TextWatcher() {
            // Text reference captured before each edit, and the cursor range read after it.
            // afterTextChanged uses them to decide whether, and where, to cut.
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mEtAdminAccount.getEditView().getSelectionStart();
                selectionEnd = mEtAdminAccount.getEditView().getSelectionEnd();

                // The length comes from StrUtils.getStringLength rather than String.length, so the
                // limit of 20 is counted the way that helper counts.
                int length = StrUtils.getStringLength(previousText.toString());
                if (length > 20) {
                    // Deletes from one before the cursor up to the selection end, then writes the
                    // text back and puts the cursor at the end. With the cursor at 21 and no
                    // selection, delete(20, 21) removes the single character at index 20.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    mEtAdminAccount.getEditView().setText(s);
                    mEtAdminAccount.getEditView().setSelection(s.length());
                }
            }
        });
    }

    private void verifySmsCode() {
        // Accepts only 11 digits that begin with 1 followed by 3, 4, 5, 7 or 8. A number starting
        // 12, or one with 10 digits, is rejected before any request is made.
        boolean phoneCheck = Pattern.matches("^1[34578]\\d{9}$", mEtPhone.getContent());
        if (!phoneCheck) {
            ViewUtils.showToast(this, getString(R.string.input_mobile_valid), true, false);
            //手机号码也不正确
        } else if (TextUtils.isEmpty(mEtVeriy.getContent())) {
            ViewUtils.showToast(this, getString(R.string.input_captcha_valid), true, false);
            shakeView(mEtVeriy);

        } else {
            // Both values are trimmed before sending, while the checks above ran on the untrimmed
            // text, so a number with a leading space already failed the phone pattern.
            String verifyCode = mEtVeriy.getContent().trim();
            String phone = mEtPhone.getContent().trim();
            requestVerifySmsCode(verifyCode, phone);
        }
    }

    /*
     * 功能说明:第二步  校验账号信息后进行网络请求注册管理员
     */
    private void submitRegistration() {
        hideSoftKeyboard();
        // The checks run in order: all fields filled, then password equal to confirmation, then
        // checkPasswordStrength. Each failure shows its own message and stops before any network
        // call.
        if (TextUtils.isEmpty(mEtAdminAccount.getContent())
                || TextUtils.isEmpty(mEtPassword.getContent())
                || TextUtils.isEmpty(mEtConfirm.getContent())) {
            ViewUtils.showToast(this, getString(R.string.reg_err_info_empty), true, false);
            L.e("invalid information");
            focusEmptyField();
        } else if (!mEtPassword.getContent().equals(mEtConfirm.getContent())) {
            ViewUtils.showToast(this, getString(R.string.reg_err_password_not_same), true, false);
            L.e("password doesn\'t equals");
        } else {
            boolean isMatch = checkPasswordStrength();
            if (isMatch) {
                // The existence check is sent first. registerUser is called only from its success
                // callback, once the server reports that the name is free.
                UserExistRequest request = new UserExistRequest();
                request.setNickName(mEtAdminAccount.getContent().trim());
                GsonRequest<UserExistResponse> gsonRequest = new GsonRequest<>(
                        "https://api.shop.example/acctid/userExist",
                        request,
                        UserExistResponse.class,
                        new Response.Listener<UserExistResponse>() {
                            @Override
                            public void onResponse(UserExistResponse response) {
                                handleExistResponse(response);
                            }

                            private void handleExistResponse(UserExistResponse response) {
                                // A positive status with data true is treated as the name being
                                // taken, and data false leads on to registration. When data is
                                // null, nothing is shown and registration is not attempted.
                                if (response.getStatus() > 0) {
                                    if (response.getData() != null) {
                                        if (response.getData()) {
                                            Toast.makeText(RegAdminActivity.this, R.string.reg_admin_account_duplicated, Toast.LENGTH_LONG).show();
                                        } else {
                                            registerUser();
                                        }
                                    }
                                } else {
                                    showSnackMsg(R.string.request_fail);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showSnackMsg(R.string.net_work_connect_error);
                                L.e(error.toString());
                            }
                        });
                startRequest(gsonRequest);
            }
        }
    }

    /**
     * Returns true only for 8 to 16 characters that are not all letters, not all digits and not
     * all symbols from the list, which includes full-width punctuation. Each rejection shows its
     * own toast, and an empty password returns false with no message. For example, abcdefgh is
     * rejected as too simple, while abc12345 returns true.
     */
    private boolean checkPasswordStrength() {
        String password = mEtPassword.getContent();
        boolean isMatch = false;
        if (!TextUtils.isEmpty(password)) {
            if (password.length() < 8 || password.length() > 16) {
                ViewUtils.showToast(this, getString(R.string.reg_invalid_admin_pwd_length), true, true);
            } else {
                Pattern patternString1 = Pattern.compile("^[a-zA-Z]+$");
                Matcher matcherString1 = patternString1.matcher(password);
                if (matcherString1.matches()) {
                    ViewUtils.showToast(this, getString(R.string.reg_invalid_member_pwd_simple), true, true);
                } else {
                    Pattern pattern = Pattern.compile("^[0-9]+$");
                    Matcher matcher = pattern.matcher(password);
                    if (matcher.matches()) {
                        ViewUtils.showToast(this, getString(R.string.reg_invalid_member_pwd_simple), true, true);
                    } else {
                        Pattern patternchar = Pattern.compile("^[`~!@#$%^&*()\\-_+=\\\\|{}':;\\\",\\[\\].<>\\/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]+$");
                        Matcher matcherchar = patternchar.matcher(password);
                        if (matcherchar.matches()) {
                            ViewUtils.showToast(this, getString(R.string.reg_invalid_member_pwd_simple_char), true, true);
                        } else {
                            isMatch = true;
                        }
                    }
                }
            }
        }
        return isMatch;
    }

    /**
     * Shakes only the first empty field, checking the account, password and confirmation in that
     * order, so the user is pointed at one field at a time.
     */
    private void focusEmptyField() {
        if (TextUtils.isEmpty(mEtAdminAccount.getContent())) {
            shakeView(mEtAdminAccount.getEditView());
        } else if (TextUtils.isEmpty(mEtPassword.getContent())) {
            shakeView(mEtPassword.getEditView());
        } else if (TextUtils.isEmpty(mEtConfirm.getContent())) {
            shakeView(mEtConfirm.getEditView());
        }
    }

    /**
     * The verify pane is removed from the layout first. The info pane is then offset before being
     * made visible, so it does not appear at its final position before the slide.
     */
    private void showInfoPane() {
        if (mInfoPane == null) {
            L.e("action pane is null");
        } else {
            // The pane is placed one screen width, in pixels, to the right. It
            // then slides back to 0 over 1000 ms after a 100 ms delay, decelerating.
            int width = getResources().getDisplayMetrics().widthPixels;

            mVerifyPane.setVisibility(View.GONE);
            // Set it off to the side
            mInfoPane.setTranslationX(width);

            // Move it in
            mInfoPane.setVisibility(View.VISIBLE);
            mInfoPane.animate().translationX(0)
                    .setDuration(1000).setInterpolator(new DecelerateInterpolator())
                    .setStartDelay(100);
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks. Each tick writes the remaining whole seconds into
     * the button; for example, 59,400 ms left gives 59. codeSending is set on every tick and
     * cleared in onFinish, which also restores the get-code label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int second = (int) (millisUntilFinished / 1000);
            if (codeButton != null) {
                codeButton.setText(String.format(getString(R.string.ex_refresh_title), second));
            }
            codeSending = true;
        }

        @Override
        public void onFinish() {
            codeSending = false;
            if (codeButton != null) {
                codeButton.setText(getString(R.string.get_phone_code));
            }

        }
    };

    /**
     * Does nothing while a countdown is running. Otherwise, an empty number only shakes the field,
     * an invalid one also shows a toast, and a valid one is passed to requestSmsCode.
     */
    private void getPhoneCode() {//点击   获取验证码按钮  的操作判断及后台请求接口
        hideSoftKeyboard();
        if (!codeSending) {
            if (TextUtils.isEmpty(mEtPhone.getContent())) {
                mEtPhone.getEditView().startAnimation(
                        AnimationUtils.loadAnimation(this,
                                R.anim.login_error_shake));

            } else if (!Pattern.matches("^1[34578]\\d{9}$", mEtPhone.getContent())) {
                ViewUtils.showToast(this, getString(R.string.input_mobile_valid), true, false);
                mEtPhone.getEditView().startAnimation(
                        AnimationUtils.loadAnimation(this,
                                R.anim.login_error_shake));
            } else {
                requestSmsCode(mEtPhone.getContent());
            }
        }
    }

    /**
     * The button is disabled and relabelled before the request starts. Both callbacks re-enable it
     * and dismiss the loading dialog, so no second request can be started from the button while
     * one is pending.
     */
    private void requestSmsCode(String mobile) {
        SmsCode request = new SmsCode();
        request.setMobile(mobile);
        request.setTemplateCode("1");
        codeButton.setEnabled(false);
        showLoadingDialog();
        codeButton.setText(getString(R.string.geting_phone_code));
        GsonRequest<BaseResponse> gsonRequest = new GsonRequest<>(
                "https://api.shop.example/genSmsCode",
                request,
                BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        handleSmsResponse(response);
                    }

                    private void handleSmsResponse(BaseResponse response) {
                        dismissLoadingDialog();
                        codeButton.setEnabled(true);
                        // On success, the countdown starts only if it is not already running. On
                        // failure, an analytics event is logged, the label is reset, and the
                        // server's message is shown when there is one.
                        if (response != null && response.getStatus() > 0) {
                            if (codeSending == false) {
                                Toast.makeText(RegAdminActivity.this, R.string.reg_sent, Toast.LENGTH_SHORT).show();
                                countDownTimer.start();
                            }
                        } else {
                            MobclickAgent.onEvent(mContext, "experienceLoginFail");
                            codeButton.setText(getString(R.string.get_phone_code));
                            if(response != null && response.getMessage() != null){
                                showSnackMsg(response.getMessage());
                            }
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors restore the button the same way as a failed response,
                        // then log every detail of the error.
                        dismissLoadingDialog();
                        codeButton.setEnabled(true);
                        codeButton.setText(getString(R.string.get_phone_code));
                        L.e(error.toString() + '\n' + error.getMessage() + '\n' + error.getCause() + '\n' + error.getLocalizedMessage());
                        showSnackMsg(R.string.login_err_poor_network);
                    }
                }
        );

        startRequest(gsonRequest);
    }

    /**
     * Overrides a parent onClick with an empty body. The buttons here use their own listeners, set
     * in initViews.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Both password fields are encrypted with RSAUtils.getEncryptPwd before sending. The admin and
     * user ids come from AppConfig, and the name and mobile are trimmed as in the earlier steps.
     */
    private void registerUser() {
        showLoadingDialog();
        RegisterUserRequest request = new RegisterUserRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUserName(mEtAdminAccount.getContent().trim());
        request.setMobile(mEtPhone.getContent().trim());
        request.setPwd(RSAUtils.getEncryptPwd(mEtPassword.getContent()));
        request.setConfirmPwd(RSAUtils.getEncryptPwd(mEtConfirm.getContent()));

        GsonRequest<RegisterUserResponse> gsonRequest = new GsonRequest<>(
                "https://api.shop.example/acctid/register",
                request,
                RegisterUserResponse.class,
                new Response.Listener<RegisterUserResponse>() {
                    @Override
                    public void onResponse(RegisterUserResponse response) {
                        handleRegisterResponse(response);
                    }

                    private void handleRegisterResponse(RegisterUserResponse response) {
                        dismissLoadingDialog();
                        // Moving on needs a status above zero and a non-empty data string, which
                        // is passed on as the admin id together with the trimmed account name.
                        // finish then removes this screen from the back stack. A positive status
                        // with empty data closes the dialog and shows nothing.
                        if (response.getStatus() > 0) {
                            String userInfo = response.getData();
                            if (userInfo != null && !TextUtils.isEmpty(userInfo)) {
                                Toast.makeText(RegAdminActivity.this, R.string.reg_btn_success_d, Toast.LENGTH_SHORT).show();
                                //获取admin_id
                                Intent intent = new Intent();
                                intent.setClass(RegAdminActivity.this, RegMemberActivity.class);
                                intent.putExtra(Constant.ADMIN_ID, userInfo);
                                intent.putExtra(Constant.ADMIN_NAME, mEtAdminAccount.getContent().trim());
                                RegAdminActivity.this.startActivity(intent);
                                finish();
                            }
                        } else {
                            showSnackMsg(R.string.request_fail);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        showSnackMsg(R.string.net_work_connect_error);
                        L.e(error.toString());
                    }
                });
        startRequest(gsonRequest);
    }

    /**
     * mobile is final because the success callback captures it for the analytics event.
     */
    private void requestVerifySmsCode(final String code, final String mobile) {
        VerifySmsCode request = new VerifySmsCode();
        request.setMobile(mobile);
        request.setCode(code);
        showLoadingDialog();
        GsonRequest<RegisterTestResponse> gsonRequest = new GsonRequest<>(
                "https://api.shop.example/verifySmsCode",
                request,
                RegisterTestResponse.class,
                new Response.Listener<RegisterTestResponse>() {
                    @Override
                    public void onResponse(RegisterTestResponse response) {
                        handleVerifyResponse(response);
                    }

                    private void handleVerifyResponse(RegisterTestResponse response) {
                        dismissLoadingDialog();
                        // Only a positive status with non-null data counts as a verdict: true
                        // advances step, relabels the button and shows the info pane, while false
                        // shows the invalid-code message. Otherwise, the server message is shown
                        // if a response exists.
                        if (response != null && response.getStatus() > 0 && response.getData() != null) {
                            MobclickAgent.onEvent(mContext, "trial", mobile);
                            if (response.getData()) {
                                step = STEP_REGISTER;
                                updateSubmitText();
                                showInfoPane();
                            } else {
                                String error = getString(R.string.input_captcha_valid);
                                showSnackMsg(error);
                            }
                        } else {
                            if (response != null) {
                                showSnackMsg(response.getMessage());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        L.e(error.toString() + '\n' + error.getMessage() + '\n' + error.getCause() + '\n' + error.getLocalizedMessage());
                        showSnackMsg(R.string.login_err_poor_network);
                    }
                });

        startRequest(gsonRequest);
    }

    /**
     * Maps step to the submit label. It is called at start and when verification succeeds, and any
     * other step value leaves the text unchanged.
     */
    private void updateSubmitText() {
        switch (step) {
            case STEP_VERIFY:
                mBtnSubmit.setText(R.string.reg_btn_verify_phone);
                break;
            case STEP_REGISTER:
                mBtnSubmit.setText(R.string.reg_btn_reg_now);
                break;
            default:
                break;
        }
    }

    /**
     * Ignores null, so callers need not check the view first.
     */
    private void shakeView(View view) {
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.login_error_shake));
        }
    }
}
