/* Stand-in for the Tuya home SDK's IResultCallback: a call that answers success or an error. */
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
