/*
 * Returned by ProtocolComposer.createConfigProtocols, holding both halves for one send.
 */
package device.protocol.model;

/**
所有发出去的数据报包括2个部分，一个是包头，一个是数据部分。
*/
public class ProtocolPair {
    public PacketHeader header;

    public DataPacket packet;
}
