/*
 * Robolectric tests for the TuYa native module, run against TuyaCloud. Each call finds a method by
 * name, and every trailing Promise or Callback parameter is filled with one Answers that records,
 * in order, what JS would receive. Answers.get normalizes promise maps and callback argument lists
 * into code and data pairs; ok() also asserts code "0" and returns the data. Helpers build on each
 * other for setup: signIn registers a fresh account, createHome adds a home, pairWifi gets a token
 * and pairs a device, and listen selects a device and registers its listener. Order matters,
 * because calls such as TuyaPublishDps, renameDevice and tuYaRegisterDevListener act on the
 * device, list or gateway chosen by the earlier *Instance calls.
 */
package com.elrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.tuya.smart.home.sdk.TuyaCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TuYaSDKModuleTest {
    private static int accounts;
    private ReactApplicationContext context;
    private NativeModule module;

    @Before
    public void setUp() {
        // A fresh context and module for each test.
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        module = new TuYaSDKPackage().createNativeModules(context).get(0);
    }

    /** What JS receives, in order: promise values and callback argument lists (maps as HashMaps). */
    static class Answers implements Promise, Callback {
        final List<Object> values = new ArrayList<>();

        private static Object js(Object value) {
            // ReadableMap values become HashMaps so tests can compare plain maps; any other value
            // is kept as it is.
            return value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value;
        }

        @Override
        public void resolve(Object value) {
            values.add(js(value));
        }

        @Override
        public void reject(String code, String message) {
            // A rejection is recorded as ["reject", message], and its code is dropped.
            values.add(List.of("reject", message));
        }

        @Override
        public void invoke(Object... args) {
            // Each callback call adds one list, holding all its arguments.
            values.add(Arrays.stream(args).map(Answers::js).collect(Collectors.toList()));
        }

        /** The code and data of the n-th answer, a promise's map or a callback's arguments. */
        Object[] get(int n) {
            Object value = values.get(n);
            if (value instanceof Map) {
                // A promise map gives its code and data. A callback list gives its first argument
                // and its second or null, so ("0", "{...}") gives the pair and ("1") gives ["1",
                // null].
                return new Object[]{((Map<?, ?>) value).get("code"), ((Map<?, ?>) value).get("data")};
            }
            List<?> args = (List<?>) value;
            return new Object[]{args.get(0), args.size() > 1 ? args.get(1) : null};
        }
    }

    /** Calls the module's method as JS does, with an Answers for its Promise or Callback. */
    private Answers call(String name, Object... args) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                // copyOf pads with nulls up to the parameter count, or cuts extra arguments. Every
                // padded slot then gets the same Answers, so the given arguments must cover every
                // parameter that is not a Promise or Callback.
                Object[] all = Arrays.copyOf(args, method.getParameterCount());
                Answers answers = new Answers();
                for (int i = args.length; i < all.length; i++) {
                    all[i] = answers;
                }
                method.invoke(module, all);
                // The test reads the returned Answers right after the call, while listener Answers
                // keep collecting as later calls fire events.
                return answers;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private Object code(String name, Object... args) throws Exception {
        // The code of the first answer.
        return call(name, args).get(0)[0];
    }

    /** The data of a successful call. */
    private String ok(String name, Object... args) throws Exception {
        Object[] answer = call(name, args).get(0);
        // If the code isn't "0", the failure message shows the whole answer.
        assertEquals(Arrays.toString(answer), "0", answer[0]);
        return (String) answer[1];
    }

    private String signIn() throws Exception {
        String email = "user" + (++accounts) + "@example.com";
        ok("getTuYaCode", email);
        // Registering needs the code requested for this email just before; TuyaCloud.codeFor gives
        // the valid one.
        ok("tuYaRegist", email, "pw", TuyaCloud.codeFor(email));
        return email;
    }

    private String createHome() throws Exception {
        // Arguments are home name, room name, longitude, latitude and city; the data is a JSON
        // object holding homeId.
        return JSON.parseObject(ok("tuYaCreateHome", "Home", "Living", 120.1, 30.2, "Hangzhou")).getString("homeId");
    }

    private String pairWifi(String home) throws Exception {
        // The token is the "token" entry of the promise map; pairing then runs with a timeout of
        // 100.
        String token = (String) ((Map<?, ?>) call("getTuyaDevToken", home).values.get(0)).get("token");
        return JSON.parseObject(ok("tuYaConnectWifi", "HomeWiFi", "pw", token, 100)).getString("devId");
    }

    private Answers listen(String devId) throws Exception {
        // The device is selected first, because tuYaRegisterDevListener takes no device id.
        call("tuYaNewDeviceInstance", devId);
        return call("tuYaRegisterDevListener");
    }

    @Test
    public void account() throws Exception {
        String email = "user" + (++accounts) + "@example.com";
        ok("getTuYaCode", email);
        // A wrong code fails with CODE_ERROR, and the correct code still works afterwards.
        assertEquals("CODE_ERROR", code("tuYaRegist", email, "pw", "x"));
        ok("tuYaRegist", email, "pw", TuyaCloud.codeFor(email));
        ok("tuYaLogout");
        assertEquals("USER_PASSWD_WRONG", code("tuYaLogin", email, "bad"));
        assertEquals(email, JSON.parseObject(ok("tuYaLogin", email, "pw")).getString("email"));

        String uid = JSON.parseObject(ok("tuYaLoginOrRegisterWithUid", "13800000000", "pw")).getString("uid");
        ok("tuYaLogout");
        // Logging in again with the same phone gives the same uid, so no second account is made.
        assertEquals(uid, JSON.parseObject(ok("tuYaLoginOrRegisterWithUid", "13800000000", "pw")).getString("uid"));
        ok("tuYaLogout");
        // Logging out with no session answers USER_SESSION_INVALID.
        assertEquals("USER_SESSION_INVALID", code("tuYaLogout"));
    }

    @Test
    public void homes() throws Exception {
        signIn();
        // The listener is registered before the home exists, so its first answer carries the new
        // home. Its entries keep growing, and the last one comes from dismissHome.
        Answers changes = call("tuYaRegisterTuyaHomeChangeListener", "0");
        String home = createHome();
        assertEquals(home, JSON.parseObject((String) changes.get(0)[1]).getString("homeId"));
        assertEquals(home, JSON.parseArray(ok("tuYaQueryHomeList", "")).getJSONObject(0).getString("homeId"));
        assertEquals("Living", JSON.parseObject(ok("tuYaGetHomeDetail", home)).getJSONArray("rooms").getJSONObject(0).getString("name"));

        ok("tuYaUpdateHome", home, "Flat", 121.5, 31.2, "Shanghai");
        assertEquals("Flat", JSON.parseObject(ok("tuYaGetHomeDetail", home)).getString("name"));
        long room = JSON.parseObject(ok("tuYaAddRoom", home, "Kitchen")).getLongValue("roomId");
        ok("tuYaRemoveRoom", home, room);
        // Removing a room a second time answers ROOM_NOT_EXIST.
        assertEquals("ROOM_NOT_EXIST", code("tuYaRemoveRoom", home, room));
        assertEquals("Shanghai", JSON.parseObject(ok("tuYaGetHomeWeatherSketch", home, 121.5, 31.2)).getString("city"));
        JSONArray weather = JSON.parseArray(ok("tuYaGetHomeWeatherDetail", home));
        // In the weather detail, entry 0 carries the city and entry 1 the temperature unit.
        assertEquals("Shanghai", weather.getJSONObject(0).getString("value"));
        assertEquals("℃", weather.getJSONObject(1).getString("unit"));
        // A new home has no devices.
        assertEquals("[]", ok("tuYaGetHomeDetailDevList", home));

        ok("dismissHome", home);
        assertEquals("HOME_NOT_EXIST", code("tuYaGetHomeDetail", home));
        assertEquals("onHomeRemoved", ((Map<?, ?>) changes.values.get(changes.values.size() - 1)).get("msg"));
    }

    @Test
    public void scenes() throws Exception {
        signIn();
        String home = createHome();
        String dev = pairWifi(home);
        // Conditions take the device JSON from deviceList, while tasks take the devId.
        String device = JSON.parseObject(ok("tuYaGetHomeDetail", home)).getJSONArray("deviceList").getString(0);
        String bool = ok("tuYaCreateDevCondition", device, "1", "true", "bool", "");
        // The type decides the operand: "bool" gives the boolean true, "enum" keeps the string,
        // and "value" with ">" gives the number 20. An unknown type answers "-1".
        assertEquals(List.of("$dp1", "==", true), JSON.parseObject(bool).getJSONArray("expr"));
        assertEquals(List.of("$dp2", "==", "colour"), JSON.parseObject(ok("tuYaCreateDevCondition", device, "2", "colour", "enum", "")).getJSONArray("expr"));
        assertEquals(List.of("$dp3", ">", 20), JSON.parseObject(ok("tuYaCreateDevCondition", device, "3", "20", "value", ">")).getJSONArray("expr"));
        assertEquals("-1", code("tuYaCreateDevCondition", device, "1", "x", "other", ""));
        String task = ok("tuYaCreateDpTask", dev, "{\"1\":true}");
        // dp 9 isn't one of the device's points, so creating the task fails with "-1".
        assertEquals("-1", code("tuYaCreateDpTask", dev, "{\"9\":true}"));

        // An empty task list is refused with PARAM_ERROR.
        assertEquals("PARAM_ERROR", code("tuYaCreateScene", home, "Night", "[" + bool + "]", ""));
        String scene = JSON.parseObject(ok("tuYaCreateScene", home, "Night", "[" + bool + "]", "[" + task + "]")).getString("id");
        assertEquals(scene, JSON.parseArray(ok("tuYaGetSceneList", home)).getJSONObject(0).getString("id"));
        Answers heard = listen(dev);
        ok("executeScene", scene);
        // Running the scene publishes the task's dps to the device, and its listener hears
        // {"1":true} first.
        assertEquals("{\"1\":true}", heard.get(0)[1]);
        ok("enableScene", scene);
        ok("deleteScene", scene);
        assertEquals("SCENE_NOT_EXIST", code("deleteScene", scene));

        assertEquals(1, JSON.parseArray(ok("tuYaGetConditionDevList", home)).size());
        assertEquals(1, JSON.parseArray(ok("tuYaGetTaskDevList", home)).size());
        assertEquals("value", JSON.parseArray(ok("tuYaGetDeviceTaskOperationList", dev)).getJSONObject(2).getString("type"));
        assertEquals(3, JSON.parseArray(ok("tuYaGetDeviceConditionOperationList", dev)).size());
        // Passing true makes the first condition's unit ℉.
        assertEquals("℉", JSON.parseArray(ok("tuYaGetConditionList", home, true)).getJSONObject(0).getString("unit"));
    }

    @Test
    public void devices() throws Exception {
        signIn();
        String home = createHome();
        String first = pairWifi(home);
        String second = pairWifi(home);
        // Both devices go in the list; its listener later reports the first device's change.
        call("tuYaNewListDevicesInstance", new ReadableArray(List.of(first, second)));
        Answers listHeard = call("tuYaRegisterDevListListener");
        Answers heard = listen(first);

        // The dps go to the device selected by listen, which is first.
        ok("TuyaPublishDps", "{\"3\":500}");
        assertEquals("{\"3\":500}", heard.get(0)[1]);
        assertEquals(first, ((Map<?, ?>) listHeard.values.get(0)).get("devId"));
        assertEquals("-1", code("TuyaPublishDps", "{\"9\":1}"));
        // Reading dp 3 reports its current value again as the listener's second event.
        ok("tuTaGetDp", "3");
        assertEquals("{\"3\":500}", heard.get(1)[1]);
        ok("renameDevice", "Lamp");
        // The third event, from renaming, has code "4".
        assertEquals("4", heard.get(2)[0]);
        assertEquals("Lamp", JSON.parseArray(ok("tuYaGetHomeDetailDevList", home)).getJSONObject(0).getString("name"));

        call("TuYaUnRegisterDevListListener");
        call("TuYaUnRegisterDevListener");
        ok("removeDevice", first);
        // After both unregister calls, removing the device adds no events, so both counts stay at
        // 3.
        assertEquals(3, heard.values.size());
        assertEquals(3, listHeard.values.size());
        // The selected device is gone, so renaming answers DEVICE_NOT_EXIST.
        assertEquals("DEVICE_NOT_EXIST", code("renameDevice", "Lamp"));
        assertEquals(1, JSON.parseArray(ok("tuYaGetHomeDetailDevList", home)).size());
    }

    @Test
    public void pairing() throws Exception {
        signIn();
        String home = createHome();
        // An unknown home rejects the token promise; its message includes the home id.
        assertEquals(List.of("reject", "HOME_NOT_EXIST,家庭不存在: 1"), call("getTuyaDevToken", "1").values.get(0));
        assertEquals("TOKEN_INVALID", code("tuYaConnectWifi", "HomeWiFi", "pw", "nope", 100));
        String gateway = pairWifi(home);
        call("tuYaConnectWifiStop");

        // The paired Wi-Fi device serves as gateway; the sub-device listener hears the new
        // sub-device id as data.
        call("tuYaGatewayInstance", gateway);
        Answers subs = call("tuYaRegisterSubDevListener", gateway);
        String sub = JSON.parseObject(ok("tuYaInitZigBeeConfig", gateway, 100)).getString("devId");
        call("tuYaZigBeeStop");
        assertEquals(sub, subs.get(0)[1]);
        JSONObject listed = JSON.parseArray(ok("tuYaGetSubDevList", gateway)).getJSONObject(0);
        assertEquals(sub, listed.getString("devId"));
        assertEquals(gateway, listed.getString("parentId"));
        // The home now holds the gateway and its sub-device.
        assertEquals(2, JSON.parseArray(ok("tuYaGetHomeDetailDevList", home)).size());
    }

    @Test
    public void ble() throws Exception {
        signIn();
        String home = createHome();
        // The scan's first answer is a list of maps; the first map's data JSON holds the uuid.
        Map<?, ?> scanned = (Map<?, ?>) ((List<?>) call("tuYaScanBle", 1000).values.get(0)).get(0);
        String uuid = JSON.parseObject((String) scanned.get("data")).getString("uuid");
        assertEquals("DEVICE_NOT_FOUND", code("tuYaStartBleNet", "HomeWiFi", "wifi-secret", "token", home, "nope"));

        Answers paired = call("tuYaStartBleNet", "HomeWiFi", "wifi-secret", "token", home, uuid);
        // Asserts that the Wi-Fi password appears in no log message during pairing.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("wifi-secret")));
        Map<?, ?> device = (Map<?, ?>) paired.get(0)[1];
        assertEquals(uuid, JSON.parseObject((String) device.get("data")).getString("uuid"));
        call("tuYaStopBleConfig", uuid);
        // A scan after pairing and stopping config produces no answer at all.
        assertTrue(call("tuYaScanBle", 1000).values.isEmpty());
    }

    @Test
    public void bluetoothAlreadyOnIsAgreed() throws Exception {
        context.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        call("checkBleDevice");
        // The answer of the first call is ignored; the second answers "1" with its message.
        assertEquals(List.of("1", "同意申请"), call("checkBleDevice").values.get(0));
    }

    @Test
    public void multiControl() throws Exception {
        signIn();
        String home = createHome();
        String a = pairWifi(home);
        String b = pairWifi(home);
        call("TuYaGetDeviceMultiControlInstance");
        assertEquals(2, JSON.parseArray(ok("TuYaGetMultiControlDeviceList", home)).size());
        assertEquals(3, JSON.parseArray(ok("TuYaGetDeviceDpInfoList", a)).size());
        String group = JSON.parseObject(ok("TuYaSaveDeviceMultiControl", home, "{\"groupName\":\"Hall\",\"groupType\":1,\"groupDetail\":"
                + "[{\"devId\":\"" + a + "\",\"dpId\":\"1\"},{\"devId\":\"" + b + "\",\"dpId\":\"1\"}]}")).getString("id");
        assertEquals(group, JSON.parseObject(ok("TuYaQueryLinkInfoByDp", a, "1")).getJSONObject("multiGroup").getString("id"));
        assertEquals(group, JSON.parseObject(ok("TuYaGetDeviceDpLinkRelation", b)).getJSONArray("mcGroups").getJSONObject(0).getString("id"));

        // listen leaves b selected, so a is selected again next, and a's publish reaches b through
        // the group.
        Answers heardB = listen(b);
        call("tuYaNewDeviceInstance", a);
        ok("TuyaPublishDps", "{\"1\":true}");
        assertEquals("{\"1\":true}", heardB.get(0)[1]);
        assertEquals(List.of("0", "true"), call("TuYaDisableMultiControl", group).values.get(0));
        ok("TuyaPublishDps", "{\"1\":false}");
        // Once the group is disabled, a's second publish is not heard by b.
        assertEquals(1, heardB.values.size());
        assertEquals(List.of("0", "true"), call("TuYaEnableMultiControl", group).values.get(0));
        // An unknown group id answers GROUP_NOT_EXIST.
        assertEquals("GROUP_NOT_EXIST", code("TuYaEnableMultiControl", "1"));
    }

    @Test
    public void requests() throws Exception {
        // Logs out first so the calls below start with no session; the answer is ignored.
        call("tuYaLogout");
        // The data is a JSON string whose value is itself JSON text, so it is parsed twice.
        JSONArray countries = JSON.parseArray((String) JSON.parse(ok("tuYaRequestWithApiNameNoSession", "tuya.m.country.list")));
        assertTrue(countries.stream().anyMatch(c -> "CN".equals(((JSONObject) c).getString("abbr"))));
        assertEquals("API_NOT_FOUND", code("tuYaRequestWithApiNameNoSession", "tuya.m.unknown"));
        ReadableMap none = new ReadableMap(Map.of());
        // The session API is refused without a login; after signIn, the same request returns a
        // list of the same size.
        assertEquals("USER_SESSION_INVALID", code("tuYaRequestWithApiNameHasSession", "tuya.m.country.list", none));
        signIn();
        assertEquals(countries.size(), JSON.parseArray((String) JSON.parse(ok("tuYaRequestWithApiNameHasSession", "tuya.m.country.list", none))).size());
        assertEquals("API_NOT_FOUND", code("tuYaRequestWithApiNameHasSession", "tuya.m.unknown", none));
    }
}
