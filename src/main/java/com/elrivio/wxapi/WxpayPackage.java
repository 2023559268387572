/*
 * Registers WxpayModule with a React Native host: each createNativeModules call builds one fresh
 * WxpayModule around the given context and returns it in a new list, while createViewManagers
 * returns an empty list, so the package adds no views.
 */
package com.elrivio.wxapi;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WxpayPackage implements ReactPackage {
    public WxpayPackage() {
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList();
        modules.add(new WxpayModule(reactContext));
        return modules;
    }
}
