/* Stand-in for the Tuya home SDK's IGetHomeWetherCallBack: the answer to a weather-detail request. */
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.DashBoardBean;
import java.util.ArrayList;

public interface IGetHomeWetherCallBack {
    void onSuccess(ArrayList<DashBoardBean> result);

    void onFailure(String code, String error);
}
