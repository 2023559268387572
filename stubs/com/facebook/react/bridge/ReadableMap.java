/* Stand-in for React Native's ReadableMap: a JS object handed to native code. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReadableMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    public ReadableMap(Map<String, ?> values) {
        this.values.putAll(values);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
