/**
 * Stand-in for the Baidu map SDK's BaiduMapNavigation: hands a route to a navigation app. The
 * Intent is ACTION_VIEW of "geo:<end lat>,<end lng>?q=<end lat>,<end lng>(<end name>)" with the
 * start as the extras "origin" ("<lat>,<lng>") and "origin_name".
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        if (option == null || option.endPoint == null) {
            throw new BaiduMapAppNotSupportNaviException("route has no end point");
        }
        String end = String.format(Locale.US, "%.6f,%.6f", option.endPoint.latitude, option.endPoint.longitude);
        String label = option.endName == null ? "" : "(" + option.endName + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + end + "?q=" + Uri.encode(end + label, ",()")));
        if (option.startPoint != null) {
            intent.putExtra("origin", String.format(Locale.US, "%.6f,%.6f",
                    option.startPoint.latitude, option.startPoint.longitude));
        }
        intent.putExtra("origin_name", option.startName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new BaiduMapAppNotSupportNaviException("no app can navigate to " + end);
        }
        context.startActivity(intent);
    }
}
