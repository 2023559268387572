package device.config2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.UnknownHostException;

import org.json.JSONObject;

import udp.BroadcastHost;

public class SmartConfig {

    public static final String TAG = "SmartConfig";
    public volatile boolean finished = false;

    private ServerSocket serverSocket = null;

    private int port = 0;

    private Context context = null;

    private int mode = 1;
    private ConfigCallback callback;

    public SmartConfig(Context context, ConfigCallback callback) {
        this.context = context;
        this.mode = 1;
        this.callback = callback;
    }

    // 构造三个广播包，用包的长度编码一个数据值及其序号
    private static DatagramPacket[] buildPackets(int seedValue, int frameIndex) throws UnknownHostException {
        int length1 = seedValue >= 128 ? frameIndex + 64 : frameIndex;
        byte[] bytes1 = new byte[length1];
        DatagramPacket packet1 = new DatagramPacket(bytes1, bytes1.length, BroadcastHost.resolve("255.255.255.255"), 7683);

        int length2 = seedValue >= 128 ? seedValue : seedValue + 128;
        byte[] bytes2 = new byte[length2];
        DatagramPacket packet2 = new DatagramPacket(bytes2, bytes2.length, BroadcastHost.resolve("255.255.255.255"), 7683);

        int size3 = ((length2 ^ length1) & 0x7f) | 0x80;
        byte[] bytes3 = new byte[size3];
        DatagramPacket packet3 = new DatagramPacket(bytes3, bytes3.length, BroadcastHost.resolve("255.255.255.255"), 7683);

        DatagramPacket packet[] = new DatagramPacket[3];
        packet[0] = packet1;
        packet[1] = packet2;
        packet[2] = packet3;
        return packet;
    }

    final class AddDeviceReceiver extends Thread {
        private DatagramSocket socket = null;
        private String filterKey;

        public AddDeviceReceiver(DatagramSocket socket) {
            this.socket = socket;
        }

        public AddDeviceReceiver(DatagramSocket socket, String gid) {
            this.socket = socket;
            filterKey = gid;
        }

