/* Stand-in for the Tuya home SDK's ScanDeviceBean: a BLE device in pairing mode that a scan found. */
package com.tuya.smart.android.ble.api;

public class ScanDeviceBean {
    public String uuid;
    public String name;
}
