/* Stand-in for the Tuya home SDK's MultiControlLinkBean: the multi-control group that links a dp. */
package com.tuya.smart.android.device.bean;

import java.util.List;

public class MultiControlLinkBean {
    public MultiGroupBean multiGroup;

    public MultiGroupBean getMultiGroup() {
        return multiGroup;
    }

    public static class MultiGroupBean extends MultiControlBean {

        /** One linked dp of one device. */
        public static class GroupDetailBean {
            public String devId;
            public String devName;
            public String dpId;
            public boolean enable = true;
            public List<MultiControlDataPointsBean> datapoints;

            public List<MultiControlDataPointsBean> getDatapoints() {
                return datapoints;
            }
        }
    }
}
