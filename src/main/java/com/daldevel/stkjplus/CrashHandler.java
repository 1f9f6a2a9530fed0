/*
 * Reports uncaught exceptions before the process dies. init installs the singleton as the default
 * handler for every thread and keeps the handler it replaces. On a crash, the crashing thread
 * sends the throwable through NetFunctions.reportCrash. It then blocks until either callback
 * releases the latch or three seconds pass, and hands the same thread and throwable to the kept
 * handler.
 */
package com.daldevel.stkjplus;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 未捕获异常上报给统计服务器，然后交给原来的处理器
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Read before the replacement on the next line so the earlier handler is kept; a second
        // init would store this instance here.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // 上报在子线程进行，等它结束(最多3秒)再交给原处理器，否则进程先被结束
        final CountDownLatch latch = new CountDownLatch(1);
        NetFunctions.reportCrash(mContext, throwable, new NetCallback<String>() {
            @Override
            public void onSucc(String s) {
                latch.countDown();
            }

            @Override
            public void onFail(String msg, int code) {
                latch.countDown();
            }
        });
        try {
            // Returns after three seconds even if neither callback has fired, so a slow report
            // cannot hold up the default handling.
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Null when no default handler existed before init; the crash then ends here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
