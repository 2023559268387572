/*
 * Shared failure callback, giving the device address and a message.
 */
package device.protocol.listener;

public interface ErrorListener {
    void onError(String address, String message);
}
