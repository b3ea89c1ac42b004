/*
 * Stand-in for the TDS TDSServiceType: the service a federation token is for; toString gives the
 * name TDSClient keys its tokens by.
 */
package com.alibaba.sdk.android.tds.config;

public enum TDSServiceType {
    OSS
}
