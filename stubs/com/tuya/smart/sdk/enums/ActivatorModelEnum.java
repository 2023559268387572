/* Stand-in for the Tuya home SDK's ActivatorModelEnum: the Wi-Fi pairing modes. */
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_EZ
}
