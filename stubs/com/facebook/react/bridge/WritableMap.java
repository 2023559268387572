/* Stand-in for React Native's WritableMap: a JS object that native code fills. */
package com.facebook.react.bridge;

import java.util.Collections;

public class WritableMap extends ReadableMap {

    public WritableMap() {
        super(Collections.emptyMap());
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }
}
