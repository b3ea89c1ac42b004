/*
 * Local storage helpers: fixed folder paths under external storage, stamping a two-line caption
 * onto a photo in place, and writing a byte array to a path. Both writers return success as a
 * boolean, log IO errors through L, and always close their stream through closeQuietly.
 */
package com.telderix.shine.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地文件：照片、录音的存放目录，照片加水印，保存下载的数据
 */
public class FileUtil {
    /**
     * 本地文件根目录(以 / 结尾)。照片和录音按 "adminId/文件名" 存在它下面，
     * 和上传到对象存储的 key 相同。
     */
    public static final String LOCAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shine/";

    /**
     * 录音的根目录，录音文件在它下面的 "adminId/" 目录里(同 LOCAL_PATH)
     */
    public static final String REC_PATH = LOCAL_PATH;

    /** 水印照片的最长边，超过时先缩小 */
    private static final int MAX_SIDE = 2048;

    private FileUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 在照片右下角加两行水印(时间和点位名)，写回原文件(JPEG)。读不了的文件不改，返回 false。
     */
    public static boolean addWatermarkBitmap(String path, String time, String name) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample until both sides fit within MAX_SIDE. For example, 5000x3000 needs 4,
        // giving about 1250x750. If the size-only decode fails, the sizes are -1 and the sample
        // stays 1.
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null) {
            return false;
        }
        // Decoded bitmaps may be immutable, and Canvas needs a mutable ARGB_8888 copy. The source
        // is recycled only when copy returned a different object, so the bitmap still in use is
        // never freed.
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap != src) {
            src.recycle();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        // Text height is one 24th of the shorter side, with a floor of 12 px; a 1250x750 image
        // gets 31.25 px.
        paint.setTextSize(Math.max(12, Math.min(width, height) / 24f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);

        float margin = paint.getTextSize() / 2;
        float x = width - margin;
        float y = height - margin;
        // With right alignment, x marks the right edge. The name takes the bottom line and the
        // time is drawn 1.2 text heights above it; with no name, the time takes the bottom line.
        if (StrUtils.isNotNull(name)) {
            canvas.drawText(name, x, y, paint);
            y -= paint.getTextSize() * 1.2f;
        }
        if (StrUtils.isNotNull(time)) {
            canvas.drawText(time, x, y, paint);
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Overwrites the original file, so a downscaled, watermarked JPEG replaces the
            // full-size photo.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            L.e(e.toString());
            return false;
        } finally {
            bitmap.recycle();
            closeQuietly(out);
        }
    }

    /**
     * 把数据写到 path，必要时先建目录；成功返回 true
     */
    public static boolean save(String path, byte[] data) {
        File file = new File(path);
        File dir = file.getParentFile();
        // A missing parent folder is created first; if that fails, false is returned before the
        // file is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            L.e(e.toString());
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
