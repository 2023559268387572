/*
 * Data section of an outgoing datagram: a 64-byte fixed block of two-byte type, flag byte and
 * 61-byte body, then a variable payload, flattened by toBytes.
 */
package device.protocol.model;

import device.protocol.util.ProtocolComposer;

public class DataPacket {
    public int packetType;// hex[2]
    public byte flags = 0;//hex[1]

    public byte[] body = new byte[61];//full zero

    public byte[] payload = new byte[0];

    public byte[] toBytes() {
        // Example: a 5-byte payload gives a 69-byte array with the payload at 64..68; body must be
        // at most 61 bytes to fit before offset 64.
        byte[] bytes = new byte[payload.length + 64];
        bytes[0] = ProtocolComposer.toTwoBytes(packetType)[0];
        bytes[1] = ProtocolComposer.toTwoBytes(packetType)[1];
        bytes[2] = flags;

        // A null body leaves bytes 3..63 zero.
        if (body != null) {
            for (int i = 0; i < body.length; i++) {
                bytes[3 + i] = body[i];
            }
        }

        // 数据部分固定从第64个字节开始
        for (int i = 0; i < payload.length; i++) {
            bytes[64 + i] = payload[i];
        }

        return bytes;
    }
}
