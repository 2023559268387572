/* Stand-in for the Tuya home SDK's SceneCondition: a scene's condition on a device's dp. */
package com.tuya.smart.home.sdk.bean.scene;

import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class SceneCondition {
    /** A condition on a device. */
    public static final int TYPE_DEVICE = 1;

    public String entityId;
    public String entityName;
    public int entityType;
    public String entitySubIds;
    public List<Object> expr;

    /** The condition that the device's dp meets the rule; null without a rule. */
    public static SceneCondition createDevCondition(DeviceBean device, String dpId, Rule rule) {
        if (rule == null) {
            return null;
        }
        SceneCondition condition = new SceneCondition();
        condition.entityId = device.devId;
        condition.entityName = device.name;
        condition.entityType = TYPE_DEVICE;
        condition.entitySubIds = dpId;
        condition.expr = rule.expr;
        return condition;
    }
}
