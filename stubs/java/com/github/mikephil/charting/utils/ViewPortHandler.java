/*
 * Stand-in for MPAndroidChart 2.x's ViewPortHandler: the drawing area a value formatter is told
 * about. The stand-in charts draw no chart, so there is nothing in it.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
