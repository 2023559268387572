/* Stand-in for the Tuya home SDK's ITuyaResultCallback: a call that answers a result or an error. */
package com.tuya.smart.home.sdk.callback;

public interface ITuyaResultCallback<T> {
    void onSuccess(T result);

    void onError(String code, String error);
}
