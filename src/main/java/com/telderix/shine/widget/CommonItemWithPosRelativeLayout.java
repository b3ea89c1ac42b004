/*
 * Inflates a fixed list-item layout into this LinearLayout and caches its title, result text,
 * relocation button and refresh icon so callers can set texts, attach a click handler and run
 * animations. All three constructors inflate first and then call findViews. The lookups only find
 * children once the layout is attached. The refresh animation spins only the icon. The rotate pair
 * starts and clears an animation on the whole row.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;

public class CommonItemWithPosRelativeLayout extends LinearLayout {
    /**
     * Filled by findViews and null if the layout lacks an id. Only relocationButton and
     * refreshIcon are null-checked before use; setTitle and setResult use their views directly.
     */
    TextView relocationButton;
    TextView titleView;
    TextView resultView;
    ImageView refreshIcon;
    /**
     * Kept so startRefreshAnimation can load its animation resource.
     */
    Context context;

    public CommonItemWithPosRelativeLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_with_position, this);
        this.context=context;
        findViews();
    }

    public CommonItemWithPosRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_with_position, this);
        this.context=context;
        findViews();

    }

    public CommonItemWithPosRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_item_with_position, this);
        this.context=context;
        findViews();

    }


    private void findViews() {
        relocationButton = (TextView) findViewById(R.id.btn_relocation);
        titleView = (TextView) findViewById(R.id.tv_item_name);
        resultView = (TextView) findViewById(R.id.tv_loc_result);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
    }

    public void setRelocationClickListener(View.OnClickListener onClickListener){
        if (relocationButton!=null){
            relocationButton.setOnClickListener(onClickListener);
        }
    }

    public void setResult(String result){
        resultView.setText(result);
    }


    public void setTitle(String title){
        titleView.setText(title);
    }


    public void startRefreshAnimation(){
        if (refreshIcon!=null){
            // The animation is loaded fresh on each call. The linear interpolator replaces the
            // resource's own, so the icon turns at a steady speed instead of easing at each end.
            Animation rotAnim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.rotate_refresh);
            rotAnim.setInterpolator(new LinearInterpolator());
            refreshIcon.startAnimation(rotAnim);
        }
    }

    public void startRotateAnimation() {
        // This AnimationUtils is not imported from android.view.animation, so it resolves to a
        // helper in this package, unlike the fully qualified call above. The animation runs on the
        // whole layout, not on refreshIcon.
        Animation animation = AnimationUtils.initRotateAnimation(false,1500,true,Animation.INFINITE);
        this.startAnimation(animation);
    }

    public void stopRotateAnimation() {
        // Stops only an animation set on this view by startRotateAnimation; an animation running
        // on refreshIcon keeps going.
        this.clearAnimation();
    }
}
