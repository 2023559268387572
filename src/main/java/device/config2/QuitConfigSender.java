/*
 * Broadcasts a stop-configuration frame carrying a device id to UDP port 7680. It makes two
 * attempts, each on a fresh socket.
 */
package device.config2;

import android.text.TextUtils;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import udp.BroadcastHost;

public class QuitConfigSender {
    private static final String TAG = "QuitConfigSender";

    /**
     * 发送停止配网设备的广播命令.
     */
    public static void sendQuitConfigMessage(String did) {
        Log.i(TAG, "sendQuitConfigMsg--发送停止配网设备广播包");
        // An empty or null did is only logged, and nothing is sent.
        if (TextUtils.isEmpty(did)) {
            Log.i(TAG, "sendQuitConfigMsg--did 为空");
        } else {
            int i = 0;
            // The loop ends after two passes, since each pass, whether it sends or fails, advances
            // i once.
            while (i < 2) {
                DatagramSocket socket = null;
                try {
                    PacketBuilder builder = new PacketBuilder(did);
                    socket = new DatagramSocket();
                    socket.setSoTimeout(2000);
                    byte[] packet = builder.toPacket();
                    // tip decodes the frame with the platform charset, only for the log line.
                    String tip = new String(packet);
                    DatagramPacket data = new DatagramPacket(packet, packet.length, BroadcastHost.resolve("255.255.255.255"), 7680);
                    socket.send(data);
                    Log.i(TAG, "发送停止配网设备广播包--报文：" + tip);
                    socket.close();
                    i++;
                    // The 300 ms pause follows only a successful send and spaces the two
                    // broadcasts. A failed attempt retries at once.
                    Thread.sleep(300L);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "发送停止配网设备广播包--失败--", e);
                    // A failed send counts as an attempt too, and its socket is closed.
                    if (socket != null) {
                        socket.close();
                    }
                    i++;
                }
            }
        }
    }
}
