/* Stand-in for the Tuya home SDK's ISubDevListener: hears what happens to a gateway's sub-devices. */
package com.tuya.smart.sdk.api;

import java.util.List;

public interface ISubDevListener {
    void onSubDevDpUpdate(String nodeId, String dpStr);

    void onSubDevAdded(String devId);

    void onSubDevInfoUpdate(String devId);

    void onSubDevRemoved(String devId);

    void onSubDevStatusChanged(List<String> onlines, List<String> offlines);
}
