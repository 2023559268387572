/* Stand-in for the Tuya home SDK's ITuyaHomeResultCallback: a call that answers a home. */
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.HomeBean;

public interface ITuyaHomeResultCallback {
    void onSuccess(HomeBean bean);

    void onError(String code, String error);
}
