/*
 * Stand-in for the UMeng update SDK's UmengUpdateAgent: keeps the update settings the app makes
 * at start. There is no update server here, so nothing is ever checked or downloaded.
 */
package com.umeng.update;

public class UmengUpdateAgent {

    private static boolean updateOnlyWifi = true;
    private static boolean richNotification;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setRichNotification(boolean rich) {
        richNotification = rich;
    }
}
