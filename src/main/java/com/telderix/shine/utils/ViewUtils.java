/*
 * UI helpers that show toasts and map terminal-type codes to and from the display names in the
 * device_type string array. Both lookups walk DEVICE_TYPE_CODES and the resource array by the same
 * index, starting at 1. They therefore stay correct only while the two lists keep the same order.
 */
package com.telderix.shine.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.telderix.shine.R;

/**
 * 界面上的小工具：提示和终端类型的显示文字
 */
public class ViewUtils {

    /**
     * 终端类型代码，和 R.array.device_type 的显示文字一一对应(同顺序)；第一项 "全部" 不带代码
     */
    private static final String[] DEVICE_TYPE_CODES = {"", "android", "ios", "pc", "wechat"};

    private ViewUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * @param center   显示在屏幕中间，否则用默认位置
     * @param longTime 显示较长时间
     */
    public static void showToast(Context context, String msg, boolean center, boolean longTime) {
        Toast toast = Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (center) {
            // Gravity.CENTER with zero offsets places the toast in the middle of the screen
            // instead of the system default position.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * 终端类型代码转显示文字，例如 "android" -> "安卓"；不认识的代码原样返回
     */
    public static String getDeviceType(Context context, String code) {
        String[] names = context.getResources().getStringArray(R.array.device_type);
        // Index 0 is skipped, so the empty code never matches, and the loop stops at the shorter
        // list; matching ignores case, so "IOS" finds index 2, and a null code matches nothing and
        // is returned as null.
        for (int i = 1; i < DEVICE_TYPE_CODES.length && i < names.length; i++) {
            if (DEVICE_TYPE_CODES[i].equalsIgnoreCase(code)) {
                return names[i];
            }
        }
        return code;
    }

    /**
     * 显示文字转终端类型代码，例如 "安卓" -> "android"；"全部" 或不认识的文字为 null(不按类型查询)
     */
    public static String getDeviceTypeForEn(Context context, String name) {
        String[] names = context.getResources().getStringArray(R.array.device_type);
        for (int i = 1; i < DEVICE_TYPE_CODES.length && i < names.length; i++) {
            // Matching here is exact and case-sensitive; a null name never equals an entry and
            // yields null.
            if (names[i].equals(name)) {
                return DEVICE_TYPE_CODES[i];
            }
        }
        return null;
    }
}
