/* Stand-in for the Tuya home SDK's ITuyaDataCallback: a call that answers data or an error. */
package com.tuya.smart.sdk.api;

public interface ITuyaDataCallback<T> {
    void onSuccess(T result);

    void onError(String code, String error);
}
