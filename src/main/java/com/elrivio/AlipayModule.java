/*
 * Exposes one payment call, pay, to JavaScript under the module name "Alipay". It finds the
 * current Activity through the static context that the constructor sets, runs PayTask.payV2 on a
 * new thread, and resolves the promise with the result map copied into a WritableMap.
 */
package com.elrivio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class AlipayModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext ;

    public AlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "Alipay";
    }

    @ReactMethod
    public void pay(final String orderInfo, final Promise promise) {

        // Without a current Activity no payment starts, and the promise is rejected.
        if (getActivity(reactContext) == null) {
            Log.e("AliPay", "当前Activity为空");
            promise.reject("error", "当前Activity为空");
            return;
        }

        // The payment call runs here, on its own thread rather than on the thread that invoked
        // pay, and the promise is resolved from that thread.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity(reactContext));
                Map<String, String> result = alipay.payV2(orderInfo, true);
                WritableMap writableMap = Arguments.createMap();
                // Each key and value is copied as a string, so JavaScript gets the same keys the
                // SDK returned; an empty map resolves to an empty object.
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    writableMap.putString(entry.getKey(), entry.getValue());
                }
                promise.resolve(writableMap);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * An Activity is returned as is, and a ReactContext yields its current Activity, which may be
     * null. Any other context, null included, gives null.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ReactContext) {
            return ((ReactContext) context).getCurrentActivity();
        }
        return null;
    }

}
