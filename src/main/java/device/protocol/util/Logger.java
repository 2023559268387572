/*
 * Thin wrapper over android.util.Log that prefixes each message with a caller's method and line,
 * read from a fresh Throwable's stack trace. Verbose debug messages are dropped unless the verbose
 * flag is set, which it is not by default.
 */
package device.protocol.util;

import android.util.Log;

public class Logger {

    private static boolean enabled = true;
    private static boolean verbose = false;

    public static void logError(String tag, String message) {
        if (enabled) {

            // Frame 1 is the direct caller of logError.
            StackTraceElement stackTraceElement = (new Throwable()).getStackTrace()[1];

            String stackTrace = "===(" + stackTraceElement.getMethodName() + "," + stackTraceElement.getLineNumber() + ")" + message;

            Log.e(tag, stackTrace);
        }
    }

    public static void logDebug(boolean isVerbose, String tag, String message) {
        // Non-verbose messages pass whenever logging is enabled; verbose ones also need verbose
        // set.
        if (enabled && (isVerbose == false || verbose == true)) {
            if (enabled) {

                // Frame 2 skips logDebug and its direct caller, so the reported site is one level
                // higher, e.g. the code that called the DeviceConfig constructor.
                StackTraceElement stackTraceElement = (new Throwable()).getStackTrace()[2];

                String stackTrace = "===(" + stackTraceElement.getFileName() + "," + stackTraceElement.getMethodName() + "," + stackTraceElement.getLineNumber() + ")" + message;

                Log.d(tag, stackTrace);
            }
        }
    }
}
