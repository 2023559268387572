/*
 * Callback that receives one device's info, with errors arriving through the inherited callback.
 */
package device.protocol.listener;

import device.protocol.model.DeviceInfo;

public interface DeviceInfoListener extends ErrorListener {

    void onDeviceInfo(DeviceInfo deviceInfo);
}
