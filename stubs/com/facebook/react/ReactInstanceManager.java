/*
 * Stand-in for React Native's ReactInstanceManager: holds the React context, the JS bundle it
 * would load and the native modules the JS app calls by name (names must be unique, as in React
 * Native). No JavaScript runs here.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final String jsBundleFile;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();

    ReactInstanceManager(Application application, String jsBundleFile, List<ReactPackage> packages) {
        this.reactContext = new ReactApplicationContext(application);
        this.jsBundleFile = jsBundleFile;
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                NativeModule existing = nativeModules.put(module.getName(), module);
                if (existing != null) {
                    throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                            + " tried to override " + existing.getClass().getSimpleName() + " for " + module.getName());
                }
            }
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public Collection<NativeModule> getNativeModules() {
        return Collections.unmodifiableCollection(nativeModules.values());
    }
}
