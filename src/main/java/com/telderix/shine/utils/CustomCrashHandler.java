/*
 * Single process-wide handler that installs itself as the default uncaught-exception handler. It
 * writes each crash as a text report into a crash folder under the app's private files directory,
 * then passes the exception to the handler installed before it. setCustomCrashHanler must run
 * first, because it both installs the handler and supplies the context the report needs.
 */
package com.telderix.shine.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局未捕获异常处理：把崩溃报告(时间、版本、机型、堆栈)写到应用私有目录 crash/ 下的文件里，
 * 然后交给原来的处理器(系统的或 Bugly 的)继续处理。
 */
public class CustomCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String CRASH_DIR = "crash";

    /**
     * Created eagerly, so getInstance never returns null, and repeated setup always targets the
     * same object.
     */
    private static CustomCrashHandler instance = new CustomCrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CustomCrashHandler() {
    }

    public static CustomCrashHandler getInstance() {
        return instance;
    }

    /**
     * 设为所有线程的默认未捕获异常处理器，记下原来的处理器
     */
    public void setCustomCrashHanler(Context context) {
        // Prefers the application context so the handler does not hold on to a shorter-lived
        // context; it falls back to the given one when that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping setup when this handler is already installed keeps mDefaultHandler from
        // pointing at itself. Otherwise a second setup would make uncaughtException call itself
        // without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashReport(thread, ex);
        } catch (Throwable t) {
            // 写报告失败也要交给原来的处理器
        }
        // When no previous handler was recorded, the exception is not passed on any further.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 报告文件：crash/crash-yyyyMMdd-HHmmss-SSS.log，返回文件，失败返回 null
     */
    File saveCrashReport(Thread thread, Throwable ex) throws IOException {
        if (mContext == null) {
            return null;
        }
        // One timestamp feeds both the report's time line and the file name, so they match; the
        // milliseconds in the name separate two crashes in the same second.
        Date now = new Date();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        pw.println("version: " + AppUtils.getVersionName(mContext));
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL);
        pw.println("android: " + Build.VERSION.RELEASE + " (sdk " + Build.VERSION.SDK_INT + ")");
        pw.println("thread: " + (thread == null ? "" : thread.getName()));
        pw.println();
        ex.printStackTrace(pw);
        pw.flush();

        File dir = new File(mContext.getFilesDir(), CRASH_DIR);
        // Returns null rather than throwing when the folder cannot be made; uncaughtException
        // ignores the result either way.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(now) + ".log");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(sw.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return file;
    }
}
