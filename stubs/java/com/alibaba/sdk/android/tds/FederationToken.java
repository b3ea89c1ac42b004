/*
 * Stand-in for the TDS FederationToken: temporary (STS) credentials for a service. expiration is
 * the server's expiry in epoch milliseconds; localExpiration is the expiry in epoch seconds on this
 * device's clock (from the remaining seconds the server gave); fired marks a token whose refresh
 * TDSClient has already scheduled.
 */
package com.alibaba.sdk.android.tds;

public class FederationToken {
    private String serviceType;
    private String appId;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String federatedUser;
    private String requestId;
    private long expiration;
    private int remainingTimeSec;
    private long localExpiration;
    private boolean fired;

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setFederatedUser(String federatedUser) {
        this.federatedUser = federatedUser;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public int getRemainingTimeSec() {
        return remainingTimeSec;
    }

    public void setRemainingTimeSec(int remainingTimeSec) {
        this.remainingTimeSec = remainingTimeSec;
    }

    public long getLocalExpiration() {
        return localExpiration;
    }

    public void setLocalExpiration(long localExpiration) {
        this.localExpiration = localExpiration;
    }

    public boolean isFired() {
        return fired;
    }

    public void setFired(boolean fired) {
        this.fired = fired;
    }
}
