/*
 * Turns a query-style string that carries a comma-separated device value into a parameter map, and
 * turns configuration results into ConfigResultListener calls. parseDeviceParams yields model,
 * did, dpin, an extra JSON holding random, and an optional fifth field. The nested ConfigCallback
 * reads an extra JSON from the map it was given, checks the found device's model against the
 * parser's typeId, and reports either an error text or a map of did, dpin, model and extra. The
 * parser instance is shared state: the callback writes typeId into it and reads qrCode from it.
 */
package device.config2;

import android.text.TextUtils;
import android.util.Log;

import device.config.listener.ConfigResultListener;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceParamParser {
    public static final String TAG = "DeviceParamParser";

    public String ip, password, ssid, mac;
    public String qrCode;
    public String productKey, deviceId;
    public SmartConfig smartConfig = null;
    public String typeId = null;
    public String bindType, gid, strictMode;

    public DeviceParamParser() {
    }

    public static Map<String, String> parseDeviceParams(String deviceStr) {
        Map<String, String> deviceParamsMap = new HashMap<>();
        if (!TextUtils.isEmpty(deviceStr)) {
            int startIndex = deviceStr.indexOf("device=");
            int endIndex;

            if (startIndex >= 0) {
                startIndex = startIndex + "device=".length();
                //直到下一个参数
                endIndex = deviceStr.indexOf("&", startIndex);
            } else {
                //直到结束
                endIndex = deviceStr.length();
            }
            // 没有后续参数时取到末尾
            if (endIndex <= startIndex) {
                endIndex = deviceStr.length();
            }

            String deviceValue = null;
            // startIndex stays -1 when "device=" is absent, so this test leaves the map empty.
            // Otherwise the value runs to the next & or, if there is none, to the end. For
            // "a=1&device=m%2Cd%2Cr%2Cp&b=2" the slice is "m%2Cd%2Cr%2Cp", which decodes to
            // "m,d,r,p".
            if (startIndex > 0 && endIndex > startIndex) {
                String encodedValue = deviceStr.substring(startIndex, endIndex);
                try {
                    deviceValue = URLDecoder.decode(encodedValue, "UTF8");
                } catch (Exception e) {
                    // A malformed escape makes decode throw, and the still-encoded slice is then
                    // split as it stands.
                    deviceValue = deviceStr.substring(startIndex, endIndex);
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(deviceValue)) {
                String[] paramArr = deviceValue.split(",");
                // Fewer than four fields add nothing. "m,d,r,p" gives model=m, did=d,
                // extra={"random":"r"} and dpin=p.
                if (paramArr != null && paramArr.length >= 4) {
                    JSONObject extraInf = new JSONObject();
                    deviceParamsMap.put("model", paramArr[0]);
                    deviceParamsMap.put("did", paramArr[1]);
                    try {
                        extraInf.put("random", paramArr[2]);
                        deviceParamsMap.put("extra", extraInf.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    deviceParamsMap.put("dpin", paramArr[3]);
                }
                if (paramArr != null && paramArr.length >= 5) {
                    // A fifth field is stored under the key modleName, and any fields after the
                    // fifth are dropped.
                    deviceParamsMap.put("modleName", paramArr[4]);
                }

            }
        }
        return deviceParamsMap;
    }

    /**
     * This class has the same simple name as the interface it implements, so the interface is
     * written with its full package name.
     */
    public static final class ConfigCallback implements device.config2.ConfigCallback {
        final DeviceParamParser parser;
        final Map params;
        final ConfigResultListener listener;

        public ConfigCallback(DeviceParamParser parser, Map params, ConfigResultListener listener) {
            this.parser = parser;
            this.params = params;
            this.listener = listener;
        }

        @Override
        public final void onSuccess(final AddDeviceMessage deviceFound) {
            Log.i(TAG, "onSuccess:" + deviceFound);
            // The value under "extra" must be a String or absent, because any other type makes
            // this cast throw.
            String devInfo = (String) params.get("extra");
            if (!TextUtils.isEmpty(devInfo)) {
                try {
                    JSONObject json = new JSONObject(devInfo);
                    // typeId lives on the shared parser. If the JSON lacks it, getString throws,
                    // the catch ignores that, and whatever typeId the parser already held stays in
                    // force.
                    parser.typeId = json.getString("typeId");
                } catch (Exception e) {
                    // 配网解析字段不完整，继续配网
                }
            }
            // An empty typeId skips the check. Otherwise a model other than typeId ends with an
            // error and no success call.
            if (!TextUtils.isEmpty(parser.typeId) && !parser.typeId.equals(deviceFound.model)) {
                Log.i(TAG, "Model is not " + parser.typeId);
                if (listener != null) {
                    listener.onError("您选错设备了，请重新选择");
                }
                return;
            }
            if (listener != null) {
                HashMap<String, String> deviceMap = new HashMap<>();
                deviceMap.put("did", deviceFound.did);
                // The found device's key is reported under dpin, the same name parseDeviceParams
                // uses.
                deviceMap.put("dpin", deviceFound.key);
                deviceMap.put("model", deviceFound.model);

                JSONObject extraObj = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(parser.qrCode)) {
                        extraObj.put("qrCode", parser.qrCode);
                    }
                    // extra is rebuilt from the found device and the parser, not copied from
                    // params, so it carries only qrCode and random.
                    extraObj.put("random", deviceFound.random);
                    deviceMap.put("extra", extraObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listener.onSuccess(deviceMap);
            }
        }

        @Override
        public final void onFailure() {
            Log.i(TAG, "配网失败，或者向服务器注册失败");
            if (listener != null) {
                listener.onError("设备配网失败,请重试");
            }
        }
    }
}
