/* Stand-in for React Native's Callback: calls a JS function with the given arguments. */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
