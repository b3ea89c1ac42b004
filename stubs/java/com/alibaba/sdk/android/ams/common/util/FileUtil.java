/*
 * Stand-in for the AMS FileUtil: the SDK's cache folder (the app's cache dir) and stream copying.
 */
package com.alibaba.sdk.android.ams.common.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

    private FileUtil() {
    }

    public static File getCacheDir(Context context) {
        File dir = context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** the folder the SDK keeps its cached config in; the same cache dir */
    public static File getCachePath(Context context) {
        return getCacheDir(context);
    }

    /** copies all of in to out; closes both when close is true */
    public static void copyStream(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            if (close) {
                in.close();
                out.close();
            }
        }
    }
}
