/* Stand-in for the Tuya home SDK's IIGetHomeWetherSketchCallBack: the answer to a weather-sketch request. */
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.WeatherBean;

public interface IIGetHomeWetherSketchCallBack {
    void onSuccess(WeatherBean result);

    void onFailure(String code, String error);
}
