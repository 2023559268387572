/*
 * Stand-in for the Tuya home SDK's entry point. Every manager it hands out is the one in-memory
 * cloud, TuyaCloud; homes, scenes, devices and gateways are handles on its records by id.
 */
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.android.device.api.ITuyaDeviceMultiControl;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGateway;

public class TuyaHomeSdk {
    private static final TuyaCloud cloud = new TuyaCloud();

    public static void setDebugMode(boolean debug) {
        cloud.debug = debug;
    }

    /**
     * In this stub the application and appSecret are ignored and only appKey is kept, unlike the
     * Tuya SDK, which initializes itself with all three.
     */
    public static void init(Application application, String appKey, String appSecret) {
        cloud.appKey = appKey;
    }

    public static TuyaCloud getUserInstance() {
        return cloud;
    }

    public static TuyaCloud getHomeManagerInstance() {
        return cloud;
    }

    public static TuyaCloud.Home newHomeInstance(long homeId) {
        return cloud.new Home(homeId);
    }

    public static TuyaCloud.Scene newSceneInstance(String sceneId) {
        return cloud.new Scene(sceneId);
    }

    public static TuyaCloud getSceneManagerInstance() {
        return cloud;
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return cloud.new Device(devId);
    }

    public static TuyaCloud getActivatorInstance() {
        return cloud;
    }

    public static ITuyaGateway newGatewayInstance(String gwId) {
        return cloud.new Gateway(gwId);
    }

    public static ITuyaDeviceMultiControl getDeviceMultiControlInstance() {
        return cloud;
    }

    public static TuyaCloud getRequestInstance() {
        return cloud;
    }

    public static TuyaCloud getBleOperator() {
        return cloud;
    }

    public static TuyaCloud getBleManager() {
        return cloud;
    }
}
