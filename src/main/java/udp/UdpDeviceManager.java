/*
 * Runs the receiving side of UDP device configuration through one lazily created instance. The
 * constructor opens the shared socket and starts a listener thread that records each new sender's
 * reply and posts message 1. A Handler turns messages into listener calls. Message 1 goes to every
 * config listener. Message 2 clears running, which stops the broadcast and scan loops, and reports
 * an error if no device answered. Message 3 passes a found device to every find listener.
 */
package udp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import device.protocol.listener.DeviceInfoListener;
import device.protocol.listener.FindListener;
import device.protocol.model.DeviceInfo;
import device.protocol.model.FindMode;
import device.protocol.util.HexUtils;
import device.protocol.util.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;

import org.json.JSONObject;

public final class UdpDeviceManager {
    private static UdpDeviceManager instance = null;
    public static String TAG = "UdpDeviceManager";

    /**
     * The task threads read this flag in their loop conditions, and each loop exits at its next
     * check once the flag is false.
     */
    public volatile boolean running = false;
    public ArrayList<DeviceInfoListener> configListeners = new ArrayList<>();
    public ArrayList<FindListener> deviceListeners = new ArrayList<>();
    /**
     * Set on the first accepted reply; message 2 reports the one-minute error only while it is
     * still false.
     */
    public boolean configured = false;
    /**
     * Holds sender addresses already accepted. A later datagram from any of them is dropped
     * unread, so each address yields one device.
     */
    public ArrayList<String> ipList = new ArrayList<>();
    public ArrayList<DeviceInfo> devices = new ArrayList<>();

    public Handler handler;

    public static UdpDeviceManager getInstance() {
        if (instance == null) instance = new UdpDeviceManager();
        return instance;
    }

    private UdpDeviceManager() {
        // Handler() binds to the calling thread's Looper, so the first getInstance call must come
        // from a thread that has one. Otherwise the constructor throws.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        DeviceInfo device = (DeviceInfo) msg.getData().getSerializable("device");
                        if (device == null) {
                            Logger.logDebug(false, getTag(), "config is null");
                            return;
                        }
                        for (int i = 0; i < configListeners.size(); i++) {
                            Logger.logDebug(false, TAG, "configDeviceListener.call");
                            configListeners.get(i).onDeviceInfo(device);
                        }
                        break;
                    case 2:
                        UdpDeviceManager.this.running = false;
                        if (!UdpDeviceManager.this.configured) {
                            Logger.logDebug(false, getTag(), "一分钟内未配网成功！！");
                            for (int i = 0; i < configListeners.size(); i++) {
                                configListeners.get(i).onError("0", "超过一分钟未配网成功");
                            }
                        }
                        break;
                    case 3:
                        FindMode type;
                        DeviceInfo deviceInfo;
                        deviceInfo = (DeviceInfo) msg.getData().getSerializable("device");
                        if (deviceInfo == null) {
                            return;
                        }
                        // type is null when the message carries none, and it is passed on as is.
                        type = (FindMode) msg.getData().getSerializable("type");
                        for (int i = 0; i < deviceListeners.size(); i++) {
                            deviceListeners.get(i).onDeviceFound(type, deviceInfo);
                        }
                    default:
                        break;
                }
            }
        };
        Logger.logDebug(false, TAG, "开启Udp监听线程！！");
        final SocketHolder holder = SocketHolder.getInstance();
        try {
            // Both tasks send from this socket, and the devices answer to it.
            if (holder.socket == null) {
                holder.socket = new DatagramSocket(8689);
            }
        } catch (Exception e) {
            Logger.logError(TAG, HexUtils.stackTraceOf(e));
        }
        // The thread runs listen until the socket is null. If opening the socket above failed,
        // listen returns at once and no replies are read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                listen(holder);
            }
        }).start();
    }

    /**
     * Reads the devices' answers to the configuration broadcast, a JSON object with did, key,
     * model and extra, and posts each new device as message 1.
     */
    private void listen(SocketHolder holder) {
        while (holder.socket != null) {
            try {
                // Datagrams longer than 1024 bytes are truncated by receive.
                byte[] data = new byte[1024];
                DatagramPacket packet = new DatagramPacket(data, data.length);
                holder.socket.receive(packet);
                String address = packet.getAddress().getHostAddress();
                if (ipList.contains(address)) {
                    continue;
                }
                // A reply that is not a JSON object throws here. The address then stays
                // unrecorded, so a later valid reply from it is still accepted.
                JSONObject reply = new JSONObject(new String(data, 0, packet.getLength()));
                DeviceInfo device = new DeviceInfo();
                // optString gives "" for a missing key, so absent fields become empty strings, not
                // null.
                device.setDid(reply.optString("did"));
                device.setDpin(reply.optString("key"));
                device.setModel(reply.optString("model"));
                device.setExtra(reply.optString("extra"));
                ipList.add(address);
                devices.add(device);
                configured = true;
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                Message message = handler.obtainMessage(1);
                message.setData(bundle);
                // sendMessage hands the device to the Handler's thread, so listener calls run
                // there and not on this receiving thread.
                handler.sendMessage(message);
            } catch (Exception e) {
                Logger.logError(TAG, HexUtils.stackTraceOf(e));
            }
        }
    }

    static String getTag() {
        return TAG;
    }
}
