/*
 * Checks the frame sequence SmartLinkPacketEncoder builds from an ssid, a password and a key.
 * getSequence(count) returns one frame per count: fixed values at 39, tagged nibble frames at 40
 * and 79, data chunks from 80 on repeated for 15 passes, and null after them. chunkData recovers
 * the bytes the chunks carry, and crc8 recomputes the checksums the frames hold. The second test
 * shapes Robolectric's WifiManager so that the encoder sees a secured network.
 */
package com.sollerix.smartlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sollerix.smartlink.packet.SmartLinkPacketEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartLinkPacketEncoderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The data bytes the chunks carry, in order, from the sequence's first chunk pass. */
    private static List<Integer> chunkData(SmartLinkPacketEncoder encoder) {
        List<Integer> data = new ArrayList<>();
        // The walk starts at count 80, the first chunk frame. The count > 80 test keeps that first
        // chunk, whose second lead byte is also 128, from ending the walk, so the walk stops when
        // a later chunk repeats it and the pass begins again.
        for (int count = 80; ; count++) {
            int[] chunk = encoder.getSequence(count);
            assertTrue("lead bytes have the top bit set", chunk[0] >= 128 && chunk[1] >= 128);
            if (count > 80 && chunk[1] == 128) {
                return data;
            }
            for (int i = 2; i < chunk.length; i++) {
                assertTrue(chunk[i] >= 256);
                // Data values are offset by 256, so subtracting 256 gives the byte back.
                data.add(chunk[i] - 256);
            }
        }
    }

    @Test
    public void theSequenceOpensWithOneToFourThenHeaderFooterAndChunksFor15Passes() {
        SmartLinkPacketEncoder encoder = new SmartLinkPacketEncoder(context, "ab", "xyz", "");
        assertArrayEquals(new int[]{1, 2, 3, 4}, encoder.getSequence(39));
        // payload x y z 27 (4 bytes), 0xAA, then the ssid: 7 bytes in all
        int ssidCrc = crc8("ab".getBytes());
        // Each value after the first carries a four-bit nibble under a tag of 16, 32 or 48, so the
        // length 7 becomes 23.
        assertArrayEquals(new int[]{0, 7 | 16, (ssidCrc >> 4) | 32, (ssidCrc & 15) | 48}, encoder.getSequence(40));
        int lengthCrc = crc8(new byte[]{4});
        // For example, crc8 of {4} is 0x61, so this frame is {64, 84, 102, 113}.
        assertArrayEquals(new int[]{64, 4 | 80, (lengthCrc >> 4) | 96, (lengthCrc & 15) | 112}, encoder.getSequence(79));
        assertEquals(List.of((int) 'x', (int) 'y', (int) 'z', 27, 0xAA, (int) 'a', (int) 'b'), chunkData(encoder));
        // two chunks, 15 passes
        assertEquals(5, encoder.getSequence(80 + 2 * 15 - 1).length);
        // Counts 80 to 109 are the 30 chunk frames. The last of them is a pass's second chunk,
        // with two lead values and three data bytes, so count 110 is past the end.
        assertNull(encoder.getSequence(80 + 2 * 15));
    }

    @Test
    public void aKeyAddsItsBytesAndAZeroWhenTheNetworkIsSecured() {
        // No connection info is set here, so the network doesn't count as secured and the key
        // follows 27 directly.
        List<Integer> open = chunkData(new SmartLinkPacketEncoder(context, "HomeWiFi", "pw", "k1"));
        assertEquals(List.of((int) 'p', (int) 'w', 27, (int) 'k', (int) '1', 0xAA), open.subList(0, 6));

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult result = new ScanResult();
        result.SSID = "HomeWiFi";
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(List.of(result));
        // The connected ssid now appears among the scan results with WPA2 capabilities, so the
        // encoder puts a zero after the password.
        List<Integer> secured = chunkData(new SmartLinkPacketEncoder(context, "HomeWiFi", "pw", "k1"));
        assertEquals(List.of((int) 'p', (int) 'w', 0, 27, (int) 'k', (int) '1', 0xAA), secured.subList(0, 7));
    }

    /** Reflected CRC-8, polynomial 0x8C, from 0. */
    private static int crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            // Masking with 0xFF stops negative bytes from sign-extending into the register.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
            }
        }
        return crc;
    }
}
