/*
 * An input row that pairs a name label with an edit field, configured from XML: the name, the
 * hint, and whether the field is single-line. Text is read and written by finding the field by id
 * on each call.
 */
package com.telderix.shine.widget;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;

public class CommonItemWithEditLayout extends LinearLayout {

    /**
     * Code-created rows skip loadAttributes, so name and hint stay as the layout defines them.
     */
    public CommonItemWithEditLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_whit_edit_layout,this);
    }

    public CommonItemWithEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_whit_edit_layout,this);
        loadAttributes(attrs);
    }

    public CommonItemWithEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_whit_edit_layout,this);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonItemWithEditLayout);
        String hint = a.getString(1);
        String name = a.getString(0);
        //是否设置单行
        int lineType=a.getInteger(2,0);
        // Only the value 1 makes the field single-line; the default 0, or any other value, leaves
        // the layout's own line setting.
        if(lineType==1) ((EditText)findViewById(R.id.et_item_cont)).setSingleLine();
        ((EditText)findViewById(R.id.et_item_cont)).setHint(hint);
        ((TextView) findViewById(R.id.tv_item_name)).setText(name);
        a.recycle();

    }
    /**
     * Returns the current text as a String, which is empty when nothing has been typed.
     */
    public String getEditText(){
        return ((EditText)findViewById(R.id.et_item_cont)).getText().toString();
    }
    public void setCont(String content) {
        ((EditText)findViewById(R.id.et_item_cont)).setText(content);
    }
}
