/*
 * Stand-in for SoLoader, which would load React Native's native libraries. They do not exist on
 * this host, so there is nothing to load.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    public static void init(Context context, boolean nativeExopackage) {
    }
}
