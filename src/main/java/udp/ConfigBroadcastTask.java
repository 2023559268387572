/*
 * Broadcasts a configuration packet every two seconds while the manager's running flag stays true.
 * Each pass gets a no-security header and body from ProtocolComposer, adjusts the header, composes
 * the bytes and sends them from the shared SocketHolder socket. If no socket exists yet, it opens
 * one on port 8689.
 */
package udp;

import device.protocol.model.PacketHeader;
import device.protocol.model.ProtocolPair;
import device.protocol.util.HexUtils;
import device.protocol.util.Logger;
import device.protocol.util.ProtocolComposer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class ConfigBroadcastTask implements Runnable {
    final UdpDeviceManager manager;
    final SocketHolder holder;

    public ConfigBroadcastTask(UdpDeviceManager manager, SocketHolder socketHolder) {
        this.manager = manager;
        this.holder = socketHolder;
    }

    @Override
    public final void run() {
        while (this.manager.running) {
            try {
                Logger.logDebug(false, "UdpComm", "sendConfigDevice");
                PacketHeader header;

                ProtocolPair protocols = ProtocolComposer.createConfigProtocols(SecurityFlag.STF_NOSEC.getValue());
                header = protocols.header;
                // The header is changed after createConfigProtocols and before composePacket, so
                // the sent bytes carry flags 1 and the incremented checksum.
                header.flags = 1;
                header.checksum++;

                byte[] bytes = ProtocolComposer.composePacket(header, protocols.packet.toBytes());

                // If port 8689 is already bound elsewhere, opening throws a SocketException. The
                // catch logs it and the next pass tries again.
                if (holder.socket == null) {
                    holder.socket = new DatagramSocket(8689);
                }
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length, BroadcastHost.resolve("255.255.255.255"), 8680);

                Logger.logDebug(true, "UdpComm", "ip 地址：" + packet.getAddress().toString());
                Logger.logDebug(true, "UdpComm", "开始广播设备配网：" + HexUtils.toHex(bytes));
                holder.socket.send(packet);
            } catch (SocketException e) {
                Logger.logError("UdpComm", HexUtils.stackTraceOf(e));
            } catch (UnknownHostException e) {
                Logger.logError("UdpComm", HexUtils.stackTraceOf(e));
            } catch (Exception e) {
                Logger.logError("UdpComm", HexUtils.stackTraceOf(e));
            }
            // The sleep runs after failures too, so errors retry every two seconds instead of
            // spinning.
            try {
                Thread.sleep(2000L);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
