/*
 * A titled single-line input with a button beside it. The button is handed to callers to wire up,
 * and helper methods set the input type or the allowed digits. As in
 * CommonEditTextMultiLineLayout, doCheck installs a focus-loss check and a text watcher that share
 * checkSuccess and errorMessage. isCheckSuccess reads that result and paints failures red. Unlike
 * that class, it adds a minimum length, set by setStartCheckLength and read by both listeners, and
 * an optional maximum length taken from XML.
 */
package com.telderix.shine.widget;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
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

public class CommonEditTextWithButtonLayout extends LinearLayout {

    TextView titleView;
    EditText contentEdit;
    TextView buttonView;
    boolean checkSuccess = false;
    boolean allowEmpty = false;
    String errorMessage = "";
    /**
     * Minimum length from setStartCheckLength; 0 means no minimum. Both listeners read it each
     * time they run.
     */
    int minLength = 0;

    public CommonEditTextWithButtonLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_edit_text_with_button, this);
        bindViews();
    }

    public CommonEditTextWithButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_edit_text_with_button, this);
        bindViews();
        loadAttributes(attrs);
    }

    public CommonEditTextWithButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_edit_text_with_button, this);
        bindViews();
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Reads the CommonEditTextLayout styleable: index 0 is the title, 1 the hint and 2 the
        // maximum length.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonEditTextLayout);
        String title = a.getString(0);
        String hint = a.getString(1);

        titleView.setText(title);
        contentEdit.setHint(hint);
        // The value is -1 when the attribute is absent, and then no filter is set. A value of 0
        // adds a filter that blocks all input. setFilters replaces any filters already on the
        // field.
        int maxLength = a.getInt(2, -1);
        if (maxLength >= 0) {
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        a.recycle();
    }

    private void bindViews() {

        titleView = (TextView) findViewById(R.id.tv_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        buttonView = (TextView) findViewById(R.id.btn);
    }
    public EditText getEditView() {
        return contentEdit;
    }

    public String getContent() {
        return contentEdit.getText().toString();
    }
    public TextView getBtn(){
        return buttonView;
    }
    public void setContent(String content) {
        contentEdit.setText(content);
    }

    public void setError(CharSequence error)  {
        contentEdit.setError(error);
    }

    public void setError(CharSequence error, Drawable icon){
        contentEdit.setError(error,icon);
    }

    public void setInputType(int inputType){
        contentEdit.setInputType(inputType);
    }

    /**
     * Limits typed characters to those in value, for example "0123456789." for decimals; setting a
     * key listener also updates the field's input type.
     */
    public void setDigitalType(String value){
        contentEdit.setKeyListener(DigitsKeyListener.getInstance(value));
    }

    /**
     * Same parameters as CommonEditTextMultiLineLayout.doCheck. Each call adds another text
     * watcher, while the focus listener is replaced.
     */
    public void doCheck(final String regex, final boolean allowEmpty, final String errorMsg) {
        this.allowEmpty = allowEmpty;
        errorMessage = errorMsg;
        checkSuccess = allowEmpty;
        contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String field = contentEdit.getText().toString();
                // The colours are reset on every focus change, whether gaining or losing focus,
                // before any check paints them again.
                setErrorState(false);

                if (!hasFocus) {
                    if (allowEmpty && TextUtils.isEmpty(field)) {
                        setErrorState(false);
                        checkSuccess = true;
                    } else {
                        if (TextUtils.isEmpty(field)) {
                            // The second argument is always true on this path, so this reports
                            // failure; a non-empty regex then runs below and its result replaces
                            // this one.
                            showCheckResult(getContext().getString(R.string.field_is_empty), TextUtils.isEmpty(field));
                        }

                        if (!TextUtils.isEmpty(regex)) {
                            // Passes only if the whole text matches and is at least minLength
                            // long; with minLength 6, "12345" fails even though "\\d+" matches it.
                            boolean hasMatcher = Pattern.matches(regex, field) && field.length() >= minLength;
                            if (hasMatcher) {
                                showCheckResult("", !hasMatcher);

                            } else {
                                showCheckResult(errorMsg, !hasMatcher);

                            }
                        }

                    }
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The branches are tried in order. First, non-empty text shorter than minLength
                // fails with no message or colour change; with minLength 4, "abc" gives false.
                // Next, with no regex but a positive minLength, the text passes if it is non-empty
                // or allowEmpty is set. Last, a non-empty regex runs the full match, because the
                // length was already enforced.
                if (s.toString().length() > 0 && s.toString().length() < minLength) {
                    checkSuccess = false;
                } else if (TextUtils.isEmpty(regex) && minLength > 0) {
                    checkSuccess = allowEmpty || s.length() > 0;
                } else if (!TextUtils.isEmpty(regex)) {
                    // When StrUtils.isNull reports the text, the result falls back to allowEmpty
                    // and the red state clears.
                    if (StrUtils.isNull(s.toString())) {
                        checkSuccess = allowEmpty;
                        setErrorState(false);
                    } else {
                        boolean hasMatcher = Pattern.matches(regex, s.toString());
                        if (hasMatcher) {
                            setErrorState(false);
                            checkSuccess = true;
                        } else {
                            showError(errorMsg);
                            checkSuccess = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * A state of true marks failure: it stores and shows msg, clears checkSuccess and takes focus
     * off the field. False marks success. The colours follow state.
     */
    private void showCheckResult(final String msg, boolean state) {
        L.v("msg = " + msg + "state = " + state);
        if (state) {
            errorMessage = msg;
            contentEdit.setError(msg);
            checkSuccess = false;
            contentEdit.clearFocus();

        } else {
            checkSuccess = true;
        }
        setErrorState(state);
    }

    private void showError(final String msg) {
        errorMessage = msg;
        contentEdit.setError(msg);
        checkSuccess = false;
    }

    private void setErrorState(boolean state) {
        if (state) {
            this.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.login_error_shake));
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

    public void password() {
        contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    public void phone() {
        contentEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * A failed check paints the widget red, drops focus and shows the stored message again on the
     * EditText. A passed check still returns false for a required empty field. That covers a true
     * left over with empty text, for example after setIsCheckSuccess(true), or when neither a
     * regex nor a minimum length is set, so the watcher never updates the result.
     */
    public boolean isCheckSuccess() {
        if (!checkSuccess) {
            setErrorState(true);
            clearFocus();
            if (!TextUtils.isEmpty(errorMessage)) {
                contentEdit.setError(errorMessage);
            }
        }
        else if(!allowEmpty && TextUtils.isEmpty(getContent())){
            setErrorState(true);
            return false;
        }

        return checkSuccess;
    }

    public void setIsCheckSuccess(boolean isCheckSuccess) {
        this.checkSuccess = isCheckSuccess;
    }

    /**
     * The new minimum takes effect on the next edit or focus loss.
     */
    public void setStartCheckLength(int length) {
        this.minLength = length;
    }
}
