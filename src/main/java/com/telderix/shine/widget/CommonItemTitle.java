/*
 * A section title view that inflates a layout and sets its single text view from the XML title
 * attribute or from the setters. No view reference is kept, so each setter finds the text view by
 * id.
 */
package com.telderix.shine.widget;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderix.shine.R;

/**
 * 通用的标题控件。
 */
public class CommonItemTitle extends RelativeLayout {

    /**
     * When created in code, the title stays as the layout defines it until a setter is called.
     */
    public CommonItemTitle(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_title, this);
    }

    public CommonItemTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_title, this);
        loadAttributes(attrs);
    }

    public CommonItemTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_title, this);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonItemTitle);
        String title = a.getString(0);
        ((TextView) findViewById(R.id.tv_item_title)).setText(title);
        a.recycle();
    }
    /**
     * The string resource is resolved by the TextView, which throws for an unknown id.
     */
    public void setTitle(@StringRes int title){
        ((TextView) findViewById(R.id.tv_item_title)).setText(title);
    }
    /**
     * Takes a colour resource id, not a colour value, and resolves it through getResources.
     */
    public void setTextColor(@ColorRes int colorId){
        ((TextView) findViewById(R.id.tv_item_title)).setTextColor(getResources().getColor(colorId));
    }
    public void setTitle(String title){
        ((TextView) findViewById(R.id.tv_item_title)).setText(title);
    }

}
