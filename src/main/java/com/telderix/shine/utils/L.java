/*
 * Logging facade whose message methods all have empty bodies, so every call is a no-op. Only the
 * slf4j logger field and the tag getter do anything.
 */
package com.telderix.shine.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 这里封装的就是输入日志时用到的一些常用方法。
 *
 */
public class L {
    public static Logger log = LoggerFactory.getLogger(L.class);
    private static final String TAG = "shine";

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private L() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static String getTag() {
        return TAG;
    }

    public static void i(String message) {
    }

    public static void d(String message) {
    }

    public static void e(String message) {
    }

    public static void v(String message) {
    }

    public static void i(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    public static void v(String tag, String message) {
    }

}
