/* Stand-in for the Tuya home SDK's MultiControlBean: a multi-control group, the device dps it links. */
package com.tuya.smart.android.device.bean;

import java.util.ArrayList;
import java.util.List;

public class MultiControlBean {
    public long id;
    public String groupName;
    public int groupType;
    public boolean enabled = true;
    public List<MultiControlLinkBean.MultiGroupBean.GroupDetailBean> groupDetail = new ArrayList<>();

    public List<MultiControlLinkBean.MultiGroupBean.GroupDetailBean> getGroupDetail() {
        return groupDetail;
    }
}
