/*
 * Stand-in for the Alibaba user-tracking SDK's UTDevice: the device id (utdid). Made once per
 * install (24 Base64 characters) and kept in the app's SharedPreferences.
 */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {

    private static final String PREFS = "ut_device";
    private static final String KEY_UTDID = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String utdid = prefs.getString(KEY_UTDID, null);
        if (utdid == null) {
            byte[] random = new byte[18];
            new SecureRandom().nextBytes(random);
            utdid = Base64.encodeToString(random, Base64.NO_WRAP);
            prefs.edit().putString(KEY_UTDID, utdid).apply();
        }
        return utdid;
    }
}
