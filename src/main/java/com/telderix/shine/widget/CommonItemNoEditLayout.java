/*
 * A read-only row showing a name, a content text and an optional icon, filled from XML attributes
 * or through the setters. The text views are found by id on each call rather than stored. The icon
 * view is the exception, and loadAttributes binds it.
 */
package com.telderix.shine.widget;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.utils.L;

public class CommonItemNoEditLayout extends LinearLayout {
    ImageView iconView;
    /**
     * Code-created rows skip loadAttributes, so iconView stays null and setEnable has no icon to
     * hide.
     */
    public CommonItemNoEditLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_no_edit_layout, this);

    }

    public CommonItemNoEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_no_edit_layout, this);
        loadAttributes(attrs);

    }

    public CommonItemNoEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_no_edit_layout, this);
        loadAttributes(attrs);

    }

    private void loadAttributes(AttributeSet attrs) {
        // Styleable indexes: 0 is the name, 1 the content, 2 the icon drawable, and 3 whether to
        // show the icon, which defaults to true.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonItemNoEditLayout);
        String content = a.getString(1);
        String name = a.getString(0);
        ((TextView) findViewById(R.id.tv_item_cont)).setText(content);
        ((TextView) findViewById(R.id.tv_item_name)).setText(name);
        iconView=(ImageView)findViewById(R.id.iv_icon);
        if(a.getBoolean(3,true)){
            iconView.setVisibility(VISIBLE);
            Drawable drawable= a.getDrawable(2);
            // Without a drawable attribute, the icon view keeps whatever image the layout gives
            // it.
            if(null!=drawable) iconView.setImageDrawable(drawable);
        }else{
            iconView.setVisibility(GONE);
        }
        a.recycle();


    }

    public void setTitleName(@StringRes int name){
        ((TextView) findViewById(R.id.tv_item_name)).setText(name);
    }

    public void setCont(@StringRes int content){
        ((TextView) findViewById(R.id.tv_item_cont)).setText(content);
    }
    public void setCont(String content){
        ((TextView) findViewById(R.id.tv_item_cont)).setText(content);
    }

    public String getCont() {
        return ((TextView) findViewById(R.id.tv_item_cont)).getText().toString();
    }


    /**
     * Only disabling has an effect, and it hides the icon; passing true does not show it again.
     */
    public void setEnable(boolean isEnable){
        L.v("====> 1");
        if(!isEnable) {
            L.v("====> 2");
            if(iconView != null) {
                L.v("====> 3");
                iconView.setVisibility(GONE);
            }
        }
    }

}
