/*
 * ViewPager whose swiping can be turned off with setNoScroll while pages can still be changed from
 * code. When the flag is on, both touch hooks return false, so the pager neither intercepts
 * touches from its children nor consumes drags itself.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Returning false lets the event go to the parent instead of moving pages.
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (noScroll) {
            // Not intercepting leaves the touches with child views, so page content stays
            // touchable while swiping is off.
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Not affected by noScroll, so setCurrentItem still switches pages programmatically.
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
