/* Stand-in for the Tuya home SDK's DeviceDpInfoBean: a data point of a device and its value. */
package com.tuya.smart.android.device.bean;

public class DeviceDpInfoBean {
    public String dpId;
    public String name;
    public Object value;
}
