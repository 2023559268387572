/*
 * Builds the packet that carries a router password and SSID to a device. Both strings are joined
 * with a zero byte after each, scrambled by ByteScrambler, then cut into two-byte ConfigSegment
 * entries with a running index. Each segment's encode yields one byte that combines its index with
 * check bits derived from its data. The constructor does all the work, so segments are ready once
 * the object exists.
 */
package device.protocol.model;

import device.protocol.util.ByteScrambler;
import device.protocol.util.HexUtils;
import device.protocol.util.Logger;

/**配置包。通过这个配置包，可以把用户输入的设备端连接的路由器账号和密码封装为配置包给到设备端进行连接。
 *
 * 内部是2个字节分为一个包
 * */
public class DeviceConfig {

    private String tag = "ConfigPackage";

    /**2个字节分成一个包*/
    public ConfigSegment[] segments;

    public DeviceConfig(String password, String ssid) {

        //将密码和ssid组装成一个字节数组，各以0结尾
        int totalLength = 0;
        byte[] realinfo;
        // A null password becomes empty, so the buffer then starts with a zero byte; ssid has no
        // such guard and must not be null.
        if (password == null) password = "";
        // Verbose logs, shown only when Logger's verbose flag is on; the password appears only as
        // a length.
        Logger.logDebug(true, this.tag, "password length:" + password.getBytes().length);
        Logger.logDebug(true, this.tag, "ssid:" + HexUtils.toHex(ssid.getBytes()));
        // Lengths are in bytes of the default charset; example: password "ab" and ssid "xyz" give
        // 2 + 3 + 2 = 7.
        totalLength += password.getBytes().length + ssid.getBytes().length + 2;
        realinfo = new byte[totalLength];
        for (int i = 0; i < password.getBytes().length; i++) {realinfo[i] = password.getBytes()[i];}
        realinfo[password.getBytes().length] = 0;
        for (int i = 0; i < ssid.getBytes().length; i++) {realinfo[password.getBytes().length + i + 1] = ssid.getBytes()[i];}
        realinfo[totalLength - 1] = 0;

        Logger.logDebug(true, this.tag, "混淆前长度：" + realinfo.length);


        //然后对里面的数据进行混淆处理
        realinfo = ByteScrambler.scramble(realinfo);

        Logger.logDebug(true, this.tag, "混淆后：" + HexUtils.toHex(realinfo));

        //整个包按2个字节来分组
        int packageLength = (totalLength / 2) + totalLength % 2;//解决奇数的时候应用来补的问题

        segments = new ConfigSegment[packageLength];


        if (totalLength % 2 == 0)//偶数
        {
            Logger.logDebug(true, this.tag, "偶数");
            // encode keeps only the low 5 bits of this index, so segment 32 encodes the same index
            // as segment 0.
            byte index = 0;
            int j = 0;
            for (int i = 0; i < packageLength; i++) {
                segments[i] = new ConfigSegment(index, realinfo[j], realinfo[j+1]);
                j+=2;
                index++;
            }
        }
        else//奇数
        {
            Logger.logDebug(true, this.tag, "奇数");
            byte index = 0;
            int j = 0;

            for (int i = 0; i < packageLength - 1; i++) {
                segments[i] = new ConfigSegment(index, realinfo[j], realinfo[j+1]);
                j+=2;
                index++;
            }

            // The last segment takes the next index with two zero data bytes.
            segments[packageLength - 1] = new ConfigSegment(index, (byte)0, (byte)0);//最后一个包

        }


    }

    public ConfigSegment[] getSegments() {
        return segments;
    }

    /**2个字节分成一个包*/
    public class ConfigSegment
    {
        public byte index;//对应于分包的指针
        public byte first;//混淆后的数据字节
        public byte second;//混淆后的数据字节

        public ConfigSegment(byte index, byte first, byte second)
        {
            this.index = index;
            this.first = first;
            this.second = second;
        }

        //编码：低5位是索引，第5、6位是由索引和两个数据字节算出的校验位
        public byte encode()
        {
            // & binds tighter than ^, so this is (index & 0xFF) ^ first ^ second, with the data
            // bytes sign-extended.
            int mixed = this.index&0xFF ^ (this.first ^ this.second);
            int checkBits = ((mixed<<6)&0xFF ^ (mixed<<2) ^ mixed ^ (mixed<<4))&0xFF;
            checkBits = checkBits>>1;
            // Shifting right and masking 0x60 moves bits 6 and 7 of the XOR result into bits 5 and
            // 6.
            checkBits=checkBits&0x60;
            // Example: index 3 with first equal to second gives mixed 3; 192 ^ 12 ^ 3 ^ 48 = 255,
            // shifted to 127, masked to 0x60, so the result is 0x63.
            byte realValue = (byte)(checkBits | this.index&0x1F);


            return realValue;
        }
    }
}