        @Override
        public final void run() {
            if (socket == null) {
                return;
            }
            DatagramPacket packet = null;
            while (!finished) {
                byte[] data = new byte[512];
                packet = new DatagramPacket(data, data.length);
                try {
                    Thread.sleep(1000);
                    Log.i(TAG, "接收添加设备广播包");
                    socket.receive(packet);
                    String responseDataStr = new String(packet.getData(), 0, packet.getLength());
                    JSONObject responseJsonObj = new JSONObject(responseDataStr);
                    Log.i(TAG, "Receive add success broadcast.");

                    String didStr = responseJsonObj.optString("did");
                    String pinStr = responseJsonObj.optString("pin");
                    String model = responseJsonObj.optString("type");

                    String encKey = String.valueOf(System.currentTimeMillis() / 1000L);
                    byte[] rawKey = encKey.getBytes();
                    String encryptedKey = AesUtils.encryptAes(rawKey, pinStr);
                    AddDeviceMessage info = new AddDeviceMessage(didStr, encryptedKey, encKey, model);
                    if (!TextUtils.isEmpty(filterKey)) {
                        if (TextUtils.isEmpty(info.model) || !info.model.equals(filterKey)) {
                            continue;
                        }
                    }
                    Log.i(TAG, "SearchV1DeviceThread--onConfigSuc--发送停止配网指令");
                    QuitConfigSender.sendQuitConfigMessage(info.did);
                    callback.onSuccess(info);
                    finished = true;
                    if (null != serverSocket) {
                        try {
                            serverSocket.close();
                            serverSocket = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                } catch (Exception e) {
                    Log.i(TAG, "Broadcast recv exception " + e.getMessage());
                }
            }
            if (socket != null) {
                socket.close();
            }
        }
    }

    public final class DeviceSearchThread extends Thread {
        private String deviceKey = "";
        private String groupId;

        public DeviceSearchThread(String key) {
            this.deviceKey = key;
        }

        public DeviceSearchThread(String key, String gid) {
            this.deviceKey = key;
            this.groupId = gid;
        }

        @Override
        public final void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DatagramSocket socket = null;
            SearchV2Device device;
            if (TextUtils.isEmpty(groupId)) {
                device = new SearchV2Device(callback, deviceKey);
            } else {
                device = new SearchV2Device(callback, deviceKey, groupId);
            }
            while (!finished) {
                try {
                    if (socket == null) {
                        socket = new DatagramSocket();
                        socket.setSoTimeout(2000);
                    }

                    Log.i(TAG, "发送搜索设备广播包");
                    int ssidLength = 0;
                    byte[] data;
                    int offset = 0;
                    if (!TextUtils.isEmpty(device.ssid)) {
                        ssidLength = device.ssid.getBytes().length;
                        data = new byte[1 + ssidLength + 4 + 2];//1+n+4+2
                        data[0] = (byte) (ssidLength & 0xFF);//填充ssid长度
                        System.arraycopy(device.ssid.getBytes(), 0, data, 1, ssidLength);//填充ssid
                        offset = 1 + ssidLength;
                    } else {
                        data = new byte[1 + 4 + 2];//1+4+2
                        data[0] = 0;//长度为0
                        offset += 1;
                    }
                    int randomNumber = (int) device.timestamp;
                    Log.i(SearchV2Device.TAG, "待加密随机数：" + randomNumber);
                    data[offset + 0] = (byte) ((randomNumber >> 24) & 0xFF);
                    data[offset + 1] = (byte) ((randomNumber >> 16) & 0xFF);
                    data[offset + 2] = (byte) ((randomNumber >> 8) & 0xFF);
                    data[offset + 3] = (byte) (randomNumber & 0xFF);
                    data[offset + 4] = (byte) (((ProtocolConfig.version >> 8) & 0xFF));
                    data[offset + 5] = (byte) ((ProtocolConfig.version) & 0xFF);

                    byte commandID = 6;//搜索设备
                    byte[] packet = AesUtils.buildFrame(commandID, data);
                    socket.send(new DatagramPacket(packet, packet.length, BroadcastHost.resolve("255.255.255.255"), 7680));
                    Thread.sleep(200);
                    receiveBroadcast(socket, device);
                } catch (java.io.IOException e1) {
                    Log.i(TAG, "接收设备信息超时，本次搜索V2.0设备失败");
                } catch (InterruptedException e2) {
                    Log.i(TAG, "程序异常，本次搜索V2.0设备失败");
                }
            }
            if (socket != null) {
                socket.close();
            }
        }

        private void receiveBroadcast(DatagramSocket socket, SearchV2Device device) throws IOException {
            DatagramPacket packet = null;
            byte[] data = null;
            byte[] data2 = null;

            while (true) {
                data = new byte[512];
                packet = new DatagramPacket(data, data.length);
                socket.receive(packet);

                device.hostAddress = packet.getAddress().getHostAddress();
                if (((byte) 0xAA != data[0]) || ((byte) 0xBB != data[1])) {
                    Log.e(TAG, "广播包数据头错误.");
                    continue;
                }

                if ((data[2] & 0xFF) != 11) {
                    Log.e(TAG, "广播命令码错误.");
                    continue;
                }

                int reportDataLength = data[3] & 0xFF;
                int checkSum = data[4] & 0xFF;
                data2 = new byte[reportDataLength];

                System.arraycopy(data, 7, data2, 0, reportDataLength);

                int calcCheckSum = 0;
                for (int index = 0; index < reportDataLength; index++) {
                    calcCheckSum += data2[index] & 0xFF;
                }

                if (((calcCheckSum & 0xFF) != checkSum)) {
                    Log.e(TAG, "广播包数据校验和错误" + (calcCheckSum & 0xFF) + "  " + checkSum);
                    continue;
                }

                if (data2.length < 10) {
                    Log.e(SearchV2Device.TAG, "广播包数据返回异常");
                    continue;
                }

                String did = null;
                int receivedDataIndex = 0;
                receivedDataIndex = data2[receivedDataIndex] & 0xFF;

                if (receivedDataIndex == 0) {
                    Log.i(SearchV2Device.TAG, "设备尚未授权，需要进行授权.");
                    receivedDataIndex = 1;
                } else {
                    if (1 + receivedDataIndex > data2.length) {
                        Log.e(SearchV2Device.TAG, "广播包数据返回异常");
                        continue;
                    }
                    did = new String(data2, 1, receivedDataIndex);
                    receivedDataIndex += 1;
                }
                if (receivedDataIndex >= data2.length) {
                    Log.e(SearchV2Device.TAG, "广播包数据返回异常");
                    continue;
                }
                StringBuilder information = (new StringBuilder()).append("设备型号：");
                int modelIndex = receivedDataIndex + 1;
                int modelStringLength = data2[receivedDataIndex] & 0xFF;
                if (modelIndex + modelStringLength + 3 > data2.length) {
                    Log.e(SearchV2Device.TAG, "广播包数据返回异常");
                    continue;
                }
                String model = new String(data2, modelIndex, modelStringLength);
                receivedDataIndex = modelIndex + modelStringLength;
                information.append(new String(model));

                if (did != null) {
                    information.append("  ID：").append(did);
                }
                information.append(((data2[receivedDataIndex] & 0xFF) == 0) ? "  数据为JSON" : "  数据为二进制");
                receivedDataIndex += 1;
                information.append(((data2[receivedDataIndex] & 0xFF) == 1) ? "  支持局域网控制" : "  不支持局域网控制");
                receivedDataIndex += 1;
                if ((data2[receivedDataIndex] & 0xFF) == 1) {
                    information.append("  配网状态，可被添加");
                    if (receivedDataIndex + 1 >= data2.length) {
                        Log.e(SearchV2Device.TAG, "广播包数据返回异常");
                        continue;
                    }
                    int gidLength = data2[receivedDataIndex + 1] & 0xFF;
                    if (receivedDataIndex + 2 + gidLength > data2.length) {
                        Log.e(SearchV2Device.TAG, "广播包数据返回异常");
                        continue;
                    }
                    byte[] keyBytes = new byte[gidLength];
                    System.arraycopy(data2, receivedDataIndex + 2, keyBytes, 0, gidLength);
                    String encKey = TextCodec.decode(keyBytes);
                    AddDeviceMessage info = new AddDeviceMessage(did, encKey, String.valueOf(device.timestamp), model);
                    if (TextUtils.isEmpty(device.groupId) || (!TextUtils.isEmpty(model) && model.equals(device.groupId))) {
                        device.onConfigSuccess(info);
                        Log.i(SearchV2Device.TAG, information.toString());
                        finished = true;
                        return;
                    } else {
                        information.append("  model:" + model + "--gid:" + device.groupId + "  不匹配");
                    }
                } else {
                    information.append("  工作状态，不能被添加");
                }
            }
        }
    }


