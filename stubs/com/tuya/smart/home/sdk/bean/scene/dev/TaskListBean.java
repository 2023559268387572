/* Stand-in for the Tuya home SDK's TaskListBean: what a dp of a device can be set to or compared with. */
package com.tuya.smart.home.sdk.bean.scene.dev;

import java.util.Map;

public class TaskListBean {
    public String dpId;
    public String name;
    public String type;
    public Map<Object, String> tasks;
    public Integer min;
    public Integer max;
    public Integer step;
    public String unit;
}
