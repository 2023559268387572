/* Stand-in for the Tuya home SDK's ITuyaDevice: one device: commands and the listener of its events. */
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    void publishDps(String dps, IResultCallback callback);

    void getDp(String dpId, IResultCallback callback);

    void renameDevice(String name, IResultCallback callback);

    void removeDevice(IResultCallback callback);

    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();
}
