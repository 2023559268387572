/*
 * Encrypts bytes with AES in CBC mode, and frames a command with its data. encryptAes uses the
 * first 16 characters of a 32-character key as the AES key and the last 16 as the IV, then returns
 * the ciphertext run through TextCodec.encode. buildFrame puts a seven-byte header before the
 * data: two fixed lead bytes, the command, a length and a checksum.
 */
package device.config2;

import android.util.Log;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static final String TAG = "AesUtils";
    public static String encryptAes(byte[] data, String key) {
        // A null argument, or a key of any length other than 32 characters, returns null before
        // any cipher work.
        if (data == null || key == null || key.length() != 32) {
            Log.e(TAG, "加密输入信息有误.");
            return null;
        } else {
            try {
                byte[] keyBytes = key.substring(0, 16).getBytes();
                byte[] ivBytes = key.substring(16).getBytes();
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
                AlgorithmParameterSpec iv = new IvParameterSpec(ivBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] encrypted = cipher.doFinal(data);
                return TextCodec.encode(encrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static byte[] buildFrame(byte command, byte[] data) {
        int dataLen = data.length;
        byte[] header = new byte[7];//包头字节
        header[0] = (byte) 0xAA;
        header[1] = (byte) 0xBB;
        header[2] = command;
        // Only the low byte of the length is kept, so 300 bytes of data record 44.
        header[3] = (byte) dataLen;
        header[5] = 0;
        header[6] = 0;

        int cs = (header[5] & 0xFF) + (header[6] & 0xFF);
        for (int i = 0; i < data.length; i++) {
            cs += (data[i] & 0xFF);
        }
        // The checksum is the low byte of the data sum. Data {0x10, 0xF5} sums to 0x105 and stores
        // 0x05, and header bytes 5 and 6 add nothing.
        header[4] = (byte) (cs & 0xFF);//校验码只取低8位

        byte[] frame = new byte[dataLen + header.length];
        System.arraycopy(header, 0, frame, 0, header.length);
        System.arraycopy(data, 0, frame, header.length, dataLen);
        return frame;
    }
}
