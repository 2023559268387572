/*
 * While the manager's running flag is true, sends a one-byte "a" datagram to port 8680 at one
 * 239.x.y.z address per DeviceConfig segment. The segment data travels in the destination address,
 * not in the payload. Sends use the shared SocketHolder socket, which must already be open. A null
 * socket throws NullPointerException, which neither catch handles, and that ends the task.
 */
package udp;

import device.protocol.model.DeviceConfig;
import device.protocol.util.HexUtils;
import device.protocol.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class IpScanTask implements Runnable {
    final UdpDeviceManager manager;
    final SocketHolder holder;
    final DeviceConfig config;

    public IpScanTask(UdpDeviceManager manager, SocketHolder socketHolder, DeviceConfig deviceConfig) {
        this.manager = manager;
        this.holder = socketHolder;
        this.config = deviceConfig;
    }

    @Override
    public final void run() {
        while (this.manager.running) {
            int[] ipParts = new int[4];
            ipParts[0] = Integer.parseInt("239", 10);
            ipParts[1] = 0;
            ipParts[2] = 0;
            ipParts[3] = 0;
            byte[] searchStr = "a".getBytes();
            DeviceConfig.ConfigSegment[] segments = config.getSegments();
            int length = segments.length;
            for (int i = 0; i < length; i++) {
                DeviceConfig.ConfigSegment segment = segments[i];
                // Each octet keeps only its low byte. If encode() returns 0x1A5 the octet is 165,
                // so with first 3 and second 200 the target is 239.165.3.200.
                ipParts[1] = segment.encode() & 0xff;
                ipParts[2] = segment.first & 0xff;
                ipParts[3] = segment.second & 0xff;
                String ip = String.valueOf(ipParts[0]) + "." + String.valueOf(ipParts[1]) + "." + String.valueOf(ipParts[2]) + "." + String.valueOf(ipParts[3]);
                try {
                    DatagramPacket datagramPacket = new DatagramPacket(searchStr, searchStr.length, BroadcastHost.resolve(ip), 8680);
                    holder.socket.send(datagramPacket);
                } catch (UnknownHostException e) {
                    Logger.logError("UdpComm", HexUtils.stackTraceOf(e));
                    // A failed send skips the 5 ms pause and goes straight to the next segment.
                    continue;
                } catch (IOException e) {
                    Logger.logError("UdpComm", HexUtils.stackTraceOf(e));
                    continue;
                }
                //匀速发送包
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            try {
                // With no segments, this pause is the loop's only delay, so passes repeat every 5
                // ms.
                Thread.sleep(5);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
