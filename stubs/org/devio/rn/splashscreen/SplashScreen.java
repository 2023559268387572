/*
 * Stand-in for the native half of the JS splash-screen library: show(activity) shows the splash
 * screen over the activity until the JS app hides it. No JS app draws here, so nothing is shown.
 */
package org.devio.rn.splashscreen;

import android.app.Activity;

public class SplashScreen {

    public static void show(Activity activity) {
    }
}