    public final class SmartConfigThread extends Thread {
        private String password;
        private String ssid;
        private String model;
        private String groupId;

        public SmartConfigThread(String model, String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
            this.model = model;
        }

        public SmartConfigThread(String model, String gid, String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
            this.model = model;
            this.groupId = gid;
        }

        @Override
        public final void run() {

            int numTries = 5;
            DatagramSocket addDeviceSocket = null;
            while (numTries > 0) {
                try {
                    numTries--;
                    port = (int) (Math.random() * 40000) + 10000;
                    serverSocket = new ServerSocket(port);
                    addDeviceSocket = new DatagramSocket(port + 1);
                    addDeviceSocket.setSoTimeout(5000);
                    break;
                } catch (Exception e) {
                    Log.e(TAG, "Can not listen to:" + e);
                    // A failed attempt leaves no port, and the server socket it opened is closed.
                    port = 0;
                    if (null != serverSocket) {
                        try {
                            serverSocket.close();
                            serverSocket = null;
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            if (port == 0) {
                finished = true;
                Log.e(TAG, "启动配网错误，配网失败！");
                callback.onFailure();
                return;
            }
            if (TextUtils.isEmpty(groupId)) {
                new AddDeviceReceiver(addDeviceSocket).start();
                new DeviceSearchThread(model).start();
            } else {
                new AddDeviceReceiver(addDeviceSocket, groupId).start();
                new DeviceSearchThread(model, groupId).start();
            }

            int wifiIp = WifiUtils.getWifiIpAddress(context);
            int[] bufNumbers = new int[6];
            bufNumbers[0] = (wifiIp) & 0xFF;
            bufNumbers[1] = (wifiIp >> 8) & 0xFF;
            bufNumbers[2] = (wifiIp >> 16) & 0xFF;
            bufNumbers[3] = (wifiIp >> 24) & 0xFF;
            bufNumbers[4] = (port >> 8) & 0xFF;
            bufNumbers[5] = (port) & 0xFF;

            // 输入WiFi密码和WiFi名称
            String s = password + '\u0000' + ssid;

            // 拼接IP、端口、密码和SSID
            int[] bufNumbers2 = new int[2 + s.getBytes().length + bufNumbers.length + 1];
            for (int i = 0; i < s.getBytes().length + 6; i++) {
                if (i < 6) {
                    bufNumbers2[i] = bufNumbers[i];
                } else {
                    bufNumbers2[i] = s.getBytes()[i - 6];
                }
                if (bufNumbers2[i] < 0) {
                    bufNumbers2[i] = bufNumbers2[i] + 256;
                }
            }
            bufNumbers2[s.getBytes().length + 6] = 0;

            byte temp = (byte) ProtocolConfig.version;
            temp = (byte) (temp | (((mode == 1) ? 1 : 0) << 5));
            bufNumbers2[s.getBytes().length + 6 + 1] = temp;

            // 最后一位为前面所有数据的异或校验
            for (int i = 0; i < bufNumbers2.length - 1; i++) {
                bufNumbers2[bufNumbers2.length - 1] = (bufNumbers2[bufNumbers2.length - 1] ^ bufNumbers2[i]);
            }
            bufNumbers = bufNumbers2;

            DatagramPacket hp = null;
            long startTime = System.currentTimeMillis();
            int j = 0;
            while (!finished) {
                // 计时60秒
                if (System.currentTimeMillis() - startTime > 60000) {
                    finished = true;
                    Log.e(TAG, "Smart配网方式超时！");
                    callback.onFailure();
                    break;
                }
                if (j % 4 == 0) {
                    Log.e(TAG, "添加设备之广播包");
                    int bufNumbersLength = bufNumbers.length;

                    DatagramSocket sendSocket = null;
                    InetAddress local;
                    try {
                        sendSocket = new DatagramSocket();

                        local = BroadcastHost.resolve("255.255.255.255");

                        byte[] sendBuf = new byte[0];
                        hp = new DatagramPacket(sendBuf, sendBuf.length, local, 7683);
                        sendSocket.send(hp);
                        sendSocket.send(hp);
                        sendSocket.send(hp);
                        Thread.sleep(5);

                        DatagramPacket packet[] = null;
                        for (int i = 0; i <= bufNumbersLength; i++) {
                            if (i > 63) {
                                break;
                            }
                            if (i == 0) {
                                packet = buildPackets(bufNumbersLength, i + 1);
                            } else {
                                packet = buildPackets(bufNumbers[i - 1], i + 1);
                            }

                            sendSocket.send(packet[0]);
                            Thread.sleep(5);

                            sendSocket.send(packet[1]);
                            Thread.sleep(5);

                            sendSocket.send(packet[2]);
                            Thread.sleep(5);
                        }
                        Thread.sleep(100);
                    } catch (Exception e) {
                        // 本轮发送失败时忽略，下一轮重试
                    } finally {
                        if (sendSocket != null) {
                            sendSocket.close();
                        }
                    }
                } else {
                    Log.e(TAG, "添加设备之多播包");
                    MulticastSocket ms = null;
                    try {
                        ms = new MulticastSocket();
                        InetAddress sendIP = BroadcastHost.resolve("234.126." + bufNumbers.length + ".170");

                        DatagramPacket sp = new DatagramPacket(" ".getBytes(), 1, sendIP, 1234);

                        for (int i = 0; i < bufNumbers.length; i += 2) {
                            if (i == 0) {
                                sp.setAddress(sendIP);
                                ms.send(sp);
                                Thread.sleep(5);
                                ms.send(sp);
                                Thread.sleep(5);
                            }
                            if (i + 1 >= bufNumbers.length) {
                                sendIP = BroadcastHost.resolve("234." + i + "." + bufNumbers[i] + ".0");
                            } else {
                                sendIP = BroadcastHost.resolve("234." + i + "." + bufNumbers[i] + "." + bufNumbers[i + 1]);
                            }
                            sp.setAddress(sendIP);
                            ms.send(sp);
                            Thread.sleep(5);
                        }
                        Thread.sleep(100);
                    } catch (UnknownHostException e) {
                        Log.e(TAG, "UnknownHostException." + e.getMessage());
                    } catch (IOException e) {
                        Log.e(TAG, "sendMuiltcast===>Communication exception." + e.getMessage());
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    } finally {
                        if (ms != null) {
                            ms.close();
                        }
                    }
                }

                j++;
            }
            if (null != serverSocket) {
                try {
                    serverSocket.close();
                    serverSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
