/* Stand-in for the Tuya home SDK's ITuyaActivatorGetToken: the answer to a pairing-token request. */
package com.tuya.smart.sdk.api;

public interface ITuyaActivatorGetToken {
    void onSuccess(String token);

    void onFailure(String code, String error);
}
