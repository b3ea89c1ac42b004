/*
 * Stand-in for the Alibaba SDK's Environment: which of the SDK's server sets the host talks to.
 */
package com.alibaba.sdk.android;

public enum Environment {
    ONLINE, PRE, TEST, SANDBOX
}
