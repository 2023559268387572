/* Stand-in for the Tuya home SDK's ConditionListBean: an environment condition a scene may use. */
package com.tuya.smart.home.sdk.bean.scene.condition;

public class ConditionListBean {
    public String entityId;
    public String entityName;
    public String unit;
}
