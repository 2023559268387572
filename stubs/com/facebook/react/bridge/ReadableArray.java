/* Stand-in for React Native's ReadableArray: a JS array handed to native code. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class ReadableArray {
    private final List<Object> values;

    public ReadableArray(List<?> values) {
        this.values = new ArrayList<>(values);
    }

    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
