/*
 * Turns a string into a command 0x14 frame built by AesUtils.buildFrame.
 */
package device.config2;

public class PacketBuilder {
    private String data;

    protected PacketBuilder(String data) {
        this.data = data;
    }

    /**
     * 构建数据包.
     */
    public final byte[] toPacket() {
        char[] chars = data.toCharArray();
        byte[] dataArray = new byte[chars.length];
        int index = 0;
        for (char c : chars) {
            // Each char keeps only its low 8 bits, so there is one byte per char and chars above
            // 0xFF lose their high byte.
            dataArray[index] = (byte) (c & 0xff);
            index++;
        }
        return AesUtils.buildFrame((byte) 0x14, dataArray);
    }
}
