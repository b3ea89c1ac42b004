/*
 * Stand-in for MPAndroidChart 2.x's Easing: the easing curves a chart animation is asked for. The
 * stand-in charts draw no chart, so they do not animate.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
