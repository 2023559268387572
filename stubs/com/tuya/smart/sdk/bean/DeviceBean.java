/* Stand-in for the Tuya home SDK's DeviceBean: a paired device and its data points. */
package com.tuya.smart.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceBean {
    public String devId;
    public String name;
    public long homeId;
    public String parentId;
    public String uuid;
    public boolean isOnline = true;
    public Map<String, Object> dps = new LinkedHashMap<>();
}
