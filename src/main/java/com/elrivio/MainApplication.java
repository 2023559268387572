/*
 * Sets up the React Native host and the native SDKs when the app process starts. The host loads
 * its JS bundle through UpdateContext, has developer support turned off, and appends this app's
 * own packages after the autolinked ones. onCreate then loads native libraries and initializes the
 * Tuya and device SDKs.
 */
package com.elrivio;

import android.app.Application;
import android.content.Context;

import cn.reactnative.modules.update.UpdateContext;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.elrivio.wxapi.WxpayPackage;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import smart.device.sdk.SmartDeviceSdk;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    return false;
                }

                @Override
                protected String getJSBundleFile() {
                    // The bundle location comes from UpdateContext; if it returns null,
                    // ReactNativeHost uses the bundle from the app's assets.
                    return UpdateContext.getBundleUrl(MainApplication.this);
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    @SuppressWarnings("UnnecessaryLocalVariable")
                    List<ReactPackage> packages = new PackageList(this).getPackages();
                    packages.add(new GomeSmartSDKPackage());
                    packages.add(new GatewayPackage());
                    packages.add(new MyNotifiPackage());
                    packages.add(new AlipayPackage());
                    packages.add(new WxpayPackage());
                    packages.add(new OpenSettingPackage());
                    packages.add(new TuYaSDKPackage());
                    return packages;
                }

                @Override
                protected String getJSMainModuleName() {
                    return "index";
                }
            };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SoLoader must be initialized before React Native's native libraries load, so it runs
        // right after super.onCreate.
        SoLoader.init(this, false);
        initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
        TuyaHomeSdk.setDebugMode(true);
      TuyaHomeSdk.init(this ,"YOUR_TUYA_APP_KEY" ,"YOUR_TUYA_APP_SECRET");
        // The device SDK's login screen needs the app's context and name.
        SmartDeviceSdk.init(this);
    }

    private static void initializeFlipper(
            Context context, ReactInstanceManager reactInstanceManager) {
    }
}
