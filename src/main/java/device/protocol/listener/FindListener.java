/*
 * Reports each found device with its FindMode; errors arrive through the inherited callback.
 */
package device.protocol.listener;

import device.protocol.model.DeviceInfo;
import device.protocol.model.FindMode;

public interface FindListener extends ErrorListener {
    void onDeviceFound(FindMode findMode, DeviceInfo deviceInfo);
}
