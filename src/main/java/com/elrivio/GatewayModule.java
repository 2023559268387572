package com.elrivio;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Module "GateWay", which pairs devices over Wi-Fi through the smartlink SDK.
 */
public class GatewayModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext;


    public GatewayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "GateWay";
    }


    @ReactMethod
    public void bindGateWay(String password, String ssid, final Callback callback) {
        try {

            String targetSsid = ssid;
            String targetPassword = password;

            com.sollerix.smartlink.v7.a_2 smartLinker = com.sollerix.smartlink.v7.a_2.g();
            smartLinker.a(new com.sollerix.smartlink.c_2() {
                @Override
                public void a(com.sollerix.smartlink.e_2 deviceResult) {
                    String data = JSON.toJSONString(deviceResult);
                    callback.invoke(1, data);
                }

                @Override
                public void b() {
                    callback.invoke(0, "绑定超时");
                }

                // Nothing is reported to JavaScript for this event.
                @Override
                public void c() {
                }
            });
            smartLinker.a("");
            smartLinker.a(2);
            smartLinker.a(reactContext, targetSsid, targetPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
