/*
 * Stand-in for the mbase MobileConfigType: which part of the mobile config is asked for.
 */
package com.alibaba.sdk.android.mbase.mconfig;

public enum MobileConfigType {
    /** the whole config: app id, device id and public key */
    all
}
