/* Stand-in for the Tuya home SDK's ILogoutCallback: a logout's answer. */
package com.tuya.smart.android.user.api;

public interface ILogoutCallback {
    void onSuccess();

    void onError(String code, String error);
}
