/*
 * Inflates a two-text row into this RelativeLayout and caches its title and message views. When
 * built from XML it fills them from the CommonTwoTextLayout styleable attributes; setTitle and
 * setContent change them later.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderix.shine.R;

//用来做,左边显示title,右边显示内容的这种效果
public class CommonTwoTextLayout extends RelativeLayout{
    /**
     * Set by findViews and used without null checks, so the layout must define the title and
     * message ids.
     */
    TextView titleView;
    TextView contentView;


    public CommonTwoTextLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_two_text, this);
        // No AttributeSet here, so applyAttributes is skipped and the texts stay as the layout
        // defines them.
        findViews();
    }

    public CommonTwoTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_two_text, this);
        findViews();
        applyAttributes(attrs);
    }

    public CommonTwoTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_two_text, this);
        findViews();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Index 0 is the title and index 1 the content. A missing attribute gives null, which the
        // TextView shows as empty. recycle must follow the last read.
        TypedArray arr = getContext().obtainStyledAttributes(attrs,R.styleable.CommonTwoTextLayout);
        String title = arr.getString(0);
        String content = arr.getString(1);
        titleView.setText(title);
        contentView.setText(content);
        arr.recycle();

    }


    private void findViews() {
        titleView = (TextView)findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.message);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setContent(String content){
        contentView.setText(content);
    }
}
