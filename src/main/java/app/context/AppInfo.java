/*
 * Holds the app name in a static field, null until some code assigns it.
 */
package app.context;

public class AppInfo {
    public static String appName;
}
