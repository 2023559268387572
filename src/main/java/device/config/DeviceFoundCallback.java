/*
 * Callback for device-configuration results: a found device with its protocol version, or an
 * error.
 */
package device.config;

import udp.ProtocolVersion;
import device.protocol.listener.ErrorListener;
import device.protocol.model.DeviceInfo;

public interface DeviceFoundCallback extends ErrorListener {
   void onDeviceFound(ProtocolVersion version, DeviceInfo deviceInfo);
}
