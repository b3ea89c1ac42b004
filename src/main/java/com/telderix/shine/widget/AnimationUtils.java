/*
 * Builds a rotation animation in code that turns a view one full turn about its own centre at
 * constant speed.
 */
package com.telderix.shine.widget;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 代码创建的动画。
 */
public class AnimationUtils {

    /**
     * 绕自身中心旋转一周的动画。
     *
     * @param isClockWise 是否顺时针
     * @param duration    一周的时长（毫秒）
     * @param isFillAfter 结束后是否停在最后一帧
     * @param repeatCount 重复次数，Animation.INFINITE为一直转
     */
    public static Animation initRotateAnimation(boolean isClockWise, long duration, boolean isFillAfter, int repeatCount) {
        // Pivots of 0.5 relative to self put the axis at the view's centre; a negative end angle
        // turns it counter-clockwise.
        RotateAnimation animation = new RotateAnimation(0, isClockWise ? 360 : -360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(isFillAfter);
        animation.setRepeatCount(repeatCount);
        // A linear interpolator keeps the speed even, so repeated turns join without slowing at
        // each lap.
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
