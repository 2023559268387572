package udp;

public enum ProtocolVersion {
    VERSION_2((byte) 0x20),

    VERSION_3((byte) 0x00);

    /**
     * 构造.
     *
     * @param value 值
     */
    ProtocolVersion(byte value) {
    }
}
