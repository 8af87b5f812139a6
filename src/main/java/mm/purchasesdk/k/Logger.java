/*
 * Static methods that pass a tag and message directly to android.util.Log at the info, error or
 * debug level.
 */
package mm.purchasesdk.k;

import android.util.Log;

/**
 * The SDK's log output.
 */
public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
