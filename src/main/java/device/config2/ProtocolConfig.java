package device.config2;

/**
 * Protocol parameters for the configuration and search packets.
 */
public final class ProtocolConfig {
    /**
     * Protocol version.
     */
    public static int version = 1;
}
