/*
 * Holds one device search's state: the SSID, an optional group id, a start time in whole seconds
 * and the host address of the latest reply; success is reported through the callback.
 */
package device.config2;

import android.util.Log;

public class SearchV2Device {
    static final String TAG = "SearchV2Device";
    String ssid;
    String groupId;

    long timestamp;
    String hostAddress;
    private ConfigCallback callback;

    public SearchV2Device(ConfigCallback callback, String ssid) {
        this.callback = callback;
        this.ssid = ssid;
        this.timestamp = System.currentTimeMillis() / 1000L;
    }

    public SearchV2Device(ConfigCallback callback, String ssid, String groupId) {
        this.callback = callback;
        this.ssid = ssid;
        this.timestamp = System.currentTimeMillis() / 1000L;
        this.groupId = groupId;
    }

    final void onConfigSuccess(AddDeviceMessage addDeviceMessage) {
        Log.i(TAG, "SearchV2DeviceThread--onConfigSuc--发送停止配网指令");
        // The stop-configuration message for the device id goes out before the callback hears of
        // success.
        QuitConfigSender.sendQuitConfigMessage(addDeviceMessage.did);
        callback.onSuccess(addDeviceMessage);
    }
}
