/* Stand-in for the Tuya home SDK's MultiControlDataPointsBean: a data point that multi-control can link. */
package com.tuya.smart.android.device.bean;

public class MultiControlDataPointsBean {
    public String dpId;
    public String name;
}
