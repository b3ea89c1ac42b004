/*
 * A placeholder view for empty content that inflates its own layout and shows a title read from
 * the first attribute of its styleable.
 */
package com.telderix.shine.widget;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;

public class CommonEmptyLayout extends LinearLayout {
    TextView titleView;
    public CommonEmptyLayout(Context context) {
        // Delegates with null attributes, so loadAttributes finds no XML values and the title is
        // set to null, which shows as empty text.
        this(context,null);
    }

    public CommonEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_empty_view, this);
        bindViews();
        loadAttributes(attrs);
    }

    public CommonEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_empty_view, this);
        bindViews();
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Index 0 is the only attribute read; recycle must come after reading it.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonEmptyLayout);
        String title = a.getString(0);
        titleView.setText(title);
        a.recycle();

    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
    }




}
