package smart.device.sdk.listener;

import java.util.HashMap;

/**
 * Hears how a device bind ends: the device's map, or an error message and its code.
 */
public interface BindListener {
    void onSuccess(HashMap map);

    void onError(String message, String code);
}
