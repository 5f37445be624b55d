/*
 * Wraps android.util.Log behind static switches: each method logs only when the shared level is at
 * least its own constant, and the text-only and tagged error methods also need debugEnabled.
 * Methods without a tag argument log under TAG. logElapsed keeps the previous timestamp in shared
 * static state between calls.
 */
package app.shell;

import android.util.Log;

public class Logger {
    public static final boolean ENABLED = false;
    public static boolean debugEnabled = false;

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;

    public static String TAG = "-periph-";

    /**
     * A call prints when level is at least that method's constant, so the default of 5 lets every
     * method through. Level 3, for example, allows verbose, debug and info but blocks warn and
     * error, and 0 blocks them all.
     */
    public static int level = Logger.LEVEL_ERROR;

    public static void verbose(String msg) {
        if (Logger.level >= LEVEL_VERBOSE) {
            Log.v(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (Logger.level >= LEVEL_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (Logger.level >= LEVEL_DEBUG) {
            Log.d(tag, msg);
        }
    }


    public static void info(String msg) {
        if (Logger.level >= LEVEL_INFO) {
            Log.i(TAG, msg);
        }
    }

    public static void info(String tag,String msg) {
        if (Logger.level >= LEVEL_INFO) {
            Log.i(tag, msg);
        }
    }


    public static void warn(String msg) {
        if (Logger.level >= LEVEL_WARN) {
            Log.w(TAG, msg);
        }
    }

    public static void warn(Throwable tr) {
        if (Logger.level >= LEVEL_WARN) {
            Log.w(TAG, "", tr);
        }
    }

    public static void warn(String msg, Throwable tr) {
        if (Logger.level >= LEVEL_WARN && msg != null) {
            Log.w(TAG, msg, tr);
        }
    }

    public static void error(String msg) {
        // Unlike the Throwable overloads, this also needs debugEnabled, so while that flag is
        // false nothing prints whatever the level.
        if (debugEnabled && Logger.level >= LEVEL_ERROR) {
            Log.e(TAG, msg);
        }
    }

    public static void error(String tag,String msg) {
        if (debugEnabled && Logger.level >= LEVEL_ERROR) {
            // The given tag is appended to TAG, so a tag of "Net" logs under "-periph-Net".
            Log.e(TAG + tag, msg);
        }
    }

    public static void error(Throwable tr) {
        if (Logger.level >= LEVEL_ERROR) {
            Log.e(TAG, "", tr);
        }
    }

    public static void error(String msg, Throwable tr) {
        if (Logger.level >= LEVEL_ERROR && msg != null) {
            Log.e(TAG, msg, tr);
        }
    }

    public static long  lastTimeMillis = 5 ;
    /**
     * Logs the milliseconds since the previous call and stores now for the next one. It goes
     * through error(String), so it prints only when debugEnabled is set.
     */
    public static void logElapsed(String msg) {
        long now =System.currentTimeMillis();
        long elapsed=now-lastTimeMillis;
        lastTimeMillis =now;
        error("[Elapsed："+elapsed+"]"+msg);
    }


}
