/*
 * Obtains a session id (sid) and keeps it in two places: the static field cachedSid and the
 * security box under key "mps_sid". It goes to the server only when neither copy holds a sid, or
 * when a forced refresh comes more than a minute after the last successful fetch. getSid(boolean)
 * is the single synchronized entry point; freshSid and getSid() only choose the flag. fetchSid
 * encrypts a JSON payload through RsaHelper, runs the seed-key step first, posts both results as
 * Base64 form parameters, and decrypts the "sid" field of the JSON reply.
 */
package com.alibaba.sdk.android.mbase.msid;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxServiceFactory;
import com.alibaba.sdk.android.ams.common.util.Base64Util;
import com.alibaba.sdk.android.ams.common.util.HttpConnectionUtil;
import com.alibaba.sdk.android.mbase.global.SessionGlobalHolder;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfig;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigManager;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigType;
import com.alibaba.sdk.android.mbase.msid.rsa.RsaHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理sid, 负责获取sid
 *
 */
public class SidManager {

    private static final AmsLogger logger = AmsLogger.getLogger("SidManager");

    /**
     * In-memory copy of the sid, set from storage or from the server. It becomes null after a
     * failed fetch, so the next call looks in storage again.
     */
    private static volatile String cachedSid;
    /**
     * Time in milliseconds of the last successful server fetch, and 0 until one succeeds. Before
     * then, every forced call falls outside the one-minute window and goes to the server.
     */
    private static volatile long lastSidTime;

    private static MobileConfig loadMobileConfig() {
        // Loads the full config on every call. In fetchSid a null config throws inside the try,
        // which logs and returns null.
        return MobileConfigManager.MOBILE_CONFIG_MANAGER.loadConfig(MobileConfigType.all);
    }

    /**
     * 从服务器获取新的sid
     */
    private static String fetchSid(String appKey, String deviceId) {
        // Declared outside the try so the finally block can disconnect it on every exit path.
        HttpURLConnection httpURLConnection = null;
        try {

            // Plain request fields. Only their encrypted JSON form is sent; they never appear as
            // form parameters.
            Map<String, String> data = new HashMap<String, String>();
            data.put("type", "sid");
            data.put("appKey", appKey);
            data.put("deviceId", deviceId);
            data.put("platformId", String.valueOf(AmsGlobalHolder.getPlatform().getPlatformCode()));

            Map<String, String> parameters = new HashMap<String, String>();
            // The seed-key step runs before encryptPayload. Its encrypted output travels as the
            // Base64 "seedKey" parameter next to "data".
            byte[] enSeedKey = RsaHelper.genSeedKeyStoreAndReturnEncrypted(loadMobileConfig().getPublicKeyObj());
            String enSeedKeyStr = Base64Util.encode(enSeedKey);
            parameters.put("seedKey", enSeedKeyStr);

            String paramDataStr = new JSONObject(data).toString();
            // The payload is UTF-8 JSON, encrypted and then Base64-encoded into the "data"
            // parameter.
            byte[] enData = RsaHelper.encryptPayload(paramDataStr.getBytes("UTF-8"));
            String enDataStr = Base64Util.encode(enData);
            parameters.put("data", enDataStr);
            if (Log.isLoggable("SidManager", Log.INFO)) {
                Log.i("SidManager", "fetch sid by parameters:" + parameters + ", data:" + data + ", url:" + SessionGlobalHolder.getSidFetchUrl());
            }

            //post
            httpURLConnection = HttpConnectionUtil.openConnection(SessionGlobalHolder.getSidFetchUrl(), parameters, "POST");

            // A null body is handled in the else branch below.
            String resp = HttpConnectionUtil.readContent(httpURLConnection);

            if (resp != null) {
                JSONObject jsonResp = new JSONObject(resp);
                // The reply's "sid" field is Base64 of an encrypted value. The decrypted bytes are
                // read as ISO-8859-1, one char per byte. A missing field makes getString throw,
                // which ends in the catch.
                resp = new String(RsaHelper.decryptPayload(Base64Util.decode(jsonResp.getString("sid"))), "ISO-8859-1");
                logger.d("fetch sid result received");

                // A blank sid counts as failure: null is returned and neither storage nor
                // lastSidTime changes.
                if (!resp.trim().equals("")) {
                    // Only a non-blank sid refreshes the timestamp and the stored copy, so the
                    // one-minute window starts from the last good fetch.
                    lastSidTime = System.currentTimeMillis();
                    SecurityBoxServiceFactory.getSecurityBoxService().writeKey("mps_sid", resp);
                } else {
                    logger.e("fail to fetch sid:" + resp);
                    return null;
                }
            } else {
                // Falls through to return resp, which is null on this path.
                logger.e("fetch sid, but http response is null, response's code:" + httpURLConnection.getResponseCode());
            }

            return resp;
        } catch (Exception e) {
            // Any failure (network, JSON, crypto) is logged and the method returns null.
            logger.e("fail to get sid by deviceId: " + deviceId, e);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return null;
    }

    /**
     * Forced variant; still subject to the one-minute window in getSid.
     */
    public static String freshSid() {
        return getSid(true);
    }

    public static String getSid() {
        return getSid(false);
    }

    /**
     * 获取sid
     * force==true, 强制刷新
     * 到mps获取，到了一分钟之内不去获取
     */
    public static String getSid(boolean force) {
        // The class lock serializes all callers. A non-forced caller waiting here finds the sid
        // the previous holder cached instead of fetching again.
        synchronized (SidManager.class) {

            Log.d("SidManager", "get new sid");
            MobileConfig config = loadMobileConfig();
            // deviceId is null when no config loads; it is still placed in the request.
            String deviceId = config != null ? config.deviceId : null;
            String appKey = SecurityBoxServiceFactory.getSecurityBoxService().getAppKey();

            //when force ==true , in a minute ,don't get sid from service.
            boolean isInOneMinute = (System.currentTimeMillis() - lastSidTime) < 60000;
            //检查内存是否存在sid
            if ((force && isInOneMinute) || (!force)) {
                // The condition above reduces to !force || isInOneMinute, so a forced call within
                // 60000 ms of the last fetch is served from cache. Example: a fetch at t=0 and a
                // forced call at t=30000 return the cached sid; a forced call at t=61000 goes to
                // the server.
                if (!TextUtils.isEmpty(cachedSid)) {
                    Log.d("SidManager", "Load sid from memory");
                    return cachedSid;
                }
                //check the local sid
                String localSid = SecurityBoxServiceFactory.getSecurityBoxService().readKey("mps_sid");
                // A stored sid from earlier runs is promoted to memory without touching
                // lastSidTime, which tracks only server fetches.
                if (!TextUtils.isEmpty(localSid)) {
                    cachedSid = localSid;
                    Log.d("SidManager", "load sid from local");
                    return cachedSid;
                }
            }


            //然后到服务器取回sid,缓存在内存中
            String sidFromServer = fetchSid(appKey, deviceId);
            // Overwrites the cache even with null, so a failed fetch clears the in-memory sid and
            // leaves storage unchanged.
            cachedSid = sidFromServer;

            return sidFromServer;

        }
    }

}
