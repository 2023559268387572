/*
 * Stand-in for the Tuya cloud and the devices it commands, held in memory: accounts (email codes
 * are logged, and codeFor reads one as the mailbox would), homes with rooms, devices that join only
 * through a pairing call, scenes, multi-control groups, a BLE device in pairing mode and the
 * country-list API. Every answer comes from earlier calls and the call's own arguments: a new id
 * for each record, and an error for an id it never stored, a wrong password or code, or a call
 * that needs a signed-in user without one.
 * Each stand-in device has three dps: "1" a switch (bool), "2" a mode (enum), "3" a brightness
 * (value).
 */
package com.tuya.smart.home.sdk;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.tuya.smart.android.device.bean.MultiControlLinkBean.MultiGroupBean;
import com.tuya.smart.android.device.bean.MultiControlLinkBean.MultiGroupBean.GroupDetailBean;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.bean.DashBoardBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.bean.WeatherBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.bean.scene.condition.ConditionListBean;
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
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Keeps the session's accounts, homes, devices, scenes and multi-control groups in this one
 * object. Every call is answered by invoking its callback or listeners before the method returns,
 * whereas the Tuya SDK sends each request over the network and answers later. Code that uses this
 * class therefore sees a call's result, and any dp reports it sets off, synchronously and on the
 * calling thread. No device here ever reports on its own: dps change only when publish or report
 * writes the stored values and passes them to the device and gateway listeners.
 */
public class TuyaCloud implements ITuyaDeviceMultiControl {
    private static final String TAG = "TuyaCloud";
    /** dp id → name, type of the stand-in devices' data points. */
    private static final String[][] DPS = {{"1", "开关", "bool"}, {"2", "模式", "enum"}, {"3", "亮度", "value"}};
    private static final List<String> MODES = List.of("white", "colour");

    String appKey;
    boolean debug;

    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    /** Email or uid → account, with its password. */
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> emailCodes = new HashMap<>();
    private User user;
    private final Map<Long, HomeBean> homes = new LinkedHashMap<>();
    private final Map<Long, String> homeOwners = new HashMap<>();
    private final List<ITuyaHomeChangeListener> homeListeners = new ArrayList<>();
    private final Map<String, DeviceBean> devices = new LinkedHashMap<>();
    private final List<Device> listenedDevices = new ArrayList<>();
    private final Map<String, List<ISubDevListener>> subDevListeners = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, SceneBean> scenes = new LinkedHashMap<>();
    private final Map<Long, MultiGroupBean> groups = new LinkedHashMap<>();
    private final String bleUuid = hex(16);
    private final Set<String> scannedUuids = new HashSet<>();

    /** A refused call: its error code and message. */
    static class Refused extends Exception {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private String hex(int length) {
        StringBuilder builder = new StringBuilder();
        while (builder.length() < length) {
            builder.append(Integer.toHexString(random.nextInt(16)));
        }
        return builder.toString();
    }

    private synchronized long newId() {
        return ++nextId;
    }

    private User user() throws Refused {
        if (user == null) {
            throw new Refused("USER_SESSION_INVALID", "用户未登录");
        }
        return user;
    }

    private HomeBean home(long homeId) throws Refused {
        HomeBean home = homes.get(homeId);
        if (home == null || !user().uid.equals(homeOwners.get(homeId))) {
            throw new Refused("HOME_NOT_EXIST", "家庭不存在: " + homeId);
        }
        return home;
    }

    private DeviceBean device(String devId) throws Refused {
        DeviceBean device = devices.get(devId);
        if (device == null) {
            throw new Refused("DEVICE_NOT_EXIST", "设备不存在: " + devId);
        }
        home(device.homeId);
        return device;
    }

    // ---- account ----

