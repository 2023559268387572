/* Stand-in for the Tuya home SDK's ITuyaBleConfigListener: hears how a BLE pairing ends. */
package com.tuya.smart.android.ble.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaBleConfigListener {
    void onFail(String code, String error, Object handle);

    void onSuccess(DeviceBean deviceBean);
}
