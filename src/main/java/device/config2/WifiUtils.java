/*
 * Reads the current Wi-Fi IPv4 address as Android's packed int, and returns 0 when the lookup
 * throws.
 */
package device.config2;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public final class WifiUtils {
    public static int getWifiIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getIpAddress();
        } catch (Exception e) {
            Log.e("net", e.getMessage());
        }
        // A result of 0 means no usable address, whether the lookup failed or none was reported.
        return 0;
    }
}
