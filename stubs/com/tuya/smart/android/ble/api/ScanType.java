/* Stand-in for the Tuya home SDK's ScanType: the kinds of BLE scan. */
package com.tuya.smart.android.ble.api;

public enum ScanType {
    SINGLE
}
