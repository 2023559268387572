package com.sollerix.smartlink.v7;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.sollerix.smartlink.LinkedGateway;
import com.sollerix.smartlink.SmartLinkListener;
import com.sollerix.smartlink.packet.SmartLinkPacketEncoder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import udp.BroadcastHost;

/**
 * The smartlink v7 linker. It sends the encoder's sequence as datagram lengths to 255.255.255.255
 * (or the device.broadcast.host setting) on UDP port {@link #DEVICE_PORT}, and listens on UDP port
 * {@link #ANSWER_PORT} for a gateway's answer, a JSON object with its mac and ip.
 */
public class SmartLinker {
    private static final String TAG = "SmartLink";
    /** The port the gateways listen on for the sequence. */
    public static final int DEVICE_PORT = 49999;
    /** The port a gateway sends its answer to. */
    public static final int ANSWER_PORT = 48899;
    /** How long the linker waits for an answer after the last pass. */
    private static final int ANSWER_WAIT_MS = 2000;

    private static final SmartLinker INSTANCE = new SmartLinker();

    private SmartLinkListener listener;
    private String key = "";
    private int passes = 1;
    private volatile LinkedGateway found;
    private volatile boolean sending;

    /** The one linker. */
    public static SmartLinker getInstance() {
        return INSTANCE;
    }

    /** Sets the listener of the next run. */
    public void setListener(SmartLinkListener listener) {
        this.listener = listener;
    }

    /** Sets the device key handed to the encoder; "" is none. */
    public void setKey(String key) {
        this.key = key;
    }

    /** Sets how many passes of the whole sequence are sent before giving up (the GateWay module sets 2). */
    public void setPasses(int passes) {
        this.passes = passes;
    }

    /** Starts sending the ssid and password, on a thread of its own. */
    public void start(Context context, String ssid, String password) {
        final SmartLinkPacketEncoder encoder = new SmartLinkPacketEncoder(context, ssid, password, key);
        final SmartLinkListener runListener = listener;
        final int runPasses = passes;
        found = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                link(encoder, runListener, runPasses);
            }
        }, TAG).start();
    }

    private void link(SmartLinkPacketEncoder encoder, SmartLinkListener runListener, int runPasses) {
        try (DatagramSocket answers = new DatagramSocket(ANSWER_PORT); DatagramSocket sender = new DatagramSocket()) {
            answers.setSoTimeout(ANSWER_WAIT_MS);
            sender.setBroadcast(true);
            sending = true;
            Thread listening = listen(answers);
            InetAddress host = BroadcastHost.resolve("255.255.255.255");
            for (int pass = 0; pass < runPasses && found == null; pass++) {
                int[] values;
                for (int count = 0; found == null && (values = encoder.getSequence(count)) != null; count++) {
                    for (int value : values) {
                        sender.send(new DatagramPacket(new byte[value], value, host, DEVICE_PORT));
                        Thread.sleep(1);
                    }
                }
            }
            sending = false;
            listening.join();
            if (found != null) {
                runListener.onLinked(found);
                runListener.onCompleted();
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "smartlink failed", e);
        }
        runListener.onTimeout();
    }

    /** Reads answers until one comes, or none came within the wait after the last datagram. */
    private Thread listen(final DatagramSocket answers) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = new byte[512];
                while (found == null) {
                    try {
                        DatagramPacket packet = new DatagramPacket(data, data.length);
                        answers.receive(packet);
                        JSONObject answer = JSONObject.parseObject(new String(data, 0, packet.getLength()));
                        found = new LinkedGateway(answer.getString("mac"), answer.getString("ip"));
                    } catch (SocketTimeoutException e) {
                        if (!sending) {
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "bad answer", e);
                    }
                }
            }
        }, TAG + "-answers");
        thread.start();
        return thread;
    }
}
