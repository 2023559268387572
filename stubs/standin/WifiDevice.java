/*
 * Stand-in for a Wi-Fi device in configuration mode, and for a smartlink gateway, answering on the
 * host named by the system property device.broadcast.host (127.0.0.1 when unset):
 * - UDP 7680: the V2 search (frame 0xAA 0xBB, command 6) with a command-11 frame holding its did,
 *   model, configurable state and key; the quit frame (command 0x14) and anything else get no answer;
 * - UDP 8680: the version-3 configuration broadcast (25-byte header, magic 23 18) with a JSON
 *   object {did, key, model, extra} sent back to the sender; the multicast credential packets get
 *   no answer;
 * - UDP 49999 (smartlink's device port): when the datagram lengths 1, 2, 3, 4 that open the
 *   smartlink sequence arrive, it sends its MAC and IP as JSON to the sender's UDP 48899 (the
 *   linker's answer port).
 * Its did and model come from its arguments; its pin, which encrypts the key, is new each start.
 * Run: java standin.WifiDevice <did> <model>   (ends on Enter)
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sollerix.smartlink.v7.SmartLinker;

import device.config2.AesUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;

public class WifiDevice {
    private final String did;
    private final String model;
    private final String pin = UUID.randomUUID().toString().replace("-", "");
    private final List<DatagramSocket> sockets = new ArrayList<>();
    /** The next length of the smartlink opening 1, 2, 3, 4 that is awaited. */
    private int smartlinkStep = 1;

    public WifiDevice(String did, String model) {
        this.did = did;
        this.model = model;
    }

    public static void main(String[] args) throws IOException {
        WifiDevice device = new WifiDevice(args[0], args[1]);
        device.start();
        System.out.println("device " + args[0] + " (" + args[1] + ") answering on " + host() + "; Enter ends it");
        System.in.read();
        device.stop();
    }

    static InetAddress host() throws IOException {
        return InetAddress.getByName(System.getProperty("device.broadcast.host", "127.0.0.1"));
    }

    public synchronized void start() throws IOException {
        answer(7680, 0, this::answerSearch);
        answer(8680, 0, this::answerConfig);
        answer(SmartLinker.DEVICE_PORT, SmartLinker.ANSWER_PORT, this::answerSmartlink);
    }

    public synchronized void stop() {
        for (DatagramSocket socket : sockets) {
            socket.close();
        }
        sockets.clear();
    }

    /**
     * Answers each datagram on the port with what the answer function makes of it, if anything,
     * sent to the sender's replyPort (0: the port it came from).
     */
    void answer(int port, int replyPort, UnaryOperator<byte[]> answer) throws IOException {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(host(), port));
        sockets.add(socket);
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    byte[] reply = answer.apply(Arrays.copyOf(buffer, packet.getLength()));
                    if (reply != null) {
                        int to = replyPort == 0 ? packet.getPort() : replyPort;
                        socket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), to));
                    }
                } catch (IOException e) {
                    // closed by stop, or a send that failed: the next datagram is answered anew
                }
            }
        }, "WifiDevice-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    /** The search frame's data: ssid length, ssid, the 4-byte random, the 2-byte version. */
    private byte[] answerSearch(byte[] frame) {
        if (frame.length < 12 || frame[0] != (byte) 0xAA || frame[1] != (byte) 0xBB || frame[2] != 6) {
            return null;
        }
        int random = ByteBuffer.wrap(frame, 8 + (frame[7] & 0xFF), 4).getInt();
        String key = AesUtils.encryptAes(String.valueOf(random).getBytes(), pin);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        writeField(data, did);
        writeField(data, model);
        data.write(0); // data as JSON
        data.write(1); // LAN control
        data.write(1); // configuration mode: can be added
        writeField(data, key);
        return AesUtils.buildFrame((byte) 11, data.toByteArray());
    }

    private static void writeField(ByteArrayOutputStream data, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        data.write(bytes.length);
        data.write(bytes, 0, bytes.length);
    }

    /** The configuration broadcast's header: magic 23 18 at 2-3, session id at 11-12. */
    private byte[] answerConfig(byte[] packet) {
        if (packet.length < 25 || packet[2] != 23 || packet[3] != 18) {
            return null;
        }
        int session = ByteBuffer.wrap(packet, 11, 2).getShort() & 0xFFFF;
        JSONObject reply = new JSONObject();
        reply.put("did", did);
        reply.put("key", AesUtils.encryptAes(String.valueOf(session).getBytes(), pin));
        reply.put("model", model);
        JSONObject extra = new JSONObject();
        extra.put("session", session);
        reply.put("extra", extra.toJSONString());
        return reply.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** Smartlink carries its values in the lengths of the datagrams. */
    private byte[] answerSmartlink(byte[] datagram) {
        smartlinkStep = datagram.length == smartlinkStep ? smartlinkStep + 1 : datagram.length == 1 ? 2 : 1;
        if (smartlinkStep < 5) {
            return null;
        }
        smartlinkStep = 1;
        JSONObject reply = new JSONObject();
        reply.put("mac", mac());
        try {
            reply.put("ip", host().getHostAddress());
        } catch (IOException e) {
            return null;
        }
        return reply.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** A locally administered MAC made from the did. */
    public String mac() {
        int hash = did.hashCode();
        return String.format("02:00:%02X:%02X:%02X:%02X", hash >>> 24, (hash >> 16) & 0xFF, (hash >> 8) & 0xFF, hash & 0xFF);
    }
}
