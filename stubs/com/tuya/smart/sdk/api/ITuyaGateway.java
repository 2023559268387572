/* Stand-in for the Tuya home SDK's ITuyaGateway: a gateway device and its sub-devices. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

public interface ITuyaGateway {
    void getSubDevList(ITuyaDataCallback<List<DeviceBean>> callback);

    void registerSubDevListener(ISubDevListener listener);
}
