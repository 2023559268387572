/*
 * Registers GomeSmartSDKModule with React Native: createNativeModules returns a new list holding
 * one GomeSmartSDKModule built on the given context, and createViewManagers returns an empty list,
 * as the package adds no views.
 */
package com.elrivio;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GomeSmartSDKPackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new GomeSmartSDKModule(reactContext));
        return modules;
    }
}
