package udp;

public enum SecurityFlag {
    /**
     * 不加密.
     */
    STF_NOSEC((byte) 0x00),

    /**
     * Base64 编码.
     */
    STF_BASE64((byte) 0x01),

    /**
     * 对称加密.
     */
    STF_SYMMETRIC_ENCRYPT((byte) 0x02),

    /**
     * 非对称加密.
     */
    STF_ASYMMETRIC_ENCRYPT((byte) 0x03);

    private final byte value;

    /**
     * 构造.
     *
     * @param value 值
     */
    SecurityFlag(byte value) {
        this.value = value;
    }

    /**
     * 获取字节码值.
     *
     * @return 字节码值
     */
    public final byte getValue() {
        return this.value;
    }
}
