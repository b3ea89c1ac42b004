/*
 * Stand-in for the AMS SignUtil: adds a timestamp and a signature to request parameters. The
 * signature is the MD5 (lower-case hex) of the parameters sorted by name and joined as
 * "name=value&..."; the server computes the same to check the request arrived whole.
 */
package com.alibaba.sdk.android.ams.common.util;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class SignUtil {

    private SignUtil() {
    }

    public static Map<String, String> generateRequestParameters(Map<String, String> params) {
        Map<String, String> signed = new HashMap<String, String>(params);
        signed.put("timestamp", String.valueOf(System.currentTimeMillis()));
        signed.put("sign", sign(signed));
        return signed;
    }

    private static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
