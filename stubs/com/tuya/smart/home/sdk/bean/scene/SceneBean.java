/* Stand-in for the Tuya home SDK's SceneBean: a scene: its conditions and actions. */
package com.tuya.smart.home.sdk.bean.scene;

import java.util.List;

public class SceneBean {
    public String id;
    public long homeId;
    public String name;
    public boolean stickyOnTop;
    public String background;
    public int matchType;
    public boolean enabled;
    public List<SceneCondition> conditions;
    public List<SceneTask> actions;
}
