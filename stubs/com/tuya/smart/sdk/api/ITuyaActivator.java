/* Stand-in for the Tuya home SDK's ITuyaActivator: a pairing run. */
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {
    void start();

    void stop();
}
