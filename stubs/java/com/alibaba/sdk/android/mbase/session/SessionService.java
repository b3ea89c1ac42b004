/*
 * Stand-in for the mbase SessionService: the service the session plugin registers with the SDK host.
 * The files here only register and look it up; the sid itself is had through SidManager.
 */
package com.alibaba.sdk.android.mbase.session;

public interface SessionService {
}
