/*
 * Fetches short-lived credentials for the CAS, HTTPDNS and OSS service types over RPC and caches
 * them in static state keyed by the service type string. getFederationToken serves a cached token
 * until its local expiry; otherwise it starts an asynchronous refresh and returns null, so callers
 * must try again later. updateFederationToken throttles requests per type and caches parsed
 * responses. updateTimer then schedules a task shortly before the earliest unscheduled expiry, and
 * that task refreshes tokens near expiry and reschedules itself.
 */
package com.alibaba.sdk.android.tds;

import com.alibaba.cchannel.rpc.DefaultRPCServiceClient;
import com.alibaba.cchannel.rpc.RPCServiceClient;
import com.alibaba.cchannel.rpc.ServiceInvokeException;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceRequestCallback;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.dpa.util.DpaReschedulableTimer;
import com.alibaba.sdk.android.tds.config.TDSServiceType;
import com.alibaba.sdk.android.tds.util.TDSLog;
import com.alibaba.sdk.android.ut.UserTrackerService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class TDSClient {

    /**
     * Margin in seconds: a token is refreshed once it is within 300 seconds of its local expiry.
     */
    public final static int expireBeforeExpiration = 300;

    private static final String TDSDomain = "aliyun";
    private static final String HSF_SERVICE_VERSION = "1.0.0";

    private static Map<String, FederationToken> TDSCache = new ConcurrentHashMap<String, FederationToken>();

    /**
     * Seconds after a request is sent during which further requests for the same type are skipped,
     * unless a callback has already reset requiredTime to zero.
     */
    private static final long tokenRequireTimeout = 60;

    static class TokenMeta {
        public String resourceID;

        public AtomicLong requiredTime;

        public TokenMeta(String resourceID) {
            this.resourceID = resourceID;
            this.requiredTime = new AtomicLong();
        }
    }

    private static TokenMeta CASTokenMeta = new TokenMeta("tdsCasToken1");
    /**
     * HTTPDNS and OSS call the same resource but keep separate metadata, so each is throttled on
     * its own.
     */
    private static TokenMeta HTTPDNSTokenMeta = new TokenMeta("tdsFederationToken1");
    private static TokenMeta OSSTokenMeta = new TokenMeta("tdsFederationToken1");

    private static Map<String, TokenMeta> TDSResource = new HashMap<String, TokenMeta>() {{
        put("CAS", CASTokenMeta);
        put("HTTPDNS", HTTPDNSTokenMeta);
        put("OSS", OSSTokenMeta);
    }};

    private static RPCServiceClient rpcClient = new DefaultRPCServiceClient();

    private static DpaReschedulableTimer TDSTimer = new DpaReschedulableTimer();

    private static Runnable TDSTimerTask = new Runnable() {
        @Override
        public void run() {
            TDSLog.logV("[TDSClient.TDSTimerTask] - fire.");
            for (String serviceType : TDSCache.keySet()) {
                FederationToken token = TDSCache.get(serviceType);
                // Times are in seconds: a token whose local expiry is 3600 s away is refreshed
                // once fewer than 300 s remain.
                if ((System.currentTimeMillis() / 1000 + expireBeforeExpiration) >= token.getLocalExpiration()) {
                    updateFederationToken(token.getServiceType());
                }
            }
            TDSClient.updateTimer();
        }
    };

    private static final String SDKNAME = "TDS-ANDROID";
    private static final String SDKVERSION = "1.0.4";
    private static final int operationalDataEventID = 66681;

    private static boolean reported = false;

    protected static FederationToken getFederationToken(TDSServiceType serviceType) {
        if (serviceType == null) {
            throw new IllegalArgumentException();
        }

        FederationToken token = TDSCache.get(serviceType.toString());
        if (token != null) {
            // An expired token is not returned. Because the refresh is asynchronous, this call
            // yields null and a later call sees the new token; a token close to, but before, its
            // expiry is still returned.
            if (token.getLocalExpiration() < System.currentTimeMillis() / 1000) {
                updateFederationToken(serviceType);
                token = null;
            }
        } else {
            updateFederationToken(serviceType);
        }
        return token;
    }

    private static void updateFederationToken(String serviceType) {

        // Skips the call when a request for this type went out under 60 seconds ago and no
        // callback has cleared it; e.g. one sent 20 s ago gives 20000/1000 = 20 < 60, so it
        // returns.
        if (TDSResource.get(serviceType).requiredTime.get() != 0 && (System.currentTimeMillis() - TDSResource.get(serviceType).requiredTime.get()) / 1000 < tokenRequireTimeout) {
            return;
        }
        // Recorded before the call so that later callers inside the window see the request as
        // pending.
        TDSResource.get(serviceType).requiredTime.set(System.currentTimeMillis());

        ServiceRequest request = new ServiceRequest();
        request.setDomain(TDSDomain)
                .setVersion(HSF_SERVICE_VERSION)
                .setResource(TDSResource.get(serviceType).resourceID)
                .addParameters("serviceType", serviceType);

        TDSLog.logV("[TDSClient.updateFederationToken] - RPC request for " + serviceType);

        rpcClient.call(request, new ServiceRequestCallback() {
            public void onSuccess(ServiceResponse response) {
                FederationToken federationToken = getTokenFromRPCResponse(response.asJSONString());
                if (federationToken == null) {
                    TDSLog.logW("[TDSClient.updateFederationToken] - getTokenFromRPCResponse failed.");
                    // Clearing the timestamp lets the next getFederationToken call retry at once
                    // instead of waiting out the 60-second window.
                    TDSResource.get(serviceType).requiredTime.set(0);
                } else {
                    // The cache key is the service type named in the response, and the timer is
                    // recomputed to cover the new token's expiry.
                    TDSCache.put(federationToken.getServiceType(), federationToken);
                    TDSResource.get(federationToken.getServiceType()).requiredTime.set(0);
                    TDSClient.updateTimer();
                }
            }

            public void onFailed(ServiceInvokeException e) {
                TDSLog.logW("[TDSClient.updateFederationToken] - Get token failed: " + e.getMessage());
                TDSResource.get(serviceType).requiredTime.set(0);
            }

            public void networkException() {
                TDSLog.logW("[TDSClient.updateFederationToken] - Network Exception.");
                TDSResource.get(serviceType).requiredTime.set(0);
            }
        });

    }

    private static void updateFederationToken(TDSServiceType serviceType) {
        updateFederationToken(serviceType.toString());
    }

    /**
     * Finds the unfired token with the earliest local expiry, using 0 to mean no candidate yet,
     * and marks it fired so it is not picked again. It schedules the timer task 300 s before that
     * expiry, or with no delay if less remains; with no unfired token nothing is scheduled.
     */
    private static synchronized void updateTimer() {
        long minTimeOut = 0;
        FederationToken nextFire = null;
        for (String serviceType : TDSCache.keySet()) {
            FederationToken federationToken = TDSCache.get(serviceType);
            if (!federationToken.isFired() && (minTimeOut == 0 || federationToken.getLocalExpiration() < minTimeOut)) {
                minTimeOut = federationToken.getLocalExpiration();
                nextFire = federationToken;
            }
        }

        if (nextFire != null) {
            long timeToWait = minTimeOut - System.currentTimeMillis() / 1000;
            nextFire.setFired(true);

            TDSLog.logV("[TDSClient.updateTimer] - new timer set up: " + timeToWait);
            // The delay is in milliseconds: an expiry 3600 s away gives (3600 - 300) * 1000 =
            // 3300000.
            TDSTimer.schedule(TDSTimerTask, timeToWait > expireBeforeExpiration ? (timeToWait - expireBeforeExpiration) * 1000 : 0);
        }

    }

    private static FederationToken getTokenFromRPCResponse(String jsonStr){
        FederationToken result;
        try {
            // the response carries credentials, so its content is not logged
            TDSLog.logV("[TDSClient.getTokenFromRPCResponse] - result received.");
            JSONObject json = new JSONObject(jsonStr);

            // A false success flag returns early, and a missing or mistyped field throws into the
            // catch below; either way null makes the callback clear the pending request.
            if (!json.getBoolean("success")) {
                TDSLog.logW("[TDSClient.getTokenFromRPCResponse] - errorMessage: " + json.getString("errorMessage"));
                return null;
            }

            // The usage hit is sent once; if the tracker service is unavailable, reported stays
            // false and a later successful response tries again.
            if (!reported) {
                UserTrackerService userTrackerService = AlibabaSDK.getService(UserTrackerService.class);
                if (userTrackerService != null) {
                    userTrackerService.sendCustomHit(SDKNAME, operationalDataEventID, SDKVERSION, System.currentTimeMillis(), "", null);
                    reported = true;
                }
            }

            result = new FederationToken();
            switch (json.getString("serviceType")) {
                case "OSS":
                case "HTTPDNS":
                    result.setAccessKeyId(json.getString("accessKeyId"));
                    result.setAccessKeySecret(json.getString("accessKeySecret"));
                    result.setSecurityToken(json.getString("securityToken"));
                    result.setFederatedUser(json.getString("federatedUser"));
                    result.setRequestId(json.getString("requestId"));
                    break;
                case "CAS":
                    result.setSecurityToken(json.getString("token"));
                    break;
                default:
                    TDSLog.logW("[TDSClient.getTokenFromRPCResponse] - invalid serviceType: " + json.getString("serviceType"));
                    return null;
            }
            result.setServiceType(json.getString("serviceType"));
            result.setAppId(json.getString("appId"));

            result.setExpiration(json.getLong("expiration"));
            result.setRemainingTimeSec(json.getInt("remainDurationSeconds"));
            // Expiry comes from the remaining seconds added to the local clock, so scheduling does
            // not rely on the server's absolute expiration value.
            result.setLocalExpiration(System.currentTimeMillis() / 1000 + result.getRemainingTimeSec());
            // A fresh token starts unfired so updateTimer can pick it.
            result.setFired(false);
        } catch (Exception ex) {
            TDSLog.logW("[TDSClient.getTokenFromRPCResponse] - Parsing error: " + ex.getMessage());
            return null;
        }
        return result;
    }
}
