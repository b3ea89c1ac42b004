/*
 * Stand-in for the UMeng push SDK's UMessage: one pushed message, built from its JSON text.
 * Its "custom" field (a string, or an object kept as its JSON text) is the app's payload.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String custom;

    public UMessage(String json) throws JSONException {
        JSONObject message = new JSONObject(json);
        custom = message.getString("custom");
    }
}
