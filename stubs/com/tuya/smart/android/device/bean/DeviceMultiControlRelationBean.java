/* Stand-in for the Tuya home SDK's DeviceMultiControlRelationBean: a device's dps and the multi-control groups it is in. */
package com.tuya.smart.android.device.bean;

import java.util.List;

public class DeviceMultiControlRelationBean {
    public List<DeviceDpInfoBean> datapoints;
    public List<MultiControlBean> mcGroups;
}
