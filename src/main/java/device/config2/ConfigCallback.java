/*
 * Reports a configuration attempt's outcome: the added device's message, or failure.
 */
package device.config2;

public interface ConfigCallback {
    void onSuccess(AddDeviceMessage deviceMessage);

    void onFailure();
}
