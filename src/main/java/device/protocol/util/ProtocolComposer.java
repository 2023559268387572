/*
 * Builds outgoing protocol datagrams. createConfigProtocols pairs a fresh header, addressed with
 * the next SequenceGenerator value and stamped with the shared sequence counter, with an empty
 * DataPacket. composePacket takes a header and serialized data, fills in length and checksum, and
 * joins them. toTwoBytes is the big-endian two-byte encoder the model classes use.
 */
package device.protocol.util;

import udp.ProtocolConstants;
import device.protocol.model.DataPacket;
import device.protocol.model.PacketHeader;
import device.protocol.model.ProtocolPair;

import java.nio.ByteBuffer;

/**
 * 创建一下报文，以类的形式公开。方便调用
 */

public final class ProtocolComposer {
    public static String TAG = "ComposeProtocolUtils";

    /**
     * 把前两个字节数组集合成总和字节
     */
    private static byte sumBytes(byte[]... bytes) {
        byte result = 0;

        // Only the first two arrays are summed, so callers must pass at least two; additions wrap
        // modulo 256.
        for (int i = 0; i < 2; i++) {
            byte[] values = bytes[i];
            for (byte value : values) {
                result += value;
            }
        }

        return result;
    }

    /**
     * 创建包头
     */
    private static PacketHeader createHeader(long addressOne, byte command) {
        PacketHeader packetHeader = new PacketHeader();
        packetHeader.deviceId = ProtocolConstants.magicB;
        packetHeader.flags = 0x0;
        packetHeader.command = command;
        packetHeader.productId = ProtocolConstants.versionMask;
        // Post-increment: this header takes the current value and the next header gets one more.
        packetHeader.sessionId = ProtocolConstants.sequence++;
        packetHeader.addressOne = addressOne;
        // addressThree is not set here and stays 0.
        packetHeader.addressTwo = ProtocolConstants.magicA;

        return packetHeader;
    }

    /**
     * 创建配置设备用的包头和空数据包
     */
    public static ProtocolPair createConfigProtocols(byte command) {
        Logger.logDebug(true, TAG, "createConfigDeviceProtocols");

        PacketHeader header = createHeader(SequenceGenerator.getInstance().next(), command);


        DataPacket packet = new DataPacket();
        // Empty payload, so the packet flattens to exactly its 64-byte fixed block.
        packet.payload = new byte[0];
        packet.packetType = ProtocolConstants.commandCode;


        ProtocolPair pair = new ProtocolPair();
        pair.header = header;
        pair.packet = packet;
        return pair;
    }



    public static byte[] toTwoBytes(int value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        // The int is written big-endian into four bytes and the last two are kept, e.g. 0x12345
        // gives {0x23, 0x45}.
        byteBuffer.asIntBuffer().put(value);
        return new byte[]{
                byteBuffer.get(2),
                byteBuffer.get(3)
        };
    }

    /**
     * 设置包头的数据长度和校验和，再把包头和数据拼接起来
     */
    public static byte[] composePacket(PacketHeader header, byte[] data) {
        // Must be set before the checksum, since computeChecksum flattens the header and includes
        // these length bytes.
        header.dataLength = data.length;

        Logger.logDebug(true, TAG, "header bytes:" + HexUtils.toHex(header.toBytes()));
        Logger.logDebug(true, TAG, "data bytes:" + HexUtils.toHex(data));

        // The checksum is the header sum over bytes 5..24 plus every data byte, modulo 256; e.g.
        // header sum 0x10 and data {0x01, 0x02} give 0x13.
        header.checksum = sumBytes(new byte[][]{
                {header.computeChecksum()},
                data});

        // Flattened again after checksum is set, so byte 4 now carries it.
        byte[] headerBytes = header.toBytes();

        byte[] totalBytes = new byte[headerBytes.length + data.length];

        System.arraycopy(headerBytes, 0, totalBytes, 0, headerBytes.length);
        System.arraycopy(data, 0, totalBytes, headerBytes.length, data.length);

        return totalBytes;
    }
}
