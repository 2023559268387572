/* Stand-in for the Tuya home SDK's ITuyaRoomResultCallback: a call that answers a room. */
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.RoomBean;

public interface ITuyaRoomResultCallback {
    void onSuccess(RoomBean bean);

    void onError(String code, String error);
}
