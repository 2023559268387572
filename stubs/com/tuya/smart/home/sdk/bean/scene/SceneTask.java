/* Stand-in for the Tuya home SDK's SceneTask: an action of a scene: dps to publish to a device. */
package com.tuya.smart.home.sdk.bean.scene;

import java.util.Map;

public class SceneTask {
    public String entityId;
    public String entityName;
    public String actionExecutor;
    public Map<String, Object> executorProperty;
}
