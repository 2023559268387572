/* Stand-in for the Tuya home SDK's ITuyaSmartActivatorListener: hears how a pairing goes. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaSmartActivatorListener {
    void onError(String code, String error);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);
}
