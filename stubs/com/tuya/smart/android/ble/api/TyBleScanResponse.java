/* Stand-in for the Tuya home SDK's TyBleScanResponse: hears each BLE device a scan finds. */
package com.tuya.smart.android.ble.api;

public interface TyBleScanResponse {
    void onResult(ScanDeviceBean bean);
}
