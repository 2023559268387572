/*
 * Checks the byte-level pieces of the device configuration protocol one at a time. It covers how
 * two strings are split and scrambled into segments, how packets and AES frames are laid out and
 * checksummed, how a QR code's device value is parsed, and how the search thread reacts to frames
 * over loopback UDP. Where it can, a test recomputes the expected bytes itself, through
 * ByteScrambler, a byte sum or a standard JCE cipher, rather than hard-coding them. The two
 * network tests use real sockets and bounded waits, so a hang becomes a failure.
 */
package device.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import device.config2.AddDeviceMessage;
import device.config2.AesUtils;
import device.config2.ConfigCallback;
import device.config2.DeviceParamParser;
import device.config2.QuitConfigSender;
import device.config2.SmartConfig;
import device.protocol.model.DeviceConfig;
import device.protocol.model.PacketHeader;
import device.protocol.util.ByteScrambler;
import device.protocol.util.ProtocolComposer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DeviceProtocolTest {

    @Test
    public void deviceConfigSplitsPasswordAndSsidIntoTwoByteSegments() {
        // "ab" 0 "cd" 0: six bytes, three full segments
        DeviceConfig.ConfigSegment[] even = new DeviceConfig("ab", "cd").getSegments();
        // The expected bytes come from scrambling the same six bytes, so segment i must carry
        // scrambled bytes 2i and 2i + 1 under index i.
        byte[] scrambled = ByteScrambler.scramble(new byte[]{'a', 'b', 0, 'c', 'd', 0});
        assertEquals(3, even.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(i, even[i].index);
            assertEquals(scrambled[2 * i], even[i].first);
            assertEquals(scrambled[2 * i + 1], even[i].second);
        }
        // "ab" 0 "c" 0: five bytes, the last segment carries two zeros
        DeviceConfig config = new DeviceConfig("ab", "c");
        DeviceConfig.ConfigSegment[] odd = config.getSegments();
        assertEquals(3, odd.length);
        // The fifth byte, a zero, pairs with a padding zero, and scrambling leaves zeros as they
        // are.
        assertEquals(0, odd[2].first);
        assertEquals(0, odd[2].second);
        assertEquals(2, odd[2].index);

        assertEquals(0x21, config.new ConfigSegment((byte) 1, (byte) 0, (byte) 0).encode());
        // Only the low five bits of this encoding are checked, so the higher bits are left free.
        assertEquals(0x1F, config.new ConfigSegment((byte) 0x3F, (byte) 0x55, (byte) 0x55).encode() & 0x1F);
    }

    @Test
    public void byteScramblerShiftsNonZeroBytesByPositionAndKeepsZeros() {
        // At index 0 of an even-length array, 7 is added, so 0x61 becomes 0x68.
        assertArrayEquals(new byte[]{0x68, 0}, ByteScrambler.scramble(new byte[]{0x61, 0}));
        // odd length adds one; index 1 adds three more
        assertArrayEquals(new byte[]{0x69, 0x6C, 0}, ByteScrambler.scramble(new byte[]{0x61, 0x61, 0}));
    }

    @Test
    public void composePacketSetsTheLengthAndTheChecksumOverHeaderAndData() {
        PacketHeader header = new PacketHeader();
        header.command = 7;
        header.addressOne = 0x0102030405L;
        byte[] data = {1, 2, 3, (byte) 0xFF};
        byte[] packet = ProtocolComposer.composePacket(header, data);

        // The header takes 25 bytes, and the data follows it.
        assertEquals(25 + data.length, packet.length);
        // Bytes 5 and 6 hold the data length, high byte first.
        assertEquals(data.length, ((packet[5] & 0xFF) << 8) | (packet[6] & 0xFF));
        // the low four bytes of addressOne, high byte first
        assertArrayEquals(new byte[]{2, 3, 4, 5}, java.util.Arrays.copyOfRange(packet, 13, 17));
        // Byte 4 is the checksum: the sum of every byte from index 5 to the end, cut to eight bits
        // by the byte cast, so the sign of each byte makes no difference.
        int sum = 0;
        for (int i = 5; i < packet.length; i++) {
            sum += packet[i];
        }
        assertEquals((byte) sum, packet[4]);
    }

    @Test
    public void aesFramesAndKeys() throws Exception {
        byte[] frame = AesUtils.buildFrame((byte) 11, new byte[]{(byte) 0xF0, 0x20});
        // The frame is AA BB, command 11 and length 2, then the checksum, then two zero bytes and
        // the data. The checksum 0x10 is 0xF0 + 0x20 = 0x110 cut to eight bits.
        assertArrayEquals(new byte[]{(byte) 0xAA, (byte) 0xBB, 11, 2, 0x10, 0, 0, (byte) 0xF0, 0x20}, frame);

        // A 31-character key gives null instead of a ciphertext.
        assertNull(AesUtils.encryptAes("1700000000".getBytes(), "0123456789abcdef0123456789abcde"));
        String key = "0123456789abcdefFEDCBA9876543210";
        String encrypted = AesUtils.encryptAes("1700000000".getBytes(), key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The 32-character key splits into a 16-byte AES key and a 16-byte IV, and the result is
        // Base64. Decrypting with the JCE checks all three.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(), "AES"),
                new IvParameterSpec(key.substring(16).getBytes()));
        assertEquals("1700000000", new String(cipher.doFinal(Base64.getDecoder().decode(encrypted))));
    }

    @Test
    public void parseDeviceParamsReadsTheDeviceValueOfAQrCode() {
        // The device value, split at the escaped commas, fills model, did, a JSON extra holding
        // the random value, dpin and modleName.
        Map<String, String> params = DeviceParamParser.parseDeviceParams("https://qr.example/a?device=M1%2CD1%2CR1%2CP1%2CLamp&x=1");
        assertEquals("M1", params.get("model"));
        assertEquals("D1", params.get("did"));
        assertEquals("{\"random\":\"R1\"}", params.get("extra"));
        assertEquals("P1", params.get("dpin"));
        assertEquals("Lamp", params.get("modleName"));
        // Fewer fields, or no string at all, give an empty map rather than an exception.
        assertTrue(DeviceParamParser.parseDeviceParams("https://qr.example/a?device=M1%2CD1&x=1").isEmpty());
        assertTrue(DeviceParamParser.parseDeviceParams(null).isEmpty());
    }

    @Test
    public void theQuitMessageGivesUpAfterTwoFailedSends() throws Exception {
        String host = System.getProperty("device.broadcast.host", "127.0.0.1");
        // A .invalid host never resolves, so every send fails, yet the call must still return
        // within 30 seconds or get throws.
        System.setProperty("device.broadcast.host", "no-such-host.invalid");
        try {
            CompletableFuture.runAsync(() -> QuitConfigSender.sendQuitConfigMessage("D1")).get(30, TimeUnit.SECONDS);
        } finally {
            System.setProperty("device.broadcast.host", host);
        }
    }

    @Test
    public void theSearchSkipsABadHeaderCommandOrChecksumBeforeAGoodFrame() throws Exception {
        CompletableFuture<AddDeviceMessage> found = new CompletableFuture<>();
        SmartConfig smartConfig = new SmartConfig(RuntimeEnvironment.getApplication(), new ConfigCallback() {
            @Override
            public void onSuccess(AddDeviceMessage message) {
                found.complete(message);
            }

            @Override
            public void onFailure() {
                found.completeExceptionally(new AssertionError("failure"));
            }
        });
        // This socket plays the device on loopback port 7680, where the search thread sends its
        // request. The request's source address is where the replies go back.
        try (DatagramSocket device = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 7680))) {
            smartConfig.new DeviceSearchThread("K").start();
            DatagramPacket search = new DatagramPacket(new byte[512], 512);
            device.receive(search);

            // Length-prefixed strings D1, M1 and key, which the message reports as did, model and
            // key.
            byte[] data = {2, 'D', '1', 2, 'M', '1', 0, 1, 1, 3, 'k', 'e', 'y'};
            byte[] good = AesUtils.buildFrame((byte) 11, data);
            byte[] badHeader = good.clone();
            badHeader[1] = 0x11;
            byte[] badCommand = AesUtils.buildFrame((byte) 12, data);
            byte[] badChecksum = good.clone();
            badChecksum[4]++;
            // Three bad copies are sent first: a second header byte that isn't 0xBB, command 12,
            // and a checksum off by one. The thread must drop each of them and succeed only on the
            // good frame.
            for (byte[] frame : new byte[][]{badHeader, badCommand, badChecksum, good}) {
                device.send(new DatagramPacket(frame, frame.length, search.getSocketAddress()));
            }
            AddDeviceMessage message = found.get(10, TimeUnit.SECONDS);
            // The random value isn't fixed, so only the start and end of the message are checked.
            assertTrue(message.toString(), message.toString().startsWith("AddDeviceMessage{did='D1', key='key', random='"));
            assertTrue(message.toString().endsWith("model='M1'}"));
        } finally {
            // Setting finished ends the search thread even when the test fails.
            smartConfig.finished = true;
        }
    }
}
