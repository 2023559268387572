package app.wifi.config.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Facts about the Wi-Fi network the phone is connected to.
 */
public class WifiConfigUtils {

    /** Whether the connected network asks for a password: its scan result names WEP, WPA or PSK. */
    public static boolean isSecurityEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info.getSSID().replace("\"", "");
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            // no scan results are known
            return false;
        }
        for (ScanResult result : results) {
            if (ssid.equals(result.SSID)) {
                String capabilities = result.capabilities;
                return capabilities.contains("WEP") || capabilities.contains("WPA") || capabilities.contains("PSK");
            }
        }
        return false;
    }
}
