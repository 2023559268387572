/*
 * Models the fixed 25-byte header that precedes each outgoing datagram and flattens it field by
 * field. Two-byte fields keep the low 16 bits of their int, high byte first, through
 * ProtocolComposer.toTwoBytes; each address field takes bytes 4..7 of HexUtils.toBytes.
 * computeChecksum sums the flattened bytes after the checksum slot, so it depends on the other
 * fields but not on checksum itself.
 */
package device.protocol.model;

import device.protocol.util.HexUtils;
import device.protocol.util.ProtocolComposer;

public class PacketHeader {
    public int deviceId;//hex[2]
    public byte magicOne = 23;//hex[1]
    public byte magicTwo = 18;// hex[1]
    public byte checksum;// hex[1],checksum
    public int dataLength;//hex[2]
    public byte flags;// hex[1]
    public byte command;//hex[1]
    public int productId;//hex[2]
    public int sessionId;//hex[2]
    public long addressOne;//hex[4]

    public long addressTwo;// hex[4]
    public long addressThree;// hex[4]

    /**制作包头数据*/
    public byte[] toBytes() {
        //包头的内容是25字节
        byte[] bytes = new byte[25];
        // Each toTwoBytes call returns the low two bytes of the int, high first: deviceId 0x1234
        // gives 0x12 then 0x34, and values above 0xFFFF lose their upper bits.
        bytes[0] = ProtocolComposer.toTwoBytes(deviceId)[0];
        bytes[1] = ProtocolComposer.toTwoBytes(deviceId)[1];
        bytes[2] = magicOne;
        bytes[3] = magicTwo;
        bytes[4] = checksum;
        bytes[5] = ProtocolComposer.toTwoBytes(dataLength)[0];
        bytes[6] = ProtocolComposer.toTwoBytes(dataLength)[1];
        bytes[7] = flags;
        bytes[8] = command;
        bytes[9] = ProtocolComposer.toTwoBytes(productId)[0];
        bytes[10] = ProtocolComposer.toTwoBytes(productId)[1];
        bytes[11] = ProtocolComposer.toTwoBytes(sessionId)[0];
        bytes[12] = ProtocolComposer.toTwoBytes(sessionId)[1];

        byte[] address1 = HexUtils.toBytes(addressOne);
        // A null array leaves that four-byte address slot zero.
        if (address1 != null) {
            bytes[13] = address1[4];
            bytes[14] = address1[5];
            bytes[15] = address1[6];
            bytes[16] = address1[7];
        }

        byte[] address2 = HexUtils.toBytes(addressTwo);
        if (address2 != null) {
            bytes[17] = address2[4];
            bytes[18] = address2[5];
            bytes[19] = address2[6];
            bytes[20] = address2[7];
        }

        byte[] address3 = HexUtils.toBytes(addressThree);
        if (address3 != null) {
            bytes[21] = address3[4];
            bytes[22] = address3[5];
            bytes[23] = address3[6];
            bytes[24] = address3[7];
        }

        return bytes;
    }

    /**对包头进行计算求和，从第5个字节开始*/
    public byte computeChecksum() {
        // Flattens first, so the sum reflects the current fields, including dataLength.
        byte[] bytes = this.toBytes();
        byte result = 0;

        for (int i = 0; i < bytes.length; i++) {
            // Bytes 0..4 (device id, both magic bytes and the checksum slot) are skipped; the byte
            // sum wraps, e.g. 0x80 + 0x90 is kept as 0x10.
            if (i > 4) {
                result += bytes[i];
            }
        }

        return result;
    }
}
