package device.config2;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The text form of a device key: Base64 of the encrypted bytes.
 */
public final class TextCodec {

    /** The Base64 text of the bytes. */
    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Bytes that carry a key in its text form, read as that text. */
    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }
}
