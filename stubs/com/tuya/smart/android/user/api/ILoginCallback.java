/* Stand-in for the Tuya home SDK's ILoginCallback: a login's answer. */
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

public interface ILoginCallback {
    void onSuccess(User user);

    void onError(String code, String error);
}
