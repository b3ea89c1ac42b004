/*
 * Compound view that inflates data_main_title into itself and sets tv_title from index 0 of the
 * DataMainTitle styleable. Only the constructors that take attributes set the title, so a view
 * created in code keeps the text from the layout.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderix.shine.R;

public class DataMainTitle extends RelativeLayout {
  public DataMainTitle(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.data_main_title, this);
  }

  public DataMainTitle(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.data_main_title, this);
    applyAttributes(attrs);
  }

  public DataMainTitle(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.data_main_title, this);
    applyAttributes(attrs);
  }

  private void applyAttributes(AttributeSet attrs) {
    // The layout is already inflated when this runs, so tv_title exists. If the attribute is
    // absent, getString returns null and the title is cleared.
    TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DataMainTitle);
    String titleStr = attributes.getString(0);
    TextView titleView = (TextView) findViewById(R.id.tv_title);
    titleView.setText(titleStr);
    attributes.recycle();
  }
}
