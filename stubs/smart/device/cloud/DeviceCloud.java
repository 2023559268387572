/*
 * Stand-in for the device SDK's cloud, a sign-in and device-binding service, held in memory (one
 * cloud per process, whatever instance the ServiceLocator hands out):
 * - sends an SMS code per phone (a new random 6-digit code, delivered by logging it; smsCodeFor
 *   reads it as the phone would);
 * - logs in with phone, code and app name, giving an authorization (a new token and the phone);
 * - binds a device map (it needs a did) to the authorized account, in the account's home, and
 *   answers the bound device's map;
 * - unbinds a bound device id of that home, answering its map, or an error message and a numeric
 *   code for one it never bound.
 */
package smart.device.cloud;

import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceCloud {
    private static final String TAG = "DeviceCloud";
    public static final int NOT_AUTHORIZED = 401;
    public static final int NOT_FOUND = 404;
    public static final int BAD_REQUEST = 400;

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> smsCodes = new HashMap<>();
    /** Token → phone of each login. */
    private static final Map<String, String> sessions = new HashMap<>();
    /** Phone → the account's home id. */
    private static final Map<String, String> homes = new HashMap<>();
    /** Home id → device id → bound device. */
    private static final Map<String, Map<String, HashMap<String, Object>>> bound = new HashMap<>();

    /** What a login gives: a token for the phone. */
    public static class Authorization {
        public final String token;
        public final String phone;

        Authorization(String token, String phone) {
            this.token = token;
            this.phone = phone;
        }

        @Override
        public String toString() {
            return "{\"token\":\"" + token + "\",\"phone\":\"" + phone + "\"}";
        }
    }

    /** A refused call: the cloud's message and numeric code. */
    public static class CloudException extends Exception {
        public final int code;

        CloudException(String message, int code) {
            super(message);
            this.code = code;
        }
    }

    public synchronized void sendSmsCode(String phone) throws CloudException {
        if (TextUtils.isEmpty(phone)) {
            throw new CloudException("手机号为空", BAD_REQUEST);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        Log.i(TAG, "SMS to " + phone + ": " + code);
    }

    /** The last code sent to the phone, as the phone reads it. */
    public static synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized Authorization login(String phone, String code, String appName) throws CloudException {
        if (TextUtils.isEmpty(appName)) {
            throw new CloudException("应用未注册", BAD_REQUEST);
        }
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new CloudException("验证码错误", NOT_AUTHORIZED);
        }
        smsCodes.remove(phone);
        String token = UUID.randomUUID().toString();
        sessions.put(token, phone);
        if (!homes.containsKey(phone)) {
            homes.put(phone, String.valueOf(homes.size() + 1000));
        }
        return new Authorization(token, phone);
    }

    public synchronized HashMap<String, Object> bindDevice(Authorization authorization, Map<String, Object> device) throws CloudException {
        String home = homeOf(authorization);
        Object did = device.get("did");
        if (did == null || TextUtils.isEmpty(did.toString())) {
            throw new CloudException("设备信息不完整", BAD_REQUEST);
        }
        HashMap<String, Object> bind = new HashMap<>(device);
        bind.put("deviceId", did.toString());
        bind.put("homeId", home);
        bound.computeIfAbsent(home, h -> new HashMap<>()).put(did.toString(), bind);
        return bind;
    }

    public synchronized HashMap<String, Object> unbindDevice(Authorization authorization, String deviceId, String homeId) throws CloudException {
        String home = homeOf(authorization);
        Map<String, HashMap<String, Object>> devices = bound.get(home);
        if (!home.equals(homeId) || devices == null || !devices.containsKey(deviceId)) {
            throw new CloudException("设备未绑定", NOT_FOUND);
        }
        return devices.remove(deviceId);
    }

    private static String homeOf(Authorization authorization) throws CloudException {
        if (authorization == null || !sessions.containsKey(authorization.token)) {
            throw new CloudException("未授权", NOT_AUTHORIZED);
        }
        return homes.get(sessions.get(authorization.token));
    }
}
