/*
 * Exposes the Tuya home SDK to React Native JavaScript as the native module TuYaSDK: each
 * @ReactMethod passes its arguments to an SDK call and turns the SDK's asynchronous callback into
 * a bridge answer. Most results reach JS as a map with code "0" and JSON text under data, or with
 * the SDK's error code and message, while some methods use a Callback with those two values
 * instead. Several methods depend on state stored by earlier calls: the current device, a device
 * list, the multi-control instance, and one activator shared by Wi-Fi and Zigbee pairing. The
 * matching setup method therefore has to run first. Listener methods settle a single promise from
 * a stream of events, so JS observes at most one event per registration.
 */
package com.elrivio;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.android.device.api.ITuyaDeviceMultiControl;
import com.tuya.smart.android.device.bean.DeviceDpInfoBean;
import com.tuya.smart.android.device.bean.DeviceMultiControlRelationBean;
import com.tuya.smart.android.device.bean.MultiControlBean;
import com.tuya.smart.android.device.bean.MultiControlDataPointsBean;
import com.tuya.smart.android.device.bean.MultiControlDevInfoBean;
import com.tuya.smart.android.device.bean.MultiControlLinkBean;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.bean.DashBoardBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.bean.WeatherBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.bean.scene.condition.ConditionListBean;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.BoolRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.EnumRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.ValueRule;
import com.tuya.smart.home.sdk.bean.scene.dev.TaskListBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.home.sdk.callback.IGetHomeWetherCallBack;
import com.tuya.smart.home.sdk.callback.IIGetHomeWetherSketchCallBack;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ISubDevListener;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGateway;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuYaSDKModule extends ReactContextBaseJavaModule {
    /**
     * Static, so every instance of this module shares it, and the most recently constructed
     * module's context wins. It is used as the Android context for permission checks, the Wi-Fi
     * activator builder and getActivity.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Holds the activator created last, whether by tuYaConnectWifi or by tuYaInitZigBeeConfig.
     * tuYaConnectWifiStart/Stop and tuYaZigBeeStart/Stop all act on this one field, so each pair
     * controls whichever kind was created last. The field stays null until one of the two creating
     * methods runs.
     */
    private  ITuyaActivator mTuyaGWSubActivator;
    /**
     * Set by tuYaNewDeviceInstance. TuyaPublishDps, tuTaGetDp, renameDevice, removeDevice and the
     * single-device listener methods all act on this device, so the device has to be chosen first.
     */
    private  ITuyaDevice mDevice;
    /**
     * Filled by tuYaNewListDevicesInstance, which replaces the whole list on every call. The
     * list-wide register and unregister methods iterate over it.
     */
    private  List<ITuyaDevice> mDevices;
    /**
     * Builder of the most recent Zigbee sub-device pairing. It is kept only as the input to
     * newGwSubDevActivator.
     */
    private TuyaGwSubDevActivatorBuilder builder;
    /**
     * Set by tuYaGatewayInstance. tuYaGetSubDevList and tuYaRegisterSubDevListener build their own
     * gateway instance from the gwId they receive rather than reading this field.
     */
    private ITuyaGateway iTuyaGateway;
    /**
     * Set by TuYaGetDeviceMultiControlInstance. Every multi-control method below reads it, so that
     * method has to be called from JS before any of them.
     */
    private ITuyaDeviceMultiControl iTuyaDeviceMultiControl;
    /**
     * Builder of the most recent Wi-Fi pairing. It is kept only as the input to newMultiActivator.
     */
    private  ActivatorBuilder activatorBuilder;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The home-change listener registered last. It is kept so that the next registration can
     * unregister it first.
     */
    private ITuyaHomeChangeListener homeChangeListener;
    /**
     * The context is written into the static field, so constructing a second module replaces the
     * context seen by the first.
     */
    public TuYaSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }
    /**
     * Unwraps a context to an Activity. An Activity is returned as is. A ReactContext is asked for
     * its current activity, and that result is checked again by one recursive call. Anything else,
     * including a ReactContext with no current activity, gives null.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ReactContext) {
            // getCurrentActivity returns an Activity or null, so the recursion stops after one
            // level: null fails both instanceof tests and falls through to return null.
            return getActivity(((ReactContext) context).getCurrentActivity());
        }

        return null;
    }
    /**
     * The uid arrives as decimal text because the SDK wants a long. For example, "1024" becomes
     * 1024L, while non-numeric text throws NumberFormatException before the SDK is called, and the
     * callback then never fires.
     */
    @ReactMethod
    public void TuYaDisableMultiControl(String uid ,Callback callback){
        long devid = Long.parseLong(uid);
        iTuyaDeviceMultiControl.disableMultiControl(devid, new ITuyaResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The Boolean is sent as text, so JS receives "true" or "false", or "null" if the
                // SDK passes null, with code "0" as the first argument.
                callback.invoke("0",aBoolean+"");
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // The SDK's own error code and message are passed through unchanged, so JS can
                // tell success from failure only by whether the first argument is "0".
                callback.invoke(errorCode,errorMsg);
            }
        });
    }
    @ReactMethod
    public void  TuYaEnableMultiControl(String uid ,Callback callback){
        long devid = Long.parseLong(uid);
        iTuyaDeviceMultiControl.enableMultiControl(devid, new ITuyaResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.invoke("0",aBoolean+"");
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.invoke(errorCode,errorMsg);
            }
        });
    }
    @ReactMethod
    public void TuYaGetDeviceDpInfoList(String devId,Promise promise){
        iTuyaDeviceMultiControl.getDeviceDpInfoList(devId, new ITuyaDataCallback<ArrayList<DeviceDpInfoBean>>() {
            @Override
            public void onSuccess(ArrayList<DeviceDpInfoBean> deviceDpInfoBeans) {
                // fastjson turns the list into JSON array text. The map carries that text as a
                // string, not as a nested structure, so JS has to parse data itself.
                String json = JSON.toJSONString(deviceDpInfoBeans);
                WritableMap params = Arguments.createMap();
                params.putString("code","0");
                params.putString("data", json);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code",errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });
    }

    @ReactMethod
    public void  TuYaGetDeviceDpLinkRelation(String devId,Promise promise){
        iTuyaDeviceMultiControl.getDeviceDpLinkRelation(devId, new ITuyaDataCallback<DeviceMultiControlRelationBean>() {
            @Override
            public void onSuccess(DeviceMultiControlRelationBean deviceMultiControlRelationBeans) {
                String json = JSON.toJSONString(deviceMultiControlRelationBeans);
                WritableMap params = Arguments.createMap();
                params.putString("code","0");
                params.putString("data", json);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code",errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });
    }

    @ReactMethod
    public void TuYaGetDeviceMultiControlInstance(){
        iTuyaDeviceMultiControl = TuyaHomeSdk.getDeviceMultiControlInstance();
    }

    @ReactMethod
    public void TuYaGetMultiControlDeviceList(String uid,Promise promise){
        long devid = Long.parseLong(uid);
        iTuyaDeviceMultiControl.getMultiControlDeviceList(devid, new ITuyaDataCallback<ArrayList<MultiControlDevInfoBean>>() {
            @Override
            public void onSuccess(ArrayList<MultiControlDevInfoBean> result) {
                String json = JSON.toJSONString(result);
                WritableMap params = Arguments.createMap();
                params.putString("code","0");
                params.putString("data", json);
                promise.resolve(params);
               // 获取可联动设备成功

            }
            @Override
            public void onError(String errorCode, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putString("code",errorCode);
                params.putString("data", errorMessage);
                promise.resolve(params);
                // 获取可联动设备失败
            }
        });
    }
    @ReactMethod
    public void TuYaQueryLinkInfoByDp(String devId,String dpId,Promise promise){
        iTuyaDeviceMultiControl.queryLinkInfoByDp(devId, dpId, new ITuyaDataCallback<MultiControlLinkBean>() {
            @Override
            public void onSuccess(MultiControlLinkBean deviceMultiControlRelationBeans) {
                String json = JSON.toJSONString(deviceMultiControlRelationBeans);
                MultiControlLinkBean.MultiGroupBean multiGroupBean = deviceMultiControlRelationBeans.getMultiGroup();
                // A dp without a multi-control group has no group detail to read.
                if (multiGroupBean != null && !multiGroupBean.getGroupDetail().isEmpty()) {
                    MultiControlLinkBean.MultiGroupBean.GroupDetailBean groupDetailBean = multiGroupBean.getGroupDetail().get(0);
                    MultiControlDataPointsBean multiControlDataPointsBean = groupDetailBean.getDatapoints().get(0);
                }
                WritableMap params = Arguments.createMap();
                params.putString("code","0");
                params.putString("data", json);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code",errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });

    }

    @ReactMethod
    public void TuYaSaveDeviceMultiControl(String uid,String params1,Promise promise){
        long devid = Long.parseLong(uid);
        iTuyaDeviceMultiControl.saveDeviceMultiControl(devid, params1, new ITuyaResultCallback<MultiControlBean>() {
            @Override
            public void onSuccess(MultiControlBean multiControlBeans) {
                String data = JSON.toJSONString(multiControlBeans);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });

    }

    @ReactMethod
    public void TuYaUnRegisterDevListListener(){
        for (ITuyaDevice iTuyaDevice:mDevices) {
            iTuyaDevice.unRegisterDevListener();
        }
    }
    @ReactMethod
    public void TuYaUnRegisterDevListener(){
        mDevice.unRegisterDevListener();
    }
    @ReactMethod
    public void TuyaPublishDps(String message,Promise promise){
        mDevice.publishDps(message, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putString("code", "-1");
                params.putString("data", errorMessage);
                promise.resolve(params);
            }

            @Override
            public void onSuccess() {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", "成功");
                promise.resolve(params); // 指令下发成功
            }
        });
    }
    @ReactMethod
    public void checkBleDevice(Callback callback){
        BluetoothManager bluetoothManager = (BluetoothManager) getActivity(reactContext).getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                //判断蓝牙是否开启
                if (!bluetoothAdapter.isEnabled()) {
                    //弹框提示用户打开蓝牙
                    if (!bluetoothAdapter.enable()) {
                        Log.i("tag","蓝牙打开失败");
                        callback.invoke("-1","蓝牙打开失败");
                    }else {
                        Log.i("tag","蓝牙已打开");
                        callback.invoke("0","蓝牙已打开");
                    }
                    // The system request-enable screen is started whichever way enable() returned,
                    // as a new task from the current activity.
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity(reactContext).startActivity(enableBtIntent);
                } else {
                    // The adapter is already on: reported as code "1".
                    Log.i("tag","同意申请");
                    // Three outcomes reach JS through the first argument: "-1" when enabling
                    // failed, "0" when enable() accepted the request, and "1" when the adapter was
                    // already on.
                    callback.invoke("1","同意申请");
                }
            }

        }

    }
    @ReactMethod
    public void checkBlePermission(Callback callback){
        int permissionCheck = ContextCompat.checkSelfPermission(reactContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The request goes through MainActivity's React activity with request code 1. The
            // user's answer arrives later in that activity and is not passed back to this
            // callback.
            ActivityCompat.requestPermissions(
                    MainActivity.getReactActivity(),
                    new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION },
                    1
            );
            Log.i("tag","已申请权限");
            // Invoked right after the request is shown, without waiting for the user, so -1 means
            // only that permission was not granted when the check ran.
            callback.invoke(-1,"未申请权限");
        } else {
            Log.i("tag","已申请权限");
            callback.invoke(0,"已经申请权限");
        }
    }
    @ReactMethod
    public void deleteScene(String sceneId, Promise promise){
        TuyaHomeSdk.newSceneInstance(sceneId).deleteScene(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMessage);
                promise.resolve(params);
            }
            @Override
            public void onSuccess() {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", "删除成功");
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void dismissHome(String mhomeId,Promise promise){
        long homeId = Long.parseLong(mhomeId);
        TuyaHomeSdk.newHomeInstance(homeId).dismissHome(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMessage);
                promise.resolve(params);
            }

            @Override
            public void onSuccess() {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data","成功");
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void enableScene(String sceneId,Promise promise){
        // sceneId is used twice, once to build the scene instance and once as the argument to
        // enableScene.
        TuyaHomeSdk.newSceneInstance(sceneId).enableScene(sceneId, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMessage);
                promise.resolve(params);
            }

            @Override
            public void onSuccess() {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data","开启自动化成功");
                promise.resolve(params);
            }
        });
    }

    @ReactMethod
    public void executeScene(String sceneId, Promise promise){
        TuyaHomeSdk.newSceneInstance(sceneId).executeScene(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMessage);
                promise.resolve(params);
            }

            @Override
            public void onSuccess() {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", "执行自动化");
                promise.resolve(params);
            }
        });
    }

    @Override
    public String getName() {
        return "TuYaSDK";
    }
    @ReactMethod
    public void getTuYaCode(String userName, Callback callback) {
        TuyaHomeSdk.getUserInstance().getRegisterEmailValidateCode("86", userName, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                callback.invoke(code, error);
            }

            @Override
            public void onSuccess() {
                callback.invoke("0", "下发成功");
            }
        });
    }
    @ReactMethod
    public void getTuyaDevToken(String mhomeId,Promise promise){
        long homeId = Long.parseLong(mhomeId);
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("token", token);
                promise.resolve(params);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The only method in this module that rejects. The rejection code is "error", and
                // the message joins the SDK's code and message with a comma, for example code "E1"
                // and message "bad" give "E1,bad".
                promise.reject("error",errorCode + "," + errorMsg);
            }
        });
    }
    @ReactMethod
    public void removeDevice(String devid,Promise promise){
        mDevice.removeDevice(new IResultCallback() {
            @Override
            public void onSuccess() {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", "成功");
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMessage);
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void  renameDevice(String name,Promise promise){
        mDevice.renameDevice(name, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                WritableMap params = Arguments.createMap();
                params.putString("code", code);
                params.putString("data", error);
                promise.resolve(params);
            }

            @Override
            public void onSuccess() {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", "成功");
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void  tuTaGetDp(String dpId,Promise promise){
        mDevice.getDp(dpId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                WritableMap params = Arguments.createMap();
                params.putString("code", code);
                params.putString("data", error);
                promise.resolve(params);
            }

            @Override
            public void onSuccess() {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", "成功");
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void tuYaAddRoom(String mhomeId, String name, Callback callback){
        long homeId = Long.parseLong(mhomeId);
        TuyaHomeSdk.newHomeInstance(homeId).addRoom(name, new ITuyaRoomResultCallback() {
            @Override
            public void onSuccess(RoomBean bean) {
                String data = JSON.toJSONString(bean);
                callback.invoke("0", data);
            }

            @Override
            public void onError(String code, String error) {
                callback.invoke(code, error);
            }
        });
    }
    @ReactMethod
    public void tuYaConnectWifi(String ssid,String pwd,String token ,int times,Promise promise){
        Log.i("TuYa","wifi开始初始化：");
        activatorBuilder = new ActivatorBuilder()
                .setSsid(ssid)
                .setContext(reactContext)
                .setPassword(pwd)
                .setActivatorModel(ActivatorModelEnum.TY_EZ)
                .setTimeOut(times)
                .setToken(token)
                .setListener(new ITuyaSmartActivatorListener() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        Log.i("TuYa","配网失败：");
                        WritableMap params = Arguments.createMap();
                        // On failure this map uses the key msg, not data as the other maps in this
                        // module do, so JS reading data finds nothing here.
                        params.putString("code", errorCode);
                        params.putString("msg", errorMsg);
                        promise.resolve(params);
                    }

                    @Override
                    public void onActiveSuccess(DeviceBean devResp) {
                        String data = JSON.toJSONString(devResp);
                        Log.i("TuYa","配网成功："+data);
                        WritableMap params = Arguments.createMap();
                        params.putString("code", "0");
                        params.putString("data", data);
                        promise.resolve(params);
                    }

                    @Override
                    public void onStep(String step, Object data) {

                    }
                });
        // This replaces any activator already held in mTuyaGWSubActivator, and stops the earlier
        // one first. start() runs at once, so tuYaConnectWifiStart is needed only to restart
        // after a stop.
        if (mTuyaGWSubActivator != null) {
            mTuyaGWSubActivator.stop();
        }
        mTuyaGWSubActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(activatorBuilder);
        mTuyaGWSubActivator.start();
    }
    @ReactMethod
    public void tuYaConnectWifiStart(){
        Log.i("TuYa","wifi开始配网："); 
        mTuyaGWSubActivator.start();
    }
    @ReactMethod
    public  void tuYaConnectWifiStop(){
        Log.i("TuYa","wifi停止配网："); 
        mTuyaGWSubActivator.stop();
    }
    @ReactMethod
    public void tuYaCreateDevCondition(String sceneId,String dpid,String value,String type,String unit,Promise promise){
        Rule rule = null;
        if(type.equals("enum")){
            rule = EnumRule.newInstance("dp" + dpid, value);
        }else if(type.equals("bool")){
            rule = BoolRule.newInstance("dp" + dpid, Boolean.parseBoolean(value));
        }else if(type.equals("value")){
            rule = ValueRule.newInstance("dp" + dpid,unit, Integer.parseInt(value));
        }
        SceneCondition sceneCondition = SceneCondition.createDevCondition(JSON.parseObject(sceneId,DeviceBean.class), dpid, rule);
        // Serialized before the null check. The JSON is used only when the condition exists, and
        // JS later passes it back inside the conditions array of tuYaCreateScene.
        String data = JSON.toJSONString(sceneCondition);
        if(sceneCondition != null){
            WritableMap params = Arguments.createMap();
            params.putString("code", "0");
            params.putString("data", data);
            promise.resolve(params);
        }else {
            WritableMap params = Arguments.createMap();
            params.putString("code", "-1");
            params.putString("data", "创建失败");
            promise.resolve(params);
        }
    }
    @ReactMethod
    public void tuYaCreateDpTask(String entityId,String dps,Promise promise){
        SceneTask sceneTask = null;
        HashMap<String,Object> stringObjectMap = new HashMap<String,Object>();
        stringObjectMap = (HashMap<String,Object>) JSON.parseObject(dps,Map.class);
        sceneTask = TuyaHomeSdk.getSceneManagerInstance().createDpTask(entityId, stringObjectMap);
        // A null task resolves with code "-1" and a fixed message instead of the SDK's error,
        // because createDpTask returns its result directly rather than through a callback.
        if(sceneTask != null){
            String data = JSON.toJSONString(sceneTask);
            WritableMap params = Arguments.createMap();
            params.putString("code", "0");
            params.putString("data", data);
            promise.resolve(params);
        }else {
            WritableMap params = Arguments.createMap();
            params.putString("code", "-1");
            params.putString("data", "创建失败");
            promise.resolve(params);
        }
    }
    @ReactMethod
    public void tuYaCreateHome(String name,String rooms,double lon,double lat,String geoName,Promise promise){
        List<String> roomsList = new ArrayList<>();
        // rooms is added as a single entry, so "Living,Bed" creates one room with that exact name
        // rather than two rooms.
        roomsList.add(rooms);
        TuyaHomeSdk.getHomeManagerInstance().createHome(name, lon, lat, geoName, roomsList, new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                String data = JSON.toJSONString(bean);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void tuYaCreateScene(String mhomeId,String sceneName,String conditions,String tasks, Promise promise) {
        long homeId = Long.parseLong(mhomeId);
        // fastjson parseArray gives null for null or empty text. Conditions and tasks fall back to
        // an empty list below, so createScene receives lists rather than null.
        List<SceneCondition> sceneConditions = JSON.parseArray(conditions,SceneCondition.class);
        List<SceneTask> task_list = JSON.parseArray(tasks,SceneTask.class);
        if(sceneConditions == null){
            sceneConditions = new ArrayList<>();
        }
        if(task_list == null){
            task_list = new ArrayList<>();
        }
        Log.i("TuYa-mhomId",homeId+"");
        Log.i("TuYa-name",sceneName);
        Log.i("TuYa-conditions",sceneConditions.toString());
        Log.i("TuYa-tasks",task_list.toString());
        // The home id, name and both lists come from JS. The other arguments are fixed, so each
        // scene is created with the same settings, and the result or error is resolved as in the
        // other scene methods.
        TuyaHomeSdk.getSceneManagerInstance().createScene(homeId, sceneName, true, null, sceneConditions, task_list, 1, new ITuyaResultCallback<SceneBean>() {
            @Override
            public void onSuccess(SceneBean sceneBean) {
                String data = JSON.toJSONString(sceneBean);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void tuYaGatewayInstance(String gwId){
        Log.i("TuYa","网关初始化");
        iTuyaGateway = TuyaHomeSdk.newGatewayInstance(gwId);
    }
    @ReactMethod
    public void tuYaGetConditionDevList(String mhomeId,Promise promise){
        long homeId = Long.parseLong(mhomeId);
        TuyaHomeSdk.getSceneManagerInstance().getConditionDevList(homeId, new ITuyaResultCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> list) {
                String data = JSON.toJSONString(list);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void tuYaGetConditionList(String mhomeId,boolean status,Promise promise){
        long homeId = Long.parseLong(mhomeId);
        TuyaHomeSdk.getSceneManagerInstance().getConditionListAll(homeId, status, new ITuyaResultCallback<List<ConditionListBean>>() {
            @Override
            public void onSuccess(List<ConditionListBean> list) {
                String data = JSON.toJSONString(list);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void tuYaGetDeviceConditionOperationList(String devId,Promise promise){
        TuyaHomeSdk.getSceneManagerInstance().getDeviceConditionOperationList(devId, new ITuyaResultCallback<List<TaskListBean>>() {
            @Override
            public void onSuccess(List<TaskListBean> list) {
                String data = JSON.toJSONString(list);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });

    }

    @ReactMethod
    public void tuYaGetDeviceTaskOperationList(String devId,Promise promise){
        TuyaHomeSdk.getSceneManagerInstance().getDeviceTaskOperationList(devId, new ITuyaResultCallback<List<TaskListBean>>() {
            @Override
            public void onSuccess(List<TaskListBean> list) {
                String data = JSON.toJSONString(list);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });

    }
    @ReactMethod
    public void tuYaGetHomeDetail(String mhomeId,Callback callback){
        long homeId = Long.parseLong(mhomeId);
        Log.e("Tuya",homeId+"--------");
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean homeBean) {
                // getName is called on the bean before it is serialized, so a bean without a name
                // reaches Log.i as null text.
                Log.i("TuYaSDK",homeBean.getName());
                String data = JSON.toJSONString(homeBean);
                callback.invoke("0", data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                Log.e("TuYaSDK",errorMsg);
                callback.invoke(errorCode, errorMsg);
            }
        });
    }
    @ReactMethod
    public void tuYaGetHomeDetailDevList(String homeId,Callback callback){
       TuyaHomeSdk.newHomeInstance(Long.parseLong(homeId)).getHomeDetail(new ITuyaHomeResultCallback() {
           @Override
           public void onSuccess(HomeBean homeBean) {
               String data = JSON.toJSONString(homeBean.getDeviceList());
               callback.invoke("0", data);
           }

           @Override
           public void onError(String errorCode, String errorMsg) {
               callback.invoke(errorCode, errorMsg);
           }
       });
    }
    @ReactMethod
    public void tuYaGetHomeListDetailDevList(String homeId){
        TuyaHomeSdk.newHomeInstance(Long.parseLong(homeId)).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean homeBean) {
                Log.i("TUYA-DEVICE","初始化成功");
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
    }

    @ReactMethod
    public void tuYaGetHomeWeatherDetail(String homeId,Callback callback){
        long mhomeId = Long.parseLong(homeId);
                Map<String, Object> extras = new HashMap<>();
        extras.put("tempUnit", 1);
        TuyaHomeSdk.newHomeInstance(mhomeId).getHomeWeatherDetail(10, extras, new IGetHomeWetherCallBack() {
            @Override
            public void onSuccess(ArrayList<DashBoardBean> dashBoardBeans) {
                String data = JSON.toJSONString(dashBoardBeans);
                callback.invoke("0", data);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                callback.invoke(errorCode, errorMsg);
            }
        });
    }
    @ReactMethod
    public void tuYaGetHomeWeatherSketch(String homeId,double lon,double lat,Callback callback){
        long mhomeId = Long.parseLong(homeId);
        TuyaHomeSdk.newHomeInstance(mhomeId).getHomeWeatherSketch(lon, lat, new IIGetHomeWetherSketchCallBack() {
            @Override
            public void onSuccess(WeatherBean weatherBeans) {
                String data = JSON.toJSONString(weatherBeans);
                Log.i("TQDK-TY",data);
                callback.invoke("0", data);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.e("TQDK-TY",errorMsg);
                callback.invoke(errorCode, errorMsg);
            }
        });
    }
    @ReactMethod
    public void tuYaGetSceneList(String mhomeId,Promise promise){
        TuyaHomeSdk.getSceneManagerInstance().getSceneList(Long.parseLong(mhomeId), new ITuyaResultCallback<List<SceneBean>>() {
            @Override
            public void onSuccess(List<SceneBean> list) {
                String data = JSON.toJSONString(list);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void tuYaGetSubDevList(String gwId, Callback callback){
        TuyaHomeSdk.newGatewayInstance(gwId).getSubDevList(new ITuyaDataCallback<List<DeviceBean>>(){
            @Override
            public void onSuccess(List<DeviceBean> result) {
                String data = JSON.toJSONString(result);
                callback.invoke("0", data);
            }

            @Override
            public void onError(String errorCode, String error) {
                callback.invoke(errorCode, error);
            }
        });
    }

    @ReactMethod
    public void tuYaGetTaskDevList(String mhomeId,Promise promise){
        TuyaHomeSdk.getSceneManagerInstance().getTaskDevList(Long.parseLong(mhomeId), new ITuyaResultCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> list) {
                String data = JSON.toJSONString(list);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
            }
        });

    }
    @ReactMethod
    public void tuYaInitZigBeeConfig(String gwId,int times,Promise promise){
        builder = new TuyaGwSubDevActivatorBuilder()
                .setDevId(gwId)
                .setTimeOut(times)
                .setListener(new ITuyaSmartActivatorListener() {
                    @Override
                    public void onStep(String step, Object data) {
                        // Progress steps are only logged: the promise settles once, with the
                        // success or the SDK's error that ends the pairing.
                        String params1 = JSON.toJSONString(data);
                        WritableMap params = Arguments.createMap();
                        params.putString("code", "-1");
                        params.putString("step", step);
                        params.putString("data", params1);
                        // The map is built only for this log line and is never sent to JS.
                        Log.i("TuYa", "子设备配网进度：" + params.toHashMap());
                    }

                    @Override
                    public void onActiveSuccess(DeviceBean devResp) {
                        String data = JSON.toJSONString(devResp);
                        WritableMap params = Arguments.createMap();
                        params.putString("code", "0");
                        params.putString("data", data);
                        promise.resolve(params);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        WritableMap params = Arguments.createMap();
                        params.putString("code", errorCode);
                        params.putString("data", errorMsg);
                        promise.resolve(params);
                    }
                });
        // This replaces any activator already held in mTuyaGWSubActivator, and stops the earlier
        // one first. start() runs at once, so tuYaZigBeeStart is needed only to restart after a
        // stop.
        if (mTuyaGWSubActivator != null) {
            mTuyaGWSubActivator.stop();
        }
        mTuyaGWSubActivator = TuyaHomeSdk.getActivatorInstance().newGwSubDevActivator(builder);
        mTuyaGWSubActivator.start();
    }
    @ReactMethod
    public void tuYaLogin(String userName, String password, Callback callback){
        TuyaHomeSdk.getUserInstance().loginWithEmail("86", userName, password, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                String data = JSON.toJSONString(user);
                callback.invoke("0", data);
            }
            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.invoke(errorCode, errorMsg);
            }
        });
    }

    @ReactMethod
    public void  tuYaLoginOrRegisterWithUid(String mobile,String password,Promise promise){
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", mobile, password, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                String data = JSON.toJSONString(user);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }
            @Override
            public void onError(String errorCode, String errorMsg) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMsg);
                promise.resolve(params);
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void tuYaLogout(Callback callback){
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                callback.invoke("0", "涂鸦退出成功");
            }
            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.invoke(errorCode, errorMsg);
            }
        });
    }
    @ReactMethod
    public void tuYaNewDeviceInstance(String devId){
        mDevice =  TuyaHomeSdk.newDeviceInstance(devId);
    }
    @ReactMethod
    public void tuYaNewListDevicesInstance(ReadableArray list){
        mDevices = new ArrayList<>();
        Log.i("TuYa-LIST",list+"");
        for (Object ob: list.toArrayList()) {
            Log.i("TuYa-LIST",ob+"");
            ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ob+"");
            mDevices.add(iTuyaDevice);
        }
        Log.i("TuYa-LIST",mDevices+"初始化成功");
    }
    @ReactMethod
    public void tuYaQueryHomeList(String userId,Promise promise){
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                String data = JSON.toJSONString(homeBeans);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String error) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data",error);
                promise.resolve(params);
            }
        });
    }

    @ReactMethod
    public void tuYaRegist(String userName, String password, String code, Callback callback) {
        TuyaHomeSdk.getUserInstance().registerAccountWithEmail("86", userName, password, code, new IRegisterCallback() {
            @Override
            public void onSuccess(User user) {
                String data = JSON.toJSONString(user);
                callback.invoke("0", data);
            }
            @Override
            public void onError(String code, String error) {
                callback.invoke(code, error);
            }
        });
    }
    @ReactMethod
    public void tuYaRegisterDevListListener(Promise promise){
        // When mDevices is null the method only logs and never settles the promise, so JS waits
        // with no answer.
        List<ITuyaDevice> devices = mDevices;
        if(devices != null){
            Log.i("TUYA-DEVICE",mDevices.toString());
            for (ITuyaDevice iDev : mDevices) {
                Log.i("TUYA-DEVICE",iDev.toString());
                // Every device gets its own listener, but all of them share one promise, so the
                // first event from any device in the list is what JS receives.
                iDev.registerDevListener(new IDevListener() {
                    @Override
                    public void onDpUpdate(String devId, String dpStr) {
                        WritableMap params = Arguments.createMap();
                        params.putString("code", "0");
                        params.putString("msg", "onDpUpdate");
                        params.putString("devId", devId);
                        params.putString("data", dpStr);
                        promise.resolve(params); // dp点上报
                    }
                    @Override
                    public void onRemoved(String devId) {
                        WritableMap params = Arguments.createMap();
                        params.putString("code", "1");
                        params.putString("msg", "onRemoved");
                        params.putString("devId", devId);
                        params.putString("data", "移除成功");
                        promise.resolve(params); // 当前设备被移除
                    }
                    @Override
                    public void onStatusChanged(String devId, boolean online) {
                        WritableMap params = Arguments.createMap();
                        params.putString("code", "2");
                        params.putString("msg", "onStatusChanged");
                        params.putString("devId", devId);
                        params.putBoolean("data", online);
                        promise.resolve(params); // 当前设备在线状态变化
                    }
                    @Override
                    public void onNetworkStatusChanged(String devId, boolean status) {
                        WritableMap params = Arguments.createMap();
                        params.putString("code", "3");
                        params.putString("msg", "onNetworkStatusChanged");
                        params.putString("devId", devId);
                        params.putBoolean("data", status);
                        promise.resolve(params); // 当前设备网络状态变化
                    }
                    @Override
                    public void onDevInfoUpdate(String devId) {
                        WritableMap params = Arguments.createMap();
                        params.putString("code", "4");
                        params.putString("msg", "onDevInfoUpdate");
                        params.putString("devId", devId);
                        params.putString("data", "更新成功");
                        promise.resolve(params); // 当前设备信息更新
                    }
                });
            }
        }else {
            Log.i("TUYA-DEVICE","mDevices为空");
        }
    }
    @ReactMethod
    public void tuYaRegisterDevListener(Promise promise){
        mDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onDpUpdate");
                params.putString("devId", devId);
                params.putString("data", dpStr);
                promise.resolve(params); // dp点上报
            }

            @Override
            public void onRemoved(String devId) {
                WritableMap params = Arguments.createMap();
                params.putString("code", "1");
                params.putString("msg", "onRemoved");
                params.putString("devId", devId);
                params.putString("data", "移除成功");
                promise.resolve(params); // 当前设备被移除
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                WritableMap params = Arguments.createMap();
                params.putString("code", "2");
                params.putString("msg", "onStatusChanged");
                params.putString("devId", devId);
                params.putBoolean("data", online);
                promise.resolve(params); // 当前设备在线状态变化
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
                WritableMap params = Arguments.createMap();
                params.putString("code", "3");
                params.putString("msg", "onNetworkStatusChanged");
                params.putString("devId", devId);
                params.putBoolean("data", status);
                promise.resolve(params); // 当前设备网络状态变化
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                WritableMap params = Arguments.createMap();
                params.putString("code", "4");
                params.putString("msg", "onDevInfoUpdate");
                params.putString("devId", devId);
                params.putString("data", "更新成功");
                promise.resolve(params); // 当前设备信息更新
            }
        });
    }
    @ReactMethod
    public void tuYaRegisterSubDevListener(String gwId, Promise promise){
        TuyaHomeSdk.newGatewayInstance(gwId).registerSubDevListener(new ISubDevListener() {
            @Override
            public void onSubDevDpUpdate(String devId, String dpStr) {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onSubDevDpUpdate");
                params.putString("data", "成功");
                // For dp updates the sub-device id goes under nodeId and the dp text under dpStr,
                // while data holds a fixed message. For the other events data holds the device id.
                params.putString("nodeId", devId);
                params.putString("dpStr", dpStr);
                promise.resolve(params); // 子设备dp点上报
            }

            @Override
            public void onSubDevAdded(String devId) {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onSubDevAdded");
                params.putString("data", devId);
                promise.resolve(params); // 网关下添加子设备
            }

            @Override
            public void onSubDevInfoUpdate(String devId) {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onSubDevInfoUpdate");
                params.putString("data", devId);
                promise.resolve(params); // 网关下子设备信息变更
            }

            @Override
            public void onSubDevRemoved(String devId) {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onSubDevRemoved");
                params.putString("data", devId);
                promise.resolve(params); // 网关下子设备移除
            }

            @Override
            public void onSubDevStatusChanged(List<String> onlines, List<String> offlines) {
                // Both id lists are sent as JSON array text, for example ["a","b"] online and []
                // offline.
                String onlineIds = JSON.toJSONString(onlines);
                String offlineIds = JSON.toJSONString(offlines);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onSubDevStatusChanged");
                params.putString("data", "成功");
                params.putString("onlines", onlineIds);
                params.putString("offlines", offlineIds);
                promise.resolve(params); // 子设备状态变更
            }
        });
    }
    @ReactMethod
    public void tuYaRegisterTuyaHomeChangeListener(String mhomeId,Promise promise){
        ITuyaHomeChangeListener iTuyaHomeChangeListener = new ITuyaHomeChangeListener() {
            @Override
            public void onHomeAdded(long homeId) {
                Map map = new HashMap<>();
                // The raw map is serialized as an object, so home 42 gives data {"homeId":42}.
                // Invitations also carry homeName.
                map.put("homeId",homeId);
                String data = JSON.toJSONString(map);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onHomeAdded");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onHomeInfoChanged(long homeId) {
                Map map = new HashMap<>();
                map.put("homeId",homeId);
                String data = JSON.toJSONString(map);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onHomeInfoChanged");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onHomeInvite(long homeId, String homeNameStr) {
                Map map = new HashMap<>();
                map.put("homeId",homeId);
                map.put("homeName",homeNameStr);
                String data = JSON.toJSONString(map);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onHomeInvite");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onHomeRemoved(long homeId) {
                Map map = new HashMap<>();
                map.put("homeId",homeId);
                String data = JSON.toJSONString(map);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onHomeRemoved");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onServerConnectSuccess() {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onServerConnectSuccess");
                // A server connection has no payload, so data is the empty string.
                params.putString("data", "");
                promise.resolve(params);
            }

            @Override
            public void onSharedDeviceList(List<DeviceBean> sharedDeviceList) {
                String data = JSON.toJSONString(sharedDeviceList);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "sharedDeviceList");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onSharedGroupList(List<GroupBean> sharedGroupBeanList) {
                String data = JSON.toJSONString(sharedGroupBeanList);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("msg", "onSharedGroupList");
                params.putString("data", data);
                promise.resolve(params);
            }
        };
        // The listener of an earlier call is replaced, so listeners do not pile up.
        if (homeChangeListener != null) {
            TuyaHomeSdk.getHomeManagerInstance().unRegisterTuyaHomeChangeListener(homeChangeListener);
        }
        homeChangeListener = iTuyaHomeChangeListener;
        TuyaHomeSdk.getHomeManagerInstance().registerTuyaHomeChangeListener(iTuyaHomeChangeListener);
    }
    @ReactMethod
    public void tuYaRemoveRoom(String homeId,long roomId,Promise promise){
        TuyaHomeSdk.newHomeInstance(Long.parseLong(homeId)).removeRoom(roomId, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMessage);
                promise.resolve(params);
            }

            @Override
            public void onSuccess() {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", "删除成功");
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void tuYaRequestWithApiNameHasSession(String url,ReadableMap readableMap,Promise promise){
        Map<String,Object> stringObjectMap = new HashMap<>();
        stringObjectMap = readableMap.toHashMap();
        TuyaHomeSdk.getRequestInstance().requestWithApiName(url, "1.0", stringObjectMap,String.class,new ITuyaDataCallback<String>(){
            @Override
            public void onSuccess(String result) {
                // result is already a string, so serializing it again wraps it as a JSON string
                // literal: abc arrives as "abc" with quotes and escapes. JS has to parse it once
                // to get the text back.
                String data = JSON.toJSONString(result);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", data);
                promise.resolve(params);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMessage);
                promise.resolve(params);
            }
        });
    }
    @ReactMethod
    public void tuYaRequestWithApiNameNoSession(String apiName, Promise promise){
        // Same as the session variant, but without a session and with null parameters, so only the
        // API name is sent.
        TuyaHomeSdk.getRequestInstance().requestWithApiNameWithoutSession(apiName, "1.0", null, String.class, new ITuyaDataCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        String data = JSON.toJSONString(result);
                        WritableMap params = Arguments.createMap();
                        params.putString("code", "0");
                        params.putString("data", data);
                        promise.resolve(params);
                    }
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        WritableMap params = Arguments.createMap();
                        params.putString("code", errorCode);
                        params.putString("data", errorMessage);
                        promise.resolve(params);
                    }
                });
    }
    @ReactMethod
    public void tuYaScanBle(int times,Callback callback){
        Log.i("TuYaSDKMoudle","蓝牙开始");
        // This is a single scan, and times is passed to startLeScan unchanged as its duration.
        // The first result is sent to JS as a map with code and data: a bridge callback answers
        // once, so later results are not sent.
        TuyaHomeSdk.getBleOperator().startLeScan(times, ScanType.SINGLE, new TyBleScanResponse() {
            private boolean answered;

            @Override
            public void onResult(ScanDeviceBean bean) {
                if (answered) {
                    return;
                }
                answered = true;
                Log.i("TuYaSDKMoudle","蓝牙收到1："+bean);
                WritableMap params = Arguments.createMap();
                String data = JSON.toJSONString(bean);
                if(data != null){
                    params.putString("code", "0");
                    params.putString("data", data);
                    // The callback receives a single map argument, unlike the (code, message) pair
                    // that the other callbacks here send.
                    callback.invoke(params);
                }else {
                    Log.i("TuYaSDKMoudle","开启蓝牙");
                    params.putString("code", "-1");
                    params.putString("data", "扫描失败，请检查是否开启蓝牙，设备是否处于配网状态");
                    callback.invoke(params);
                }

            }
        });
    }

    @ReactMethod
    public void tuYaStartBleNet(String wifiName,String wifiPwd,String token,String homeId,String uuid,Callback callback){
        Map<String, Object> map = new HashMap<>();
        map.put("ssid",  wifiName);
        map.put("password", wifiPwd);
        map.put("token", token);
        long mhomeId = Long.parseLong(homeId);
        Log.i("TQDK-TY","ssid:"+wifiName+":"+homeId);
        Log.i("TQDK-TY","devUuid:"+uuid);
        TuyaHomeSdk.getBleManager().startBleConfig(mhomeId, uuid, map, new ITuyaBleConfigListener() {
            // A failure reaches JS as the SDK's error code and message.
            @Override
            public void onFail(String errorCode, String errorMsg, Object handle) {
                // 配网失败
                Log.e("TQDK-TY",errorCode+":"+errorMsg); 
                callback.invoke(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(DeviceBean deviceBean) {

                // 配网成功
                // deviceBean 设备基本信息
                String data = JSON.toJSONString(deviceBean);
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data",data);
                Log.i("TQDK-TY",params.toString());
                // The success answer repeats the code: the first argument is "0", and the second
                // is a map that again holds code "0" next to the device JSON.
                callback.invoke("0",params);
            }
        });
    }
    @ReactMethod
    public void  tuYaStopBleConfig(String uuid){
        TuyaHomeSdk.getBleManager().stopBleConfig(uuid);
    }

    @ReactMethod
    public void tuYaUpdateHome(String mhomeId, String name, double lon, double lat, String geoName,Promise promise){
        long homeId = Long.parseLong(mhomeId);
        TuyaHomeSdk.newHomeInstance(homeId).updateHome(name, lon, lat, geoName, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putString("code", errorCode);
                params.putString("data", errorMessage);
                promise.resolve(params);
            }

            @Override
            public void onSuccess() {
                WritableMap params = Arguments.createMap();
                params.putString("code", "0");
                params.putString("data", "成功");
                promise.resolve(params);
            }
        });
    }

    @ReactMethod
    public void tuYaZigBeeStart(){
        mTuyaGWSubActivator.start();
    }
    @ReactMethod
    public void tuYaZigBeeStop(){
        mTuyaGWSubActivator.stop();
    }
}
