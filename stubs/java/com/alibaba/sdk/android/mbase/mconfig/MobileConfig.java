/*
 * Stand-in for the mbase MobileConfig: what the config server tells the app (its app id, this
 * device's id and the server's RSA public key, Base64 X.509), as JSON
 * {"appId":..,"deviceId":"..","publicKey":".."} both from the server and in the cached file.
 */
package com.alibaba.sdk.android.mbase.mconfig;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class MobileConfig {

    public int appId;
    public String deviceId;
    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public PublicKey getPublicKeyObj() {
        try {
            byte[] encoded = Base64.decode(publicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            throw new IllegalStateException("bad public key in mobile config", e);
        }
    }

    public static MobileConfig fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        MobileConfig config = new MobileConfig();
        config.appId = o.optInt("appId");
        config.deviceId = o.optString("deviceId", null);
        config.publicKey = o.optString("publicKey", null);
        return config;
    }

    public String toJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("appId", appId);
            o.put("deviceId", deviceId);
            o.put("publicKey", publicKey);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "MobileConfig{appId=" + appId + ", deviceId=" + deviceId + "}";
    }
}
