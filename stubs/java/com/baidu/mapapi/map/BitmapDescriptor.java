/** Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for the map, kept as a drawable resource id. */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The decoded icon, or null when the resource is not a bitmap. */
    Bitmap bitmap(Resources resources) {
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeResource(resources, resourceId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        return bitmap;
    }
}
