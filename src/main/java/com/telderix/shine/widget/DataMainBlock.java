/*
 * Compound view that inflates data_main_block into itself and shows a label, a value, a unit and a
 * progress spinner. Each constructor inflates the layout before initViews looks up the children,
 * and only the constructors that take attributes then apply XML attributes. Callers switch the
 * block between loading, value and error states with setLoading, setContentText, setUnit and
 * setError.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderix.shine.R;

public class DataMainBlock extends RelativeLayout {
  private TextView labelView;
  private TextView contentView;
  private TextView unitView;
  private ProgressBar progressBar;

  public DataMainBlock(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with this as root attaches the layout's views to the block, which is why the
    // inflate must run before the findViewById calls in initViews.
    inflater.inflate(R.layout.data_main_block, this);
    initViews();
  }

  public DataMainBlock(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.data_main_block, this);
    initViews();
    applyAttributes(attrs);
  }

  public DataMainBlock(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.data_main_block, this);
    initViews();
    applyAttributes(attrs);
  }

  private void initViews() {
    labelView = (TextView) findViewById(R.id.tv_label);
    contentView = (TextView) findViewById(R.id.tv_content);
    unitView = (TextView) findViewById(R.id.tv_unit);
    progressBar = (ProgressBar) findViewById(R.id.progressbar);
  }

  private void applyAttributes(AttributeSet attrs) {
    TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DataMainBlock);

    // index 1: unit visibility, index 0: label text
    boolean isShowUnit = attributes.getBoolean(1, true);
    unitView.setVisibility(isShowUnit ? VISIBLE : GONE);

    String labelStr = attributes.getString(0);
    labelView.setText(labelStr);

    // The TypedArray goes back to the system pool here, so it must not be read after this line.
    attributes.recycle();
  }

  /**
   * Expects a color resource id, not a color int; the id is resolved through the view's resources.
   */
  public void setContentColor(@ColorRes int colorResId) {
    contentView.setTextColor(getResources().getColor(colorResId));
  }

  public void setContentText(String text) {
    contentView.setText(text);
  }

  public void setUnitVisibility(int unitVisibility) {
    unitView.setVisibility(unitVisibility);
  }

  /**
   * setLoading(false) makes the unit visible even if the XML attribute or setUnitVisibility hid
   * it, so hide it again afterward if needed.
   */
  public void setLoading(boolean isLoading){
    if (isLoading) {
      contentView.setVisibility(GONE);
      unitView.setVisibility(GONE);
      progressBar.setVisibility(VISIBLE);
    } else {
      contentView.setVisibility(VISIBLE);
      unitView.setVisibility(VISIBLE);
      progressBar.setVisibility(GONE);
    }
  }

  /**
   * The error state shows "--" in place of the value and hides both the unit and the spinner.
   */
  public void setError() {
    progressBar.setVisibility(GONE);
    unitView.setVisibility(GONE);
    contentView.setVisibility(VISIBLE);
    contentView.setText("--");
  }

  /**
   * Setting a unit text also makes the unit view visible.
   */
  public void setUnit(String unit) {
    unitView.setVisibility(VISIBLE);
    unitView.setText(unit);
  }
}
