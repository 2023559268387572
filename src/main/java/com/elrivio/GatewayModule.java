/*
 * Exposes bindGateWay to JavaScript under the name "GateWay". It starts a SmartLinker run with the
 * given Wi-Fi SSID and password and answers through one callback: code 1 with the linked gateway
 * as a JSON string, or code 0 with a message on timeout.
 */
package com.elrivio;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.sollerix.smartlink.LinkedGateway;
import com.sollerix.smartlink.SmartLinkListener;
import com.sollerix.smartlink.v7.SmartLinker;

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

            SmartLinker smartLinker = SmartLinker.getInstance();
            // The listener is set before start so that the link and timeout events of this run
            // reach this call's callback; onCompleted reports nothing.
            smartLinker.setListener(new SmartLinkListener() {
                @Override
                public void onLinked(LinkedGateway deviceResult) {
                    String data = JSON.toJSONString(deviceResult);
                    callback.invoke(1, data);
                }

                @Override
                public void onTimeout() {
                    callback.invoke(0, "绑定超时");
                }

                @Override
                public void onCompleted() {
                }
            });
            smartLinker.setKey("");
            smartLinker.setPasses(2);
            // start takes the SSID before the password, the reverse of bindGateWay's parameter
            // order.
            smartLinker.start(reactContext, ssid, password);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
