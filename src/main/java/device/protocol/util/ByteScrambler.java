/*
 * Scrambles a byte array position by position for DeviceConfig, leaving zero bytes at zero.
 */
package device.protocol.util;

/**提供一个专门用来混淆数据的类，把输入的值经过一定的算法混淆下*/
public final class ByteScrambler {

    /**指定的字符串混淆方式*/
    public static byte[] scramble(byte[] raw) {
        byte[] encoded = new byte[raw.length];
        int value = 0;
        for (int index = 0; index < raw.length; ++index) {
            value = raw[index];
            if (value != 0)
                value -= 1;
            else
                continue;

            // Each nonzero byte b becomes ((b - 1 + 7 + 3*index + length % 2) & 0xFF) + 1; e.g.
            // 0x61 at index 2 of a 7-byte array gives 0x60 + 14 + 1 = 0x6F.
            encoded[index] = (byte)(((value + (7 + (3 * index) + raw.length % 2)) & 0xFF) + 1);
        }

        return encoded;
    }
}
