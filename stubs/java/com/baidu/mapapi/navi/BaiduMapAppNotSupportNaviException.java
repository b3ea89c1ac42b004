/** Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: no installed app can navigate the route. */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
