/* Stand-in for the Tuya home SDK's MultiControlDevInfoBean: a device that multi-control can link, with its linkable dps. */
package com.tuya.smart.android.device.bean;

import java.util.List;

public class MultiControlDevInfoBean {
    public String devId;
    public String name;
    public List<MultiControlDataPointsBean> datapoints;
}
