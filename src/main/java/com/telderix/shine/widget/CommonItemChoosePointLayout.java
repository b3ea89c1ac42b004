/*
 * Shows a list of PointUser entries as ItemChoosePoint rows inside a container and animates rows
 * in and out. setPoints rebuilds the rows; each one grows in, and its delete action fades the row
 * and then removes it. When the last row goes, a default row with its delete button hidden takes
 * its place. getAllPoints reads back the users of the remaining rows, skipping those whose user id
 * StrUtils.isNotNull rejects.
 */
package com.telderix.shine.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telderix.shine.R;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonItemChoosePointLayout extends LinearLayout {
    /**
     * Context from the constructor, used to build rows.
     */
    private Context context;
    private LinearLayout pointsContainer;

    public CommonItemChoosePointLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_choose_net, this);
        this.context = context;
        bindViews();
    }

    public CommonItemChoosePointLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_choose_net, this);
        this.context = context;
        bindViews();
    }

    public CommonItemChoosePointLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_list_choose_net, this);
        this.context = context;
        bindViews();
    }

    private void bindViews() {
        pointsContainer = (LinearLayout) findViewById(R.id.ll_points);
    }

    public void setPoints(List<PointUser> points) {
        // Earlier rows are cleared first, so repeated calls replace the list. An empty list leaves
        // the container empty, with no default row.
        pointsContainer.removeAllViews();
        int index = 0;
        for (PointUser pointUser : points) {
            final ItemChoosePoint item = new ItemChoosePoint(context, pointUser);
            pointsContainer.addView(item);
            // index is 1 for the first row, so the grow-in durations are 420 ms, 430 ms and so on,
            // staggering the rows.
            index++;
            rotateYAlphaAnimRun(item, index);
            item.setOnDeleclick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is not removed here; removeItem runs only when the fade ends.
                    rotateXAnimRun(item);
                }
            });
        }
    }

    /**
     * 移除item，若删除的为最后一个，则添加默认项
     */
    private void removeItem(View view) {
        pointsContainer.removeView(view);
        if (pointsContainer.getChildCount() == 0) {
            addDefaultItem();
        }
    }

    /**
     * The update listener applies the animated value, from 0.2 to 1, to alpha and to both scales,
     * so the row fades in and grows at the same time.
     */
    public void rotateYAlphaAnimRun(final View view, int index) {
        ObjectAnimator anim = ObjectAnimator
                .ofFloat(view, "zhy", 0.2f, 1f)
                .setDuration(400 + (index + 1) * 10);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                view.setAlpha(cVal);
                view.setScaleX(cVal);
                view.setScaleY(cVal);
            }
        });
    }

    /**
     * Fades the row to 0.21 alpha over 300 ms and then removes it in onAnimationEnd. A cancelled
     * Animator also calls onAnimationEnd, so the row is removed in that case too.
     */
    public void rotateXAnimRun(final View view) {
        ObjectAnimator anim = ObjectAnimator
                .ofFloat(view, "alpha", 1f, 0.21f)
                .setDuration(300);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeItem(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Replaces all rows with one row named by the default_point string. Its delete button is
     * hidden, so the user has no delete action on it.
     */
    public void addDefaultItem() {
        pointsContainer.removeAllViews();
        PointUser defaultPointUser = new PointUser();
        defaultPointUser.setNickName(getResources().getString(R.string.default_point));
        ItemChoosePoint item = new ItemChoosePoint(context, defaultPointUser);
        item.hideDeleteBtn();
        pointsContainer.addView(item);
    }

    /**
     * Keeps only ItemChoosePoint children whose user id passes StrUtils.isNotNull, in row order,
     * and returns an empty list when none do.
     */
    public ArrayList<PointUser> getAllPoints() {
        int count = pointsContainer.getChildCount();
        ArrayList<PointUser> points = new ArrayList<>();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (pointsContainer.getChildAt(i) instanceof ItemChoosePoint) {
                    ItemChoosePoint pointItem = (ItemChoosePoint) pointsContainer.getChildAt(i);
                    //过滤掉无账号的项
                    String id = pointItem.getPointUser().getUserId();
                    if (StrUtils.isNotNull(id)) {
                        points.add(pointItem.getPointUser());
                    }
                }
            }
        }
        return points;
    }
}
