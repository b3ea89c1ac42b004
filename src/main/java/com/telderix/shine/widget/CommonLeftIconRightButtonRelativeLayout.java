/*
 * Builds a row with a left icon, a title, a subtitle and a right action image, set up from
 * styleable XML attributes or from setters, with optional validation of the subtitle text. doCheck
 * installs a focus listener and a text watcher on the subtitle. Both write the shared checkSuccess
 * and errorText fields and recolour the row through setErrorState, which also shakes it on error.
 * Callers read the outcome with isCheckSuccess. showText keeps the subtitle from XML so that reset
 * can restore it.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.utils.StrUtils;

import java.util.regex.Pattern;

public class CommonLeftIconRightButtonRelativeLayout extends LinearLayout {
    TextView titleView;
    TextView subTitleView;
    ImageView iconView;
    ImageView actionView;

    /**
     * Baseline subtitle: set from the XML sub_title attribute or by setShowText, and written back
     * by reset.
     */
    private String showText;      //默认显示的文字

    /**
     * Starts false. Written by doCheck, both listeners, applyValidation, showError and
     * setIsCheckSuccess; read by isCheckSuccess.
     */
    boolean checkSuccess = false;
    boolean required = false;
    String errorText = "";

    public CommonLeftIconRightButtonRelativeLayout(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_left_icon_right_button, this);
        // No AttributeSet here, so applyAttributes is skipped: views keep the inflated layout's
        // values and showText stays null until setShowText is called.
        findViews();
    }

    public CommonLeftIconRightButtonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_left_icon_right_button, this);
        findViews();
        applyAttributes(attrs);
    }

    public CommonLeftIconRightButtonRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_left_icon_right_button, this);
        findViews();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {

        // Positional reads from the generated styleable array: 0 icon, 1 title, 2 subtitle, 4
        // action image, 5 background, and 6 to 9 the visibility flags for icon, title, subtitle
        // and action, each defaulting to visible. Index 3 is not read. These positions must match
        // the array's attribute order.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.CommonLeftIconRightButtonRelativeLayout);
        String title = arr.getString(1);
        boolean title_visiable = arr.getBoolean(7, true);
        titleView.setText(title);
        titleView.setVisibility(title_visiable ? View.VISIBLE : View.GONE);

        String sub_title = arr.getString(2);
        boolean sub_title_Visibile = arr.getBoolean(8, true);
        subTitleView.setText(sub_title);
        // Captures the XML subtitle as the value reset restores.
        showText = sub_title;
        subTitleView.setVisibility(sub_title_Visibile ? View.VISIBLE : View.GONE);

        Drawable ico = arr.getDrawable(0);
        boolean iconVisibile = arr.getBoolean(6, true);
        iconView.setImageDrawable(ico);
        iconView.setVisibility(iconVisibile ? View.VISIBLE : View.GONE);

        Drawable ic = arr.getDrawable(4);
        boolean actionBtn_visible = arr.getBoolean(9, true);
        actionView.setImageDrawable(ic);
        actionView.setVisibility(actionBtn_visible ? View.VISIBLE : View.GONE);

        Drawable background = arr.getDrawable(5);
        // getDrawable returns null when the attribute is absent, and a null background removes any
        // background set by the inflated layout.
        setBackgroundDrawable(background);

        // Must come after the last read; the TypedArray is returned to a pool and must not be used
        // afterwards.
        arr.recycle();
    }


    private void findViews() {
        titleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.sub_title);
        iconView = (ImageView) findViewById(R.id.icon);
        actionView = (ImageView) findViewById(R.id.action);

    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(@StringRes int subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setSubTitleTextColor(@ColorRes int color) {
        subTitleView.setTextColor(getResources().getColor(color));
    }

    public void setIcon(@DrawableRes int icon) {
        iconView.setImageResource(icon);
    }

    public void setActionIcon(@DrawableRes int ic) {
        actionView.setImageResource(ic);
    }

    public void setSubTitleVisibility(int visibility) {
        subTitleView.setVisibility(visibility);
    }

    public void setIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setActionVisibility(int visibility) {
        actionView.setVisibility(visibility);

    }

    public void setOnActionClickListener(OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void setOnActionLongClickListener(OnLongClickListener longClickListener) {
        actionView.setOnLongClickListener(longClickListener);
    }

    public String getContent() {
        return subTitleView.getText().toString();
    }

    public TextView getTvSubTitleName() {
        return subTitleView;
    }

    public void reset() {
        subTitleView.setText(showText);
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    /**
     * regex may be empty, which means no pattern check; message is the text shown on a mismatch.
     * checkSuccess starts equal to required, so a required row counts as passed until a text
     * change or a focus loss recomputes it. Calling this again adds another pair of listeners
     * instead of replacing the watcher.
     */
    public void doCheck(final String regex, final boolean required, final String message) {
        this.required = required;
        this.errorText = message;
        checkSuccess = required;

        subTitleView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phone = subTitleView.getText().toString();
                // Every focus change first resets the colours; the checks below run only when
                // focus leaves.
                setErrorState(false);

                if (!hasFocus) {
                    // A required field left empty shows no error and counts as passed. Any other
                    // case goes through the checks that follow.
                    if (required && TextUtils.isEmpty(phone)) {
                        setErrorState(false);
                        checkSuccess = true;
                    } else {
                        if (TextUtils.isEmpty(phone)) {
                            // An empty field is flagged first, but a non-empty regex below can
                            // overwrite that result. For example, with regex "\\d+" and empty
                            // text, the match fails and message replaces the field_is_empty text.
                            applyValidation(getContext().getString(R.string.field_is_empty), true);
                        }
                        if (!TextUtils.isEmpty(regex)) {
                            //对非空进行处理后， 再判断参数是否符合要求
                            boolean match = Pattern.matches(regex, phone);
                            if (match) {
                                applyValidation("", false);
                            } else {
                                applyValidation(message, true);
                            }
                        }
                    }
                }
            }
        });
        subTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(regex)) {
                    // Without a regex, passing means StrUtils.isNotNull accepts the text. The row
                    // turns red and shakes whenever it does not.
                    checkSuccess = StrUtils.isNotNull(editable.toString());
                    setErrorState(!checkSuccess);
                } else {
                    if (StrUtils.isNull(editable.toString())) {
                        // With a regex, text that StrUtils.isNull treats as empty shows no error
                        // and falls back to the required flag.
                        setErrorState(false);
                        checkSuccess = required;
                    } else {
                        boolean match = Pattern.matches(regex, editable.toString());
                        if (match) {
                            setErrorState(false);
                            checkSuccess = true;
                        } else {
                            // showError sets the message and fails the check without calling
                            // setErrorState, so typing a mismatched value does not shake the row
                            // on every keystroke.
                            showError(message);
                            checkSuccess = false;
                        }
                    }
                }
            }
        });


    }

    /**
     * With error=true it records the message, shows it via setError and fails the check. With
     * error=false it only marks success and does not call setError. Either way the colours follow
     * the flag.
     */
    private void applyValidation(String errormsg, boolean error) {

        if (error) {
            errorText = errormsg;
            subTitleView.setError(errormsg);
            checkSuccess = false;
        } else {
            checkSuccess = true;
        }
        setErrorState(error);
    }

    private void showError(String errormsg) {
        errorText = errormsg;
        subTitleView.setError(errormsg);
        checkSuccess = false;
    }


    /**
     * true loads login_error_shake, plays it on the whole row and paints the title, hint and text
     * holo red; false restores the app's normal title and hint colours.
     */
    private void setErrorState(boolean isError) {
        if (isError) {
            Animation shakeError = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.login_error_shake);
            startAnimation(shakeError);
            titleView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            subTitleView.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
            subTitleView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.edit_text_layout));
            subTitleView.setHintTextColor(getResources().getColor(R.color.edit_text_layout_hit));
            subTitleView.setTextColor(getResources().getColor(R.color.edit_text_layout_hit));
        }
    }


    public boolean isCheckSuccess() {
        // Has a side effect: a failed non-required row is painted red and shaken before returning.
        // A failed required row returns false with no visual change.
        if (!checkSuccess && !required) {
            setErrorState(true);
            if (TextUtils.isEmpty(errorText)) {
            }
        }
        return checkSuccess;

    }


    public void setIsCheckSuccess(boolean checkSuccess) {
        // Overrides the result without recolouring. The next text change or focus loss recomputes
        // it.
        this.checkSuccess = checkSuccess;

    }

}
