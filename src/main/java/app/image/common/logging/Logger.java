package app.image.common.logging;

import android.util.Log;

/**
 * Debug logging for the image code, formatting its message only when debug logging is on.
 */
public final class Logger {

    private Logger() {}

    public static void debug(String tag, String format, Object... args) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, args));
        }
    }
}
