/* Stand-in for the Tuya home SDK's ITuyaDeviceMultiControl: multi-control: groups of device dps that switch together. */
package com.tuya.smart.android.device.api;

import com.tuya.smart.android.device.bean.DeviceDpInfoBean;
import com.tuya.smart.android.device.bean.DeviceMultiControlRelationBean;
import com.tuya.smart.android.device.bean.MultiControlBean;
import com.tuya.smart.android.device.bean.MultiControlDevInfoBean;
import com.tuya.smart.android.device.bean.MultiControlLinkBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import java.util.ArrayList;

public interface ITuyaDeviceMultiControl {
    void getMultiControlDeviceList(long homeId, ITuyaDataCallback<ArrayList<MultiControlDevInfoBean>> callback);

    void getDeviceDpInfoList(String devId, ITuyaDataCallback<ArrayList<DeviceDpInfoBean>> callback);

    void getDeviceDpLinkRelation(String devId, ITuyaDataCallback<DeviceMultiControlRelationBean> callback);

    void queryLinkInfoByDp(String devId, String dpId, ITuyaDataCallback<MultiControlLinkBean> callback);

    void saveDeviceMultiControl(long homeId, String json, ITuyaResultCallback<MultiControlBean> callback);

    void enableMultiControl(long groupId, ITuyaResultCallback<Boolean> callback);

    void disableMultiControl(long groupId, ITuyaResultCallback<Boolean> callback);
}
