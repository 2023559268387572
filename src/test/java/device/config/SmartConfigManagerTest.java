/*
 * Runs SmartConfigManager, a singleton, for protocol versions 2 and 3 against a WifiDevice served
 * in the same process, and records callback results in events as "version did model" or "code
 * message". Some results are posted to the main looper, which Robolectric runs only when a test
 * idles it, so the tests mix looper idling with real sleeps for the network threads. stopAll stops
 * both the manager and the device after every test, so no run leaks into the next.
 */
package device.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import device.protocol.model.ConfigParams;
import device.protocol.model.DeviceInfo;
import standin.WifiDevice;
import udp.ProtocolVersion;
import udp.UdpDeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartConfigManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This device answers with did D100 and model M7, and each test starts it only when it needs a
     * device.
     */
    private final WifiDevice device = new WifiDevice("D100", "M7");
    private final List<String> events = new ArrayList<>();
    private final DeviceFoundCallback callback = new DeviceFoundCallback() {
        @Override
        public void onDeviceFound(ProtocolVersion version, DeviceInfo info) {
            events.add(version + " " + info.getDid() + " " + info.getModel());
        }

        @Override
        public void onError(String code, String message) {
            events.add(code + " " + message);
        }
    };

    @After
    public void stopAll() {
        SmartConfigManager.getInstance().stop();
        device.stop();
    }

    /**
     * The ssid and password are fixed, and a null argument leaves that setting unset.
     */
    private static ConfigParams params(String bindType, String gid, String typeId) {
        ConfigParams params = new ConfigParams();
        params.setSsid("HomeWiFi");
        params.setPassword("pass1234");
        params.setBindType(bindType);
        params.setGid(gid);
        params.setTypeId(typeId);
        return params;
    }

    /** Waits up to ten seconds for an event, running the main looper meanwhile. */
    private String awaitEvent() throws InterruptedException {
        // Polls 100 times at 100 ms, idling the main looper each time so posted callbacks run. A
        // null return makes the caller's assertEquals fail instead of hanging.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return events.isEmpty() ? null : events.get(0);
    }

    @Test
    public void version2FindsTheDeviceAndChecksItsModel() throws Exception {
        device.start();
        SmartConfigManager.getInstance().startConfig(ProtocolVersion.VERSION_2, context, params(null, null, null), callback);
        assertEquals("VERSION_2 D100 M7", awaitEvent());

        events.clear();
        // A typeId of OTHER doesn't match the device's model M7, so the manager reports error -1
        // instead of the device.
        SmartConfigManager.getInstance().startConfig(ProtocolVersion.VERSION_2, context, params(null, null, "OTHER"), callback);
        assertEquals("-1 您选错设备了，请重新选择", awaitEvent());
    }

    @Test
    public void version2StopLeavesTheCallbackSilent() throws Exception {
        device.start();
        SmartConfigManager.getInstance().startConfig(ProtocolVersion.VERSION_2, context, params(null, null, null), callback);
        SmartConfigManager.getInstance().stop();
        // Three seconds give the device time to answer, so an empty list shows that stop cut the
        // run off.
        Thread.sleep(3000);
        assertTrue(events.isEmpty());
    }

    @Test
    public void version2TakesAQrCodesDeviceAtOnceAndStrictModeKeepsToTheGid() throws Exception {
        ConfigParams scanned = params(null, null, null);
        scanned.setQrCode("https://qr.example/a?device=M1%2CD1%2CR1%2CP1");
        SmartConfigManager.getInstance().startConfig(ProtocolVersion.VERSION_2, context, scanned, callback);
        // The device value in the QR code, with its commas escaped as %2C, yields model M1 and did
        // D1. They are reported synchronously, with no device running.
        assertEquals(List.of("VERSION_2 D1 M1"), events);

        events.clear();
        device.start();
        ConfigParams strict = params(null, "M8", null);
        strict.setIsStrictMode("1");
        // Strict mode with gid M8 rejects the device's model M7, so nothing is reported.
        SmartConfigManager.getInstance().startConfig(ProtocolVersion.VERSION_2, context, strict, callback);
        Thread.sleep(3000);
        assertTrue(events.isEmpty());
    }

    @Test
    public void version2SendsAByteOf128WithItsHighFlag() throws Exception {
        try (DatagramSocket phone = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 7683))) {
            // Each receive is bounded to five seconds, so a missing datagram fails the test
            // instead of hanging it.
            phone.setSoTimeout(5000);
            ConfigParams params = params(null, null, null);
            // "À" is C3 80 in UTF-8, so byte 7 of ip, port, password and ssid is 128
            params.setPassword("Àpass123");
            SmartConfigManager.getInstance().startConfig(ProtocolVersion.VERSION_2, context, params, callback);
            // three empty datagrams, then three lengths for each byte, from frame 1 (the length) on
            int[] lengths = new int[3 + 3 * 9];
            for (int i = 0; i < lengths.length; i++) {
                DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                phone.receive(packet);
                lengths[i] = packet.getLength();
            }
            // Index 27 = 3 + 3 × 8 is the first length of frame 9, and frame 9 carries byte 7, the
            // 0x80. Its first length is 9 + 64, flagging a high byte, and the byte's own value 128
            // follows.
            assertEquals(9 + 64, lengths[3 + 3 * 8]);
            assertEquals(128, lengths[3 + 3 * 8 + 1]);
        }
    }

    @Test
    public void version3ReportsADeviceWhoseModelIsTheGid() throws Exception {
        device.start();
        // Version 3 binds by gid. The gid M7 equals the device's model, so the device is reported.
        SmartConfigManager.getInstance().startConfig(ProtocolVersion.VERSION_3, context, params("300", "M7", null), callback);
        assertEquals("VERSION_3 D100 M7", awaitEvent());
    }

    @Test
    public void version3FiltersADeviceOfAnotherGid() throws Exception {
        device.start();
        SmartConfigManager.getInstance().startConfig(ProtocolVersion.VERSION_3, context, params("300", "M8", null), callback);
        // Polls the configured flag of the UDP manager for up to five seconds to prove the device
        // answered. The looper is then idled so that any posted callback runs before the empty
        // check.
        for (int i = 0; i < 50 && !UdpDeviceManager.getInstance().configured; i++) {
            Thread.sleep(100);
        }
        assertTrue("the device answered", UdpDeviceManager.getInstance().configured);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void version3WithoutADeviceErrsAfterAMinute() {
        SmartConfigManager.getInstance().startConfig(ProtocolVersion.VERSION_3, context, params("300", "M7", null), callback);
        // The timeout runs on looper time: 59 seconds bring nothing, and the sixtieth brings the
        // error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("-1 超过一分钟未配网成功"), events);
    }

    @Test
    public void nullParamsErr() {
        // Null params are reported synchronously, so no idling is needed.
        SmartConfigManager.getInstance().startConfig(ProtocolVersion.VERSION_3, context, null, callback);
        assertEquals(List.of("-1 参数不能为空！"), events);
    }
}