    public void getRegisterEmailValidateCode(String countryCode, String email, IResultCallback callback) {
        if (email == null || !email.contains("@")) {
            callback.onError("EMAIL_INVALID", "邮箱格式错误");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        emailCodes.put(email, code);
        Log.i(TAG, "validate code for " + email + ": " + code);
        callback.onSuccess();
    }

    /** The last code sent to the email, as its mailbox shows it. */
    public static String codeFor(String email) {
        return ((TuyaCloud) TuyaHomeSdk.getUserInstance()).emailCodes.get(email);
    }

    private User newAccount(String key, String countryCode, String password) {
        User account = new User();
        account.uid = "ay" + hex(14);
        account.username = key;
        account.phoneCode = countryCode;
        accounts.put(key, account);
        passwords.put(key, password);
        return account;
    }

    private User signIn(User account) {
        account.sid = hex(24);
        user = account;
        return account;
    }

    public void registerAccountWithEmail(String countryCode, String email, String password, String code, IRegisterCallback callback) {
        if (code == null || !code.equals(emailCodes.get(email))) {
            callback.onError("CODE_ERROR", "验证码错误");
        } else if (accounts.containsKey(email)) {
            callback.onError("USER_EXIST", "账号已存在");
        } else {
            emailCodes.remove(email);
            User account = newAccount(email, countryCode, password);
            account.email = email;
            callback.onSuccess(signIn(account));
        }
    }

    public void loginWithEmail(String countryCode, String email, String password, ILoginCallback callback) {
        if (!accounts.containsKey(email) || !passwords.get(email).equals(password)) {
            callback.onError("USER_PASSWD_WRONG", "账号或密码错误");
        } else {
            callback.onSuccess(signIn(accounts.get(email)));
        }
    }

    public void loginOrRegisterWithUid(String countryCode, String uid, String password, ILoginCallback callback) {
        if (!accounts.containsKey(uid)) {
            newAccount(uid, countryCode, password);
        }
        loginWithEmail(countryCode, uid, password, callback);
    }

    public void logout(ILogoutCallback callback) {
        if (user == null) {
            callback.onError("USER_SESSION_INVALID", "用户未登录");
        } else {
            user = null;
            callback.onSuccess();
        }
    }

    // ---- homes ----

    private RoomBean room(String name) {
        RoomBean room = new RoomBean();
        room.roomId = newId();
        room.name = name;
        return room;
    }

    public void createHome(String name, double lon, double lat, String geoName, List<String> rooms, ITuyaHomeResultCallback callback) {
        try {
            HomeBean home = new HomeBean();
            home.homeId = newId();
            homeOwners.put(home.homeId, user().uid);
            home.name = name;
            home.lon = lon;
            home.lat = lat;
            home.geoName = geoName;
            for (String room : rooms) {
                home.rooms.add(room(room));
            }
            homes.put(home.homeId, home);
            for (ITuyaHomeChangeListener listener : new ArrayList<>(homeListeners)) {
                listener.onHomeAdded(home.homeId);
            }
            callback.onSuccess(home);
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    public void queryHomeList(ITuyaGetHomeListCallback callback) {
        try {
            String uid = user().uid;
            callback.onSuccess(homes.values().stream().filter(h -> uid.equals(homeOwners.get(h.homeId))).collect(Collectors.toList()));
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    public void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
        homeListeners.add(listener);
    }

    public void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
        homeListeners.remove(listener);
    }

    /** A home of the signed-in user, by id. */
    public class Home {
        private final long homeId;

        Home(long homeId) {
            this.homeId = homeId;
        }

        public void getHomeDetail(ITuyaHomeResultCallback callback) {
            try {
                callback.onSuccess(home(homeId));
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        public void updateHome(String name, double lon, double lat, String geoName, IResultCallback callback) {
            try {
                HomeBean home = home(homeId);
                home.name = name;
                home.lon = lon;
                home.lat = lat;
                home.geoName = geoName;
                for (ITuyaHomeChangeListener listener : new ArrayList<>(homeListeners)) {
                    listener.onHomeInfoChanged(homeId);
                }
                callback.onSuccess();
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        public void dismissHome(IResultCallback callback) {
            try {
                home(homeId);
                homes.remove(homeId);
                devices.values().removeIf(d -> d.homeId == homeId);
                scenes.values().removeIf(s -> s.homeId == homeId);
                for (ITuyaHomeChangeListener listener : new ArrayList<>(homeListeners)) {
                    listener.onHomeRemoved(homeId);
                }
                callback.onSuccess();
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        public void addRoom(String name, ITuyaRoomResultCallback callback) {
            try {
                RoomBean room = room(name);
                home(homeId).rooms.add(room);
                callback.onSuccess(room);
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        public void removeRoom(long roomId, IResultCallback callback) {
            try {
                if (!home(homeId).rooms.removeIf(room -> room.roomId == roomId)) {
                    throw new Refused("ROOM_NOT_EXIST", "房间不存在: " + roomId);
                }
                callback.onSuccess();
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        /** Where the weather is asked for; no readings are known here. */
        public void getHomeWeatherSketch(double lon, double lat, IIGetHomeWetherSketchCallBack callback) {
            try {
                WeatherBean weather = new WeatherBean();
                weather.city = home(homeId).geoName;
                weather.lon = lon;
                weather.lat = lat;
                callback.onSuccess(weather);
            } catch (Refused r) {
                callback.onFailure(r.code, r.getMessage());
            }
        }

        /** The home's place and the temperature unit asked for (tempUnit 2: °F, else °C), up to limit entries. */
        public void getHomeWeatherDetail(int limit, Map<String, Object> extras, IGetHomeWetherCallBack callback) {
            try {
                ArrayList<DashBoardBean> detail = new ArrayList<>();
                detail.add(dashBoard("city", "城市", home(homeId).geoName, null));
                // Only tempUnit is read from extras, and the temperature entry never has a value,
                // whereas the Tuya SDK returns measured readings for the home's place.
                detail.add(dashBoard("temp", "温度", null, Integer.valueOf(2).equals(extras.get("tempUnit")) ? "℉" : "℃"));
                callback.onSuccess(new ArrayList<>(detail.subList(0, Math.min(limit, detail.size()))));
            } catch (Refused r) {
                callback.onFailure(r.code, r.getMessage());
            }
        }
    }

    private static DashBoardBean dashBoard(String fieldName, String name, String value, String unit) {
        DashBoardBean bean = new DashBoardBean();
        bean.fieldName = fieldName;
        bean.name = name;
        bean.value = value;
        bean.unit = unit;
        return bean;
    }

    // ---- devices ----

    private DeviceBean addDevice(HomeBean home, String name, String parentId, String uuid) {
        DeviceBean device = new DeviceBean();
        device.devId = "vdevo" + hex(12);
        device.name = name;
        device.homeId = home.homeId;
        device.parentId = parentId;
        device.uuid = uuid;
        device.dps.put("1", false);
        device.dps.put("2", MODES.get(0));
        device.dps.put("3", 10);
        devices.put(device.devId, device);
        home.deviceList.add(device);
        return device;
    }

    private void checkDps(Map<String, Object> dps) throws Refused {
        for (String dpId : dps.keySet()) {
            if (dpName(dpId) == null) {
                throw new Refused("DP_NOT_EXIST", "dp不存在: " + dpId);
            }
        }
    }

    private static String dpName(String dpId) {
        for (String[] dp : DPS) {
            if (dp[0].equals(dpId)) {
                return dp[1];
            }
        }
        return null;
    }

    /** Sets the dps on the device, and on the dps an enabled multi-control group links to them. */
    private void publish(DeviceBean device, Map<String, Object> dps) {
        report(device, dps);
        for (Map.Entry<String, Object> dp : dps.entrySet()) {
            for (MultiGroupBean group : groups.values()) {
                if (group.enabled && linked(group, device.devId, dp.getKey())) {
                    for (GroupDetailBean member : group.groupDetail) {
                        DeviceBean other = devices.get(member.devId);
                        if (other != null && other != device) {
                            report(other, Map.of(member.dpId, dp.getValue()));
                        }
                    }
                }
            }
        }
    }

    private void report(DeviceBean device, Map<String, Object> dps) {
        device.dps.putAll(dps);
        String json = JSON.toJSONString(dps);
        for (Device handle : listeners(device.devId)) {
            handle.listener.onDpUpdate(device.devId, json);
        }
        if (device.parentId != null) {
            for (ISubDevListener listener : subDevListeners.getOrDefault(device.parentId, List.of())) {
                listener.onSubDevDpUpdate(device.devId, json);
            }
        }
    }

    private List<Device> listeners(String devId) {
        return listenedDevices.stream().filter(d -> d.devId.equals(devId)).collect(Collectors.toList());
    }

    /** A device of the signed-in user, by id, with the one listener registered through it. */
    public class Device implements ITuyaDevice {
        private final String devId;
        private IDevListener listener;

        Device(String devId) {
            this.devId = devId;
        }

        @Override
        public void publishDps(String dps, IResultCallback callback) {
            try {
                DeviceBean device = device(devId);
                Map<String, Object> values = JSON.parseObject(dps);
                checkDps(values);
                callback.onSuccess();
                publish(device, values);
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        /** The dp's value arrives through the device listeners. */
        @Override
        public void getDp(String dpId, IResultCallback callback) {
            try {
                DeviceBean device = device(devId);
                checkDps(Map.of(dpId, ""));
                callback.onSuccess();
                report(device, Map.of(dpId, device.dps.get(dpId)));
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        @Override
        public void renameDevice(String name, IResultCallback callback) {
            try {
                DeviceBean device = device(devId);
                device.name = name;
                callback.onSuccess();
                for (Device handle : listeners(devId)) {
                    handle.listener.onDevInfoUpdate(devId);
                }
                if (device.parentId != null) {
                    for (ISubDevListener l : subDevListeners.getOrDefault(device.parentId, List.of())) {
                        l.onSubDevInfoUpdate(devId);
                    }
                }
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        @Override
        public void removeDevice(IResultCallback callback) {
            try {
                DeviceBean device = device(devId);
                devices.remove(devId);
                homes.get(device.homeId).deviceList.remove(device);
                callback.onSuccess();
                for (Device handle : listeners(devId)) {
                    handle.listener.onRemoved(devId);
                }
                if (device.parentId != null) {
                    for (ISubDevListener l : subDevListeners.getOrDefault(device.parentId, List.of())) {
                        l.onSubDevRemoved(devId);
                    }
                }
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        @Override
        public void registerDevListener(IDevListener listener) {
            this.listener = listener;
            if (!listenedDevices.contains(this)) {
                listenedDevices.add(this);
            }
        }

        @Override
        public void unRegisterDevListener() {
            listenedDevices.remove(this);
            listener = null;
        }
    }

    // ---- pairing ----

    public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
        try {
            home(homeId);
            String token = hex(8);
            tokens.put(token, homeId);
            callback.onSuccess(token);
        } catch (Refused r) {
            callback.onFailure(r.code, r.getMessage());
        }
    }

    /** EZ pairing: a Wi-Fi device joins the home of the token. */
    public ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
        // Pairs as soon as start is called, with no Wi-Fi exchange and no wait for a device to
        // join, unlike EZ pairing in the Tuya SDK. Of the builder, only the listener, token and
        // model are read here, so any other setting on it has no effect.
        return new Activator(builder.listener, () -> {
            Long homeId = tokens.get(builder.token);
            if (builder.activatorModel != ActivatorModelEnum.TY_EZ || homeId == null) {
                throw new Refused("TOKEN_INVALID", "配网令牌无效");
            }
            return addDevice(home(homeId), "Wi-Fi设备", null, null);
        });
    }

    /** A Zigbee sub-device joins under the gateway device. */
    public ITuyaActivator newGwSubDevActivator(TuyaGwSubDevActivatorBuilder builder) {
        // The sub-device joins as soon as start is called, without the gateway searching for a
        // Zigbee device as it does with the Tuya SDK. Only the builder's listener and devId are
        // read.
        return new Activator(builder.listener, () -> {
            DeviceBean gateway = device(builder.devId);
            DeviceBean sub = addDevice(home(gateway.homeId), "Zigbee子设备", gateway.devId, null);
            for (ISubDevListener listener : subDevListeners.getOrDefault(gateway.devId, List.of())) {
                listener.onSubDevAdded(sub.devId);
            }
            return sub;
        });
    }

    interface Pairing {
        DeviceBean pair() throws Refused;
    }

    /** One pairing run: start pairs a device once; after stop, start runs anew. */
    static class Activator implements ITuyaActivator {
        private final ITuyaSmartActivatorListener listener;
        private final Pairing pairing;
        private DeviceBean paired;

        Activator(ITuyaSmartActivatorListener listener, Pairing pairing) {
            this.listener = listener;
            this.pairing = pairing;
        }

        @Override
        public void start() {
            if (paired != null) {
                return;
            }
            try {
                paired = pairing.pair();
                listener.onStep("device_bind_success", paired);
                listener.onActiveSuccess(paired);
            } catch (Refused r) {
                listener.onError(r.code, r.getMessage());
            }
        }

        @Override
        public void stop() {
            paired = null;
        }
    }

    /** A gateway device and its sub-devices. */
    public class Gateway implements ITuyaGateway {
        private final String gwId;

        Gateway(String gwId) {
            this.gwId = gwId;
        }

        @Override
        public void getSubDevList(ITuyaDataCallback<List<DeviceBean>> callback) {
            try {
                device(gwId);
                callback.onSuccess(devices.values().stream().filter(d -> gwId.equals(d.parentId)).collect(Collectors.toList()));
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        @Override
        public void registerSubDevListener(ISubDevListener listener) {
            subDevListeners.computeIfAbsent(gwId, id -> new ArrayList<>()).add(listener);
        }
    }

    // ---- BLE ----

    /** Reports the stand-in BLE device while it is in pairing mode, i.e. not paired. */
    public void startLeScan(int timeoutMillis, ScanType type, TyBleScanResponse response) {
        if (devices.values().stream().noneMatch(d -> bleUuid.equals(d.uuid))) {
            scannedUuids.add(bleUuid);
            ScanDeviceBean bean = new ScanDeviceBean();
            bean.uuid = bleUuid;
            bean.name = "BLE设备";
            response.onResult(bean);
        }
    }

    public void startBleConfig(long homeId, String uuid, Map<String, Object> params, ITuyaBleConfigListener listener) {
        try {
            HomeBean home = home(homeId);
            // params is never read here, while the Tuya SDK takes its pairing settings from it.
            // The uuid must come from an earlier startLeScan, and because it is removed here, a
            // second pairing of the same uuid fails until it is scanned again.
            if (!scannedUuids.remove(uuid)) {
                throw new Refused("DEVICE_NOT_FOUND", "未扫描到设备: " + uuid);
            }
            listener.onSuccess(addDevice(home, "BLE设备", null, uuid));
        } catch (Refused r) {
            listener.onFail(r.code, r.getMessage(), null);
        }
    }

    public void stopBleConfig(String uuid) {
        scannedUuids.remove(uuid);
    }

    // ---- scenes ----

    private SceneBean scene(String sceneId) throws Refused {
        SceneBean scene = scenes.get(sceneId);
        if (scene == null) {
            throw new Refused("SCENE_NOT_EXIST", "场景不存在: " + sceneId);
        }
        home(scene.homeId);
        return scene;
    }

    /** A task publishing the dps to the device; null for an unknown device or dp. */
    public SceneTask createDpTask(String devId, Map<String, Object> dps) {
        try {
            SceneTask task = new SceneTask();
            task.entityName = device(devId).name;
            checkDps(dps);
            task.entityId = devId;
            task.actionExecutor = "dpIssue";
            task.executorProperty = new LinkedHashMap<>(dps);
            return task;
        } catch (Refused r) {
            return null;
        }
    }

    public void createScene(long homeId, String name, boolean stickyOnTop, String background, List<SceneCondition> conditions,
                            List<SceneTask> tasks, int matchType, ITuyaResultCallback<SceneBean> callback) {
        try {
            home(homeId);
            if (tasks == null || tasks.isEmpty()) {
                throw new Refused("PARAM_ERROR", "场景至少需要一个动作");
            }
            for (SceneTask task : tasks) {
                if (device(task.entityId).homeId != homeId) {
                    throw new Refused("DEVICE_NOT_EXIST", "设备不在该家庭: " + task.entityId);
                }
            }
            SceneBean scene = new SceneBean();
            scene.id = "scene" + newId();
            scene.homeId = homeId;
            scene.name = name;
            scene.stickyOnTop = stickyOnTop;
            scene.background = background;
            scene.matchType = matchType;
            scene.enabled = true;
            // conditions and matchType are only stored. Nothing here checks a condition or runs a
            // scene by itself, unlike the Tuya cloud, which runs an automation when its conditions
            // are met. Actions run only through executeScene.
            scene.conditions = conditions;
            scene.actions = tasks;
            scenes.put(scene.id, scene);
            callback.onSuccess(scene);
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    public void getSceneList(long homeId, ITuyaResultCallback<List<SceneBean>> callback) {
        try {
            home(homeId);
            callback.onSuccess(scenes.values().stream().filter(s -> s.homeId == homeId).collect(Collectors.toList()));
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    public void getConditionDevList(long homeId, ITuyaResultCallback<List<DeviceBean>> callback) {
        getTaskDevList(homeId, callback);
    }

    public void getTaskDevList(long homeId, ITuyaResultCallback<List<DeviceBean>> callback) {
        try {
            callback.onSuccess(new ArrayList<>(home(homeId).deviceList));
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    public void getDeviceConditionOperationList(String devId, ITuyaResultCallback<List<TaskListBean>> callback) {
        getDeviceTaskOperationList(devId, callback);
    }

    /** What each dp of the device takes. */
    public void getDeviceTaskOperationList(String devId, ITuyaResultCallback<List<TaskListBean>> callback) {
        try {
            device(devId);
            List<TaskListBean> operations = new ArrayList<>();
            // Every device gets the same three fixed operations, with brightness always 10 to 1000
            // in steps of 1, whereas the Tuya SDK builds them from each device's product schema.
            for (String[] dp : DPS) {
                TaskListBean operation = new TaskListBean();
                operation.dpId = dp[0];
                operation.name = dp[1];
                operation.type = dp[2];
                if ("bool".equals(dp[2])) {
                    operation.tasks = Map.of(true, "开", false, "关");
                } else if ("enum".equals(dp[2])) {
                    operation.tasks = MODES.stream().collect(Collectors.toMap(m -> m, m -> m));
                } else {
                    operation.min = 10;
                    operation.max = 1000;
                    operation.step = 1;
                    operation.unit = "";
                }
                operations.add(operation);
            }
            callback.onSuccess(operations);
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    /** The environment conditions of the home's place, temperature in the unit asked for. */
    public void getConditionListAll(long homeId, boolean showFahrenheit, ITuyaResultCallback<List<ConditionListBean>> callback) {
        try {
            home(homeId);
            callback.onSuccess(List.of(condition("temp", "温度", showFahrenheit ? "℉" : "℃"),
                    condition("humidity", "湿度", "%"), condition("condition", "天气", null)));
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    private static ConditionListBean condition(String entityId, String entityName, String unit) {
        ConditionListBean condition = new ConditionListBean();
        condition.entityId = entityId;
        condition.entityName = entityName;
        condition.unit = unit;
        return condition;
    }

    /** A scene of the signed-in user, by id. */
    public class Scene {
        private final String sceneId;

        Scene(String sceneId) {
            this.sceneId = sceneId;
        }

        /** Publishes each task's dps to its device. */
        public void executeScene(IResultCallback callback) {
            try {
                List<SceneTask> tasks = scene(sceneId).actions;
                for (SceneTask task : tasks) {
                    device(task.entityId);
                }
                callback.onSuccess();
                for (SceneTask task : tasks) {
                    publish(devices.get(task.entityId), task.executorProperty);
                }
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        public void enableScene(String id, IResultCallback callback) {
            try {
                scene(id).enabled = true;
                callback.onSuccess();
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }

        public void deleteScene(IResultCallback callback) {
            try {
                scene(sceneId);
                scenes.remove(sceneId);
                callback.onSuccess();
            } catch (Refused r) {
                callback.onError(r.code, r.getMessage());
            }
        }
    }

    // ---- multi-control ----

    private static boolean linked(MultiControlBean group, String devId, String dpId) {
        return group.groupDetail.stream().anyMatch(d -> d.devId.equals(devId) && d.dpId.equals(dpId));
    }

    private static MultiControlDataPointsBean dataPoint(String dpId) {
        MultiControlDataPointsBean point = new MultiControlDataPointsBean();
        point.dpId = dpId;
        point.name = dpName(dpId);
        return point;
    }

    private MultiGroupBean group(long groupId) throws Refused {
        MultiGroupBean group = groups.get(groupId);
        if (group == null) {
            throw new Refused("GROUP_NOT_EXIST", "多控组不存在: " + groupId);
        }
        device(group.groupDetail.get(0).devId);
        return group;
    }

    /** The home's devices with the dps a group can link: their switches. */
    @Override
    public void getMultiControlDeviceList(long homeId, ITuyaDataCallback<ArrayList<MultiControlDevInfoBean>> callback) {
        try {
            ArrayList<MultiControlDevInfoBean> list = new ArrayList<>();
            for (DeviceBean device : home(homeId).deviceList) {
                MultiControlDevInfoBean info = new MultiControlDevInfoBean();
                info.devId = device.devId;
                info.name = device.name;
                info.datapoints = List.of(dataPoint("1"));
                list.add(info);
            }
            callback.onSuccess(list);
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    private ArrayList<DeviceDpInfoBean> dpInfo(String devId) throws Refused {
        DeviceBean device = device(devId);
        ArrayList<DeviceDpInfoBean> list = new ArrayList<>();
        for (String[] dp : DPS) {
            DeviceDpInfoBean info = new DeviceDpInfoBean();
            info.dpId = dp[0];
            info.name = dp[1];
            info.value = device.dps.get(dp[0]);
            list.add(info);
        }
        return list;
    }

    @Override
    public void getDeviceDpInfoList(String devId, ITuyaDataCallback<ArrayList<DeviceDpInfoBean>> callback) {
        try {
            callback.onSuccess(dpInfo(devId));
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    @Override
    public void getDeviceDpLinkRelation(String devId, ITuyaDataCallback<DeviceMultiControlRelationBean> callback) {
        try {
            DeviceMultiControlRelationBean relation = new DeviceMultiControlRelationBean();
            relation.datapoints = dpInfo(devId);
            relation.mcGroups = groups.values().stream()
                    .filter(g -> g.groupDetail.stream().anyMatch(d -> d.devId.equals(devId))).collect(Collectors.toList());
            callback.onSuccess(relation);
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    @Override
    public void queryLinkInfoByDp(String devId, String dpId, ITuyaDataCallback<MultiControlLinkBean> callback) {
        try {
            device(devId);
            for (MultiGroupBean group : groups.values()) {
                if (linked(group, devId, dpId)) {
                    MultiControlLinkBean link = new MultiControlLinkBean();
                    link.multiGroup = group;
                    callback.onSuccess(link);
                    return;
                }
            }
            throw new Refused("LINK_NOT_EXIST", "该dp未关联多控: " + devId + "/" + dpId);
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    /**
     * Saves a group from JSON: {"groupName", "groupType", "groupDetail": [{"devId", "dpId"}, …]},
     * with "id" to replace a saved group. Every device must be in the home.
     */
    @Override
    public void saveDeviceMultiControl(long homeId, String json, ITuyaResultCallback<MultiControlBean> callback) {
        try {
            home(homeId);
            JSONObject request = JSON.parseObject(json);
            JSONArray details = request.getJSONArray("groupDetail");
            if (details == null || details.size() < 2) {
                throw new Refused("PARAM_ERROR", "多控组至少需要两个设备");
            }
            MultiGroupBean group = new MultiGroupBean();
            group.id = request.containsKey("id") ? group(request.getLongValue("id")).id : newId();
            group.groupName = request.getString("groupName");
            group.groupType = request.getIntValue("groupType");
            for (int i = 0; i < details.size(); i++) {
                JSONObject detail = details.getJSONObject(i);
                DeviceBean device = device(detail.getString("devId"));
                checkDps(Map.of(detail.getString("dpId"), ""));
                if (device.homeId != homeId) {
                    throw new Refused("DEVICE_NOT_EXIST", "设备不在该家庭: " + device.devId);
                }
                GroupDetailBean member = new GroupDetailBean();
                member.devId = device.devId;
                member.devName = device.name;
                member.dpId = detail.getString("dpId");
                member.datapoints = List.of(dataPoint(member.dpId));
                group.groupDetail.add(member);
            }
            groups.put(group.id, group);
            callback.onSuccess(group);
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    @Override
    public void enableMultiControl(long groupId, ITuyaResultCallback<Boolean> callback) {
        setEnabled(groupId, true, callback);
    }

    @Override
    public void disableMultiControl(long groupId, ITuyaResultCallback<Boolean> callback) {
        setEnabled(groupId, false, callback);
    }

    private void setEnabled(long groupId, boolean enabled, ITuyaResultCallback<Boolean> callback) {
        try {
            group(groupId).enabled = enabled;
            callback.onSuccess(true);
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    // ---- requests ----

    public <T> void requestWithApiName(String api, String version, Map<String, Object> params, Class<T> type, ITuyaDataCallback<T> callback) {
        try {
            user();
            requestWithApiNameWithoutSession(api, version, params, type, callback);
        } catch (Refused r) {
            callback.onError(r.code, r.getMessage());
        }
    }

    /** The one API known here, tuya.m.country.list: the countries the JVM's locale data knows. */
    public <T> void requestWithApiNameWithoutSession(String api, String version, Map<String, Object> params, Class<T> type, ITuyaDataCallback<T> callback) {
        // version and params are never read, and only this one API name is answered, whereas the
        // Tuya SDK sends any named API to the cloud. requestWithApiName adds only the sign-in
        // check before coming here.
        if (!"tuya.m.country.list".equals(api)) {
            callback.onError("API_NOT_FOUND", "未知接口: " + api);
            return;
        }
        JSONArray countries = new JSONArray();
        for (String code : Locale.getISOCountries()) {
            JSONObject country = new JSONObject();
            country.put("abbr", code);
            country.put("name", new Locale("", code).getDisplayCountry(Locale.ENGLISH));
            countries.add(country);
        }
        // The list is handed back as its JSON text, so type must be String or the cast throws
        // ClassCastException, unlike the Tuya SDK, which parses the answer into type.
        callback.onSuccess(type.cast(countries.toJSONString()));
    }
}
