/*
 * Builds a titled input row from the common_list_item_edit_text layout and adds optional
 * validation on top of its EditText. XML attributes set the title, hint and maximum length.
 * doCheck installs a focus listener and a text watcher that keep the checkPassed flag current.
 * setStartCheckLength adds a minimum length, which both read when they run. isCheckSuccess reports
 * the flag and switches the row to its red error look on failure.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;

import java.util.regex.Pattern;

public class CommonEditTextLayout extends LinearLayout {
    TextView titleView;
    EditText contentEdit;
    /**
     * Validation result read by isCheckSuccess; false until doCheck or setIsCheckSuccess sets it.
     */
    boolean checkPassed = false;
    boolean required = false;
    /**
     * Last message set for a failed check; isCheckSuccess shows it again.
     */
    String errorMsg = "";
    int minLength = 0;

    public CommonEditTextLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_edit_text, this);
        initViews();
    }

    public CommonEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_edit_text, this);
        initViews();
        applyAttributes(attrs);
    }

    public CommonEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_edit_text, this);

        initViews();
        applyAttributes(attrs);
    }

    /**
     * Attributes are read by position, so the styleable's order matters: 0 title, 1 hint, 2
     * maximum length. A missing maximum length reads as -1 and adds no filter; e.g. 11 cuts input
     * at 11 characters. setFilters replaces any filters the EditText already had.
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonEditTextLayout);
        String tv = typedArray.getString(0);
        String hint = typedArray.getString(1);
        titleView.setText(tv);
        contentEdit.setHint(hint);
        int maxLength = typedArray.getInt(2, -1);
        if (maxLength >= 0) {
            InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
            contentEdit.setFilters(new InputFilter[]{lengthFilter});
        }
        typedArray.recycle();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
    }

    public EditText getEditView() {
        return contentEdit;
    }
    public String getContent() {
        return contentEdit.getText().toString();
    }

    public void setContent(String content) {
        contentEdit.setText(content);
    }

    /**
     * Every instance holds an EditText with the same id, so the text is saved under this layout's
     * own id instead of the shared child id.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * The text is stored under fixed keys in a Bundle; onRestoreInstanceState casts its argument
     * to Bundle, so it must receive what this method saved.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putString("content", getContent());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        setContent(bundle.getString("content"));
    }

    public void setError(CharSequence error) {
        contentEdit.setError(error);
    }

    public void setError(CharSequence error, Drawable icon) {
        contentEdit.setError(error, icon);
    }

    public void setInputType(int type) {
        contentEdit.setInputType(type);
    }

    public void setDigitalType(String digits) {
        contentEdit.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /**
     * 为编辑框设置校验规则。
     *
     * @param regex      校验用的正则表达式，为空时不做正则校验。
     * @param isRequired 为true时内容为空也算通过。
     * @param msg        检查失败的消息。
     */
    public void doCheck(final String regex, final boolean isRequired, final String msg) {
        // Each call replaces the focus listener but adds another text watcher. checkPassed starts
        // equal to isRequired, so an untouched field passes only when empty input is allowed.
        required = isRequired;
        errorMsg = msg;
        checkPassed = isRequired;

        contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = contentEdit.getText().toString();
                // The error colours are reset on every focus change; the checks below run only
                // when focus is lost.
                setErrorState(false);
                          if (!hasFocus) {
                        if (isRequired && TextUtils.isEmpty(text)) {//如果可以为空，并且是空，直接通过
                            setErrorState(false);
                            checkPassed = true;
                        } else {
                            // showMessage with false only marks the check as passed and restores
                            // normal colours; the regex check below can still fail it.
                            if (TextUtils.isEmpty(text)) {
                                showMessage(getContext().getString(R.string.field_is_empty), false);
                            }
                            if (!TextUtils.isEmpty(regex)) {
                                // With regex [0-9]{11} and text 123 there is no match, so msg
                                // becomes the EditText error, the check fails, focus is cleared
                                // and the row shakes red.
                                if (Pattern.matches(regex, text) && text.length() >= minLength) {
                                    showMessage("", false);
                                } else {
                                    showMessage(msg, true);
                                }
                            }
                        }
                    }
                }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shorter than minLength fails silently: with minLength 6, four
                // characters fail. Without a regex, a length check in use decides checkPassed alone.
                if (s.toString().length() > 0 && s.toString().length() < minLength){
                    checkPassed = false;
                    return;
                }
                // With minLength 6 and no regex, six or more characters pass, and empty text
                // passes only when isRequired is true.
                if (TextUtils.isEmpty(regex) && minLength > 0) {
                    checkPassed = s.length() > 0 || isRequired;
                }
                // While typing, a mismatch only sets the error popup through setErrorText; the red
                // colours and shake come from the focus listener or isCheckSuccess.
                if (!TextUtils.isEmpty(regex)) {
                    if (StrUtils.isNull(s.toString())) {
                        checkPassed = isRequired;
                        setErrorState(false);
                    } else if (Pattern.matches(regex, s.toString())) {
                        setErrorState(false);//用户输入，不提示错误
                        checkPassed = true;
                    } else {
                        setErrorText(msg);
                        checkPassed = false;
                    }
                }
            }
        });

    }


    /**
     * true records msg, shows it, fails the check, clears focus and starts the error look; false
     * marks the check passed and restores normal colours.
     */
    private void showMessage(String msg, boolean state) {
        L.v("msg = " + msg + "state = " + state);
        if (state) {
            errorMsg = msg;
            contentEdit.setError(msg);
            checkPassed = false;
            contentEdit.clearFocus();
        } else {
           checkPassed = true;
        }
        setErrorState(state);
    }
    private void setErrorText(String msg) {
        errorMsg = msg;
        contentEdit.setError(msg);
        checkPassed = false;
    }



    /**
     * error模式下出现变红动画
     */
    private void setErrorState(boolean state) {
        // The shake animation runs on the whole row, not only on the EditText.
        if (state) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.login_error_shake));
            titleView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            contentEdit.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
            contentEdit.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.edit_text_layout));
            contentEdit.setHintTextColor(getResources().getColor(R.color.edit_text_layout_hit));
            contentEdit.setTextColor(getResources().getColor(R.color.edit_text_layout_hit));
        }
    }

    public void number() {
        contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void email() {
        contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public void numberSigned() {
        contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    /**
     * TYPE_CLASS_TEXT with the password variation makes the EditText mask its characters.
     */
    public void password() {
        contentEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }
    public void phone() {
        contentEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }


    /**
     * Both checks read this when they run, so it can be set before or after doCheck; 0 turns the
     * length check off.
     */
    public void setStartCheckLength(int length){
        minLength = length;
    }
    /**
     * 检查用户名，昵称或者其他编辑框内容
     *
     * @return 检查是否通过
     */
    public boolean isCheckSuccess() {
        // A failed check shows the error look and the stored message. A passed check still fails
        // when required is false and the content is empty; with required true, an empty field
        // returns checkPassed as is.
        if(!checkPassed){
            setErrorState(true);
            clearFocus();
           if (!TextUtils.isEmpty(errorMsg))
            contentEdit.setError(errorMsg);
        }else if(!required){
            if (TextUtils.isEmpty(getContent())){
                setErrorState(true);
                return false;
            }
        }
        return checkPassed;
    }
    /**
     * Overrides the flag directly; a later text change or focus loss can change it again.
     */
    public void setIsCheckSuccess(boolean check) {
        checkPassed = check;
    }
}
