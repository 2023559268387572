/*
 * The two discovery modes passed with each found device to FindListener.
 */
package device.protocol.model;

public enum FindMode {
    FIND_WITHOUT_CONNECT,
    FIND_HAS_CONNECT
}
