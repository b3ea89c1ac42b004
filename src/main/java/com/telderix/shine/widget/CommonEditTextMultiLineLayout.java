/*
 * A titled multi-line text input that inflates its own layout, fills title and hint from XML
 * attributes, and can check its text against a regular expression. doCheck turns checking on: a
 * focus listener checks the text when the field loses focus, and a text watcher checks it again
 * after each edit. Both listeners write the shared checkSuccess, errorMessage and colour state.
 * Callers then read isCheckSuccess, which also paints the widget red when the check has not
 * passed. The typed text is kept across recreation in a Bundle that this view saves and restores
 * itself.
 */
package com.telderix.shine.widget;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.utils.StrUtils;

import java.util.regex.Pattern;

public class CommonEditTextMultiLineLayout extends LinearLayout {

    /**
     * Child views set by bindViews; every constructor inflates the layout before binding, so these
     * are in place before any other method runs.
     */
    TextView titleView;
    EditText contentEdit;
    TextView hintView;
    private String hintText;
    /**
     * Result of the latest check. It starts false, and doCheck resets it to allowEmpty, so a
     * required field the user never touched fails isCheckSuccess.
     */
    boolean checkSuccess = false;
    boolean allowEmpty = false;
    /**
     * Last message stored by doCheck or by a failed check.
     */
    String errorMessage = "";

    /**
     * Code-created instance: it inflates and binds but reads no XML attributes, so title and hint
     * stay as the layout defines them.
     */
    public CommonEditTextMultiLineLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_edit_text_multiple, this);
        bindViews();
    }

    public CommonEditTextMultiLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_edit_text_multiple, this);
        bindViews();
        loadAttributes(attrs);
    }

    public CommonEditTextMultiLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_edit_text_multiple, this);
        bindViews();
        loadAttributes(attrs);
    }

    /**
     * Index 0 is the title and 1 the hint in the CommonEditTextMultiLineLayout styleable; a
     * missing attribute gives null, leaving that text or hint empty.
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonEditTextMultiLineLayout);
        String title = a.getString(0);
        String hint = a.getString(1);

        titleView.setText(title);
        contentEdit.setHint(hint);
        // recycle returns the TypedArray for reuse, so it has to come after every read.
        a.recycle();
    }

    private void bindViews() {

        titleView = (TextView) findViewById(R.id.title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        hintView = (TextView) findViewById(R.id.hint);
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
        // Pairs with dispatchFreezeSelfOnly so that restore reads the entry written under this
        // view's own id.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent state under "super" and the text under "content";
        // onRestoreInstanceState reads back the same keys.
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putString("content", getContent());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the Bundle built by onSaveInstanceState, which save and restore being
        // paired through this view provides.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        // Setting the text fires any text watcher that doCheck has already installed, so restored
        // text is checked again.
        setContent(bundle.getString("content"));
    }

    public void setHint(String hint) {
        hintView.setText(hint);
    }

    public void setHintVisibility(int visibility) {
        hintView.setVisibility(visibility);
    }

    public EditText getEditView() {
        return contentEdit;
    }

    public void setEditable(boolean value) {
        // Disabling stops the user from editing; code can still read and set the text.
        contentEdit.setEnabled(value);
    }

    /**
     * An empty regex skips pattern checks, allowEmpty lets blank text pass, and errorMsg is shown
     * on a mismatch. Each call adds one more text watcher on top of earlier ones, while the focus
     * listener is replaced.
     */
    public void doCheck(final String regex, final boolean allowEmpty, final String errorMsg) {
        this.allowEmpty = allowEmpty;
        errorMessage = errorMsg;
        // An empty field passes from the start only when allowEmpty is true.
        checkSuccess = allowEmpty ? true : false;
        contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String field = contentEdit.getText().toString();

                // Checks run only when focus is lost, not when it is gained.
                if (!hasFocus) {
                    if (allowEmpty && TextUtils.isEmpty(field)) {
                        setErrorState(false);
                        checkSuccess = true;
                    } else {
                        // An empty required field is flagged here, but if regex is non-empty the
                        // check below runs too and its result wins; with regex "\\d+" the empty
                        // text fails the match and errorMsg replaces the empty-field message.
                        if (TextUtils.isEmpty(field)) {
                            showCheckResult(getContext().getString(R.string.field_is_empty), true);
                        }
                        if (!TextUtils.isEmpty(regex)) {
                            // Pattern.matches needs the whole text to match, so "12a" fails
                            // "\\d+".
                            boolean hasMatcher = Pattern.matches(regex, field);
                            if (hasMatcher) {
                                // A match passes state false, which marks success and restores the
                                // normal colours.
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
                // With no regex this watcher does nothing, so only focus loss updates
                // checkSuccess.
                if (!TextUtils.isEmpty(regex)) {
                    // When StrUtils.isNull reports the text, the result falls back to allowEmpty
                    // and the red state is cleared.
                    if (StrUtils.isNull(s.toString())) {
                        checkSuccess = allowEmpty ? true : false;
                        setErrorState(false);
                    } else {
                        boolean hasMatcher = Pattern.matches(regex, s.toString());
                        if (hasMatcher) {
                            setErrorState(false);
                            checkSuccess = true;
                        } else {
                            // showError stores the message and fails the check but leaves the
                            // colours as they are.
                            showError(errorMsg);
                            checkSuccess = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * A state of true means failure: it stores msg, shows it as the EditText error and clears
     * checkSuccess. False means success. In both cases the colours follow state.
     */
    private void showCheckResult(String msg, boolean state) {
        if (state) {
            errorMessage = msg;
            contentEdit.setError(msg);
            checkSuccess = false;
        } else {
            checkSuccess = true;
        }
        setErrorState(state);
    }

    private void showError(String msg) {
        errorMessage = msg;
        contentEdit.setError(msg);
        checkSuccess = false;
    }

    /**
     * True shakes the whole layout and paints title, hint and text red; false restores the normal
     * colours from resources.
     */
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

    /**
     * Reports the last result. As a side effect it paints the widget red when a required field has
     * not passed, so using it to gate a submit also shows the user which field failed.
     */
    public boolean isCheckSuccess() {
        if (!checkSuccess && !allowEmpty) {
            setErrorState(true);
            if (TextUtils.isEmpty(errorMessage)) {

            }
        }
        return checkSuccess;
    }

    /**
     * Sets the result directly; the next edit or focus loss may change it again.
     */
    public void setIsCheckSuccess(boolean isCheckSuccess) {
        this.checkSuccess = isCheckSuccess;
    }
}
