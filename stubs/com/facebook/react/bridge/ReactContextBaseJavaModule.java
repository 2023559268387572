/* Stand-in for React Native's ReactContextBaseJavaModule: a native module made on the React context. */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }
}
