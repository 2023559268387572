/*
 * Bridges the device SDK's authorization, device discovery, binding and unbinding to JavaScript
 * under the name "GomeSmart". Each method checks SmartDeviceSdk.isAuthorized where needed, calls
 * the SDK, and passes the outcome to React Native callbacks, with result maps turned into JSON
 * strings by fastjson. The callback arguments differ by method: some start with a numeric code,
 * others pass only a message or a JSON string.
 */
package com.elrivio;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;

import smart.device.sdk.SmartDeviceSdk;
import smart.device.sdk.auth.AuthorizationListener;
import smart.device.sdk.listener.BindListener;
import smart.device.sdk.listener.ConfigListener;
import smart.device.sdk.listener.UnbindListener;

public class GomeSmartSDKModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext;


    public GomeSmartSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "GomeSmart";
    }


    /**
     * Calls back with 0 at once if already authorized. Otherwise it starts authorization, and only
     * a cancel is reported, as -1, so a fresh authorization that succeeds gets no reply from here.
     */
    @ReactMethod
    public void gomeLogin(final Callback SuccessCallback) {
        if (SmartDeviceSdk.isAuthorized()) {
            SuccessCallback.invoke(0, "已经授权");
            return;
        }
        AuthorizationListener iAuthorizationListener = new AuthorizationListener() {
            @Override
            public void onCancel() {
                SuccessCallback.invoke(-1, "取消授权");
            }
        };
        SmartDeviceSdk.authorize(iAuthorizationListener);
    }

    /**
     * Both branches pass a single message string; clearAuthorization runs only when the SDK
     * reports being authorized.
     */
    @ReactMethod
    public void gomeClearAuth(final Callback SuccessCallback) {
        if (!SmartDeviceSdk.isAuthorized()) {
            SuccessCallback.invoke("您还未授权");
        } else {
            SmartDeviceSdk.clearAuthorization();
            SuccessCallback.invoke("取消授权成功");
        }
    }

    /**
     * When authorized, passes the auth info in its toString form; otherwise passes a message
     * string.
     */
    @ReactMethod
    public void gomeGetAuthInfo(final Callback SuccessCallback) {
        if (SmartDeviceSdk.isAuthorized()) {
            SuccessCallback.invoke(SmartDeviceSdk.getAuthInfo().toString());
        } else {
            SuccessCallback.invoke("未登录，获取授权信息失败");
        }
    }


    /**
     * Without authorization only errorCallback runs. Once discovery starts, success and failure
     * both go to SuccessCallback, told apart by the first argument, with the device map as JSON or
     * the error message as the second.
     */
    @ReactMethod
    public void gomeStartConfig(String macAddress, String password, final Callback SuccessCallback, final Callback errorCallback) {
        if (!SmartDeviceSdk.isAuthorized()) {
            errorCallback.invoke("您未授权");
        } else {
            SmartDeviceSdk.startConfig(macAddress, password, new ConfigListener() {
                @Override
                public void onSuccess(HashMap map) {
                    String device = JSON.toJSONString(map);
                    Log.d("gomesdk", "设备发现成功 config message:" + map.toString());

                    SuccessCallback.invoke("发现设备成功", device);
                }

                @Override
                public void onError(String message, String code) {
                    SuccessCallback.invoke("发现设备失败", message);
                    Log.d("gomesdk", "设备发现失败 config message:" + message);
                }
            });
        }
    }


    @ReactMethod
    public void gomeStopFindDevice() {

        SmartDeviceSdk.stopFindDevice();

    }

    @ReactMethod
    public void gomeBindDevice(String token, final Callback SuccessCallback, final Callback errorCallback) {
        // The token must be a JSON object string, which fastjson parses into the map that
        // bindDevice takes.
        HashMap map = JSON.parseObject(token, HashMap.class);

        SmartDeviceSdk.bindDevice(map, new BindListener() {
            @Override
            public void onSuccess(HashMap map) {
                String deviceInfo = JSON.toJSONString(map);
                Log.d("gomeBindDeviceResult", "绑定设备deviceInfo=======" + deviceInfo);
                // A bind success passes 0 first, then the device JSON.
                SuccessCallback.invoke(0, deviceInfo);

            }

            @Override
            public void onError(String message, String code) {
                int error = 0;
                try {
                    // A null or non-numeric code becomes 0; a failure goes to the error callback,
                    // as in unbinding.
                    error = Integer.valueOf(code);
                } catch (Exception e) {
                    error = 0;
                }
                errorCallback.invoke(error);
            }
        });

    }

    @ReactMethod
    public void gomeUnBindDevice(String deviceId, String homeId, final Callback SuccessCallback, final Callback errorCallback) {

        SmartDeviceSdk.unbindDevice(deviceId, homeId, new UnbindListener() {

            @Override
            public void onSuccess(HashMap map) {
                String deviceInfo = JSON.toJSONString(map);
                Log.d("gomeUnbindDeviceResult", "解绑设备deviceInfo===" + deviceInfo);
                // Unlike binding, an unbind success passes only the JSON string, with no leading
                // code.
                SuccessCallback.invoke(deviceInfo);

            }

            @Override
            public void onError(String message, String code) {
                // Same conversion as in binding: code "1002" gives 1002, while "abc" throws and
                // falls back to 0.
                int error = 0;
                try {
                    error = Integer.valueOf(code);
                } catch (Exception e) {
                    error = 0;
                }
                Log.d("gomeUnbindDeviceError", "解绑设备error=====" + error);
                errorCallback.invoke(error);
            }
        });

    }


}
