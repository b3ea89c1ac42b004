/*
 * Stand-in for the AMS Base64Util: standard Base64 without line breaks.
 */
package com.alibaba.sdk.android.ams.common.util;

import android.util.Base64;

public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
