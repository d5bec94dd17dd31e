/*
 * Wraps android.util.Log with one process-wide minimum level: each method prints only when the set
 * level is at or below its own, so after setLogLevel(WARN) d is silent while w and e print, and
 * NONE silences all three.
 */
package gnnt.MEBS.gnntUtil.log;

import android.util.Log;

/**
 * 日志输出，按级别过滤；消息为null时输出"null"
 */
public class GnntLog {

    /**
     * Volatile so a level set on one thread is seen by loggers running on others.
     */
    private static volatile ELogLevel sLogLevel = ELogLevel.DEBUG;

    public static void setLogLevel(ELogLevel logLevel) {
        sLogLevel = logLevel;
    }

    public static void d(String tag, String msg) {
        if (sLogLevel.compareTo(ELogLevel.DEBUG) <= 0) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLogLevel.compareTo(ELogLevel.WARN) <= 0) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLogLevel.compareTo(ELogLevel.ERROR) <= 0) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
