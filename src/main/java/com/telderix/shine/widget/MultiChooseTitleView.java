/*
 * Two-segment title switch whose left button and right text share one click listener that tells
 * them apart by view id. A click first notifies the MultiClick callback, if set, with which side
 * was tapped, then restyles both segments through setSelection. The selected segment gets a filled
 * background with toolbar-colored text, and the other gets a bordered background with white text.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;

/**
 * Description:仿IOS 单击后切换颜色
 */
public class MultiChooseTitleView extends LinearLayout {

    private Button leftButton;

    private TextView rightButton;

    /**
     * Starts true, but nothing restyles the buttons at construction, so their look comes from the
     * layout until the first click.
     */
    private boolean selectLeft = true;

    private OnClickListener clickListener;

    private boolean busy = false;

    private MultiClick multiClick;

    public MultiChooseTitleView(Context context) {
        super(context);
        initViews();
    }

    public MultiChooseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.muti_choose_title_view, this);

        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);

        clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are ignored while busy is set; busy is true only during the setSelection
                // call.
                if (!busy) {
                    switch (v.getId()) {
                        case R.id.btn_left:
                            // The callback fires even when the tapped side is already selected,
                            // and it runs before the styles change.
                            if (multiClick != null) {
                                multiClick.onClick(true);
                            }
                            setSelection(true);
                            break;
                        case R.id.btn_right:
                            if (multiClick != null) {
                                multiClick.onClick(false);
                            }
                            setSelection(false);
                            break;
                    }
                }
            }
        };

        leftButton.setOnClickListener(clickListener);

        rightButton.setOnClickListener(clickListener);
    }

    public boolean isSelectLeft() {
        return selectLeft;
    }

    /**
     * Sets both backgrounds and both text colors on every call, so either state is fully drawn
     * whatever the previous one was.
     */
    private void setSelection(boolean left) {
        busy = true;
        this.selectLeft = left;
        if (selectLeft) {
            leftButton.setBackgroundResource(R.drawable.shape_background_color_left);
            rightButton.setBackgroundResource(R.drawable.shape_background_border_right);
            leftButton.setTextColor(getResources().getColor(R.color.toolbar_background_color));
            rightButton.setTextColor(Color.WHITE);
        } else {
            leftButton.setBackgroundResource(R.drawable.shape_background_border_left);
            rightButton.setBackgroundResource(R.drawable.shape_background_color_right);
            leftButton.setTextColor(Color.WHITE);
            rightButton.setTextColor(getResources().getColor(R.color.toolbar_background_color));
        }
        busy = false;
    }

    public interface MultiClick {

        void onClick(boolean left);
    }

    public void setMultiClick(MultiClick multiClick) {
        this.multiClick = multiClick;
    }
}
