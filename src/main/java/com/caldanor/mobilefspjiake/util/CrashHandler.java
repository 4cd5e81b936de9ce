/*
 * A process-wide handler for uncaught exceptions. init stores the application context, remembers
 * whatever handler was installed before, and installs the singleton. On a crash, uncaughtException
 * writes a log file under the app's files/crash folder with the time, thread name, device model,
 * SDK level and stack trace, then passes the exception on to the remembered handler, if there is
 * one. init must run before any crash can be saved, because saveCrashInfo needs the stored
 * context.
 */
package com.caldanor.mobilefspjiake.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：记录崩溃信息到 files/crash/ 下的日志文件，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * One shared instance, so repeated init calls compare against the same object and the
     * self-check in init holds.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, so the static singleton does
        // not keep an Activity alive.
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // init runs on every onCreate: keep the first handler found, never chain to ourselves
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while writing the log, such as a folder that cannot be made, is only logged,
        // so the crash still reaches the previous handler.
        try {
            saveCrashInfo(thread, ex);
        } catch (Exception e) {
            Log.e("CrashHandler", "崩溃日志保存失败", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存崩溃信息到日志文件
     */
    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        // The millisecond part keeps two crashes in the same second from sharing a file name, and
        // Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        File dir = new File(context.getFilesDir(), "crash");
        // The folder is made on first use; if that fails, the exception thrown here is caught and
        // logged by uncaughtException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        File file = new File(dir, "crash-" + time + ".log");
        // try-with-resources closes the writer even when write throws.
        try (FileWriter out = new FileWriter(file)) {
            out.write("time=" + time + "\nthread=" + thread.getName() + "\nmodel=" + Build.MODEL
                    + "\nsdk=" + Build.VERSION.SDK_INT + "\n\n" + stack);
        }
        Log.e("CrashHandler", "uncaught exception recorded in " + file, ex);
    }
}
