/*
 * Public mutable protocol values; any code can reassign them at runtime.
 */
package udp;

public final class ProtocolConstants {
    public static int magicA = 0x457;
    public static int magicB = 0xAABB;
    public static int sequence = 0;
    public static int versionMask = 0x300;
    public static int commandCode = 0x112;
}
